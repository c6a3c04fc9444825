/*
 * Hosts the trip map screen. It starts a CurrentLocationProvider and adds a FragmentTripMap to the
 * content view unless one is already there. It then hands the fragment the trip's events, the
 * chosen index and the start and end points from the Intent. The provider is stopped when the
 * activity is destroyed, and getEventImage maps an event name to a drawable.
 */
package com.quavatia.ituranbaseproj;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.quavatia.ituranbaseproj.dataHolder.Tripevent;
import com.quavatia.ituranbaseproj.dataHolder.Tripevent_minor;

import java.util.ArrayList;

/**
 * Shows one trip on the map. It is started with the trip in its Intent, as the trip list sends it.
 */
public class MainActivity extends Activity {

    public static final String EXTRA_EVENTS = "events";
    public static final String EXTRA_START_POINT = "startPoint";
    public static final String EXTRA_END_POINT = "endPoint";
    public static final String EXTRA_START_EVENT = "startEvent";

    CurrentLocationProvider provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provider = new CurrentLocationProvider(this);
        FragmentTripMap fragment = (FragmentTripMap) getFragmentManager().findFragmentById(android.R.id.content);
        // After a recreation the fragment manager restores the fragment, so a new one is added
        // only on first creation. The trip is handed over again below in both cases.
        if (fragment == null) {
            fragment = new FragmentTripMap();
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        Intent intent = getIntent();
        fragment.setEvents((ArrayList<Tripevent>) intent.getSerializableExtra(EXTRA_EVENTS),
                intent.getIntExtra(EXTRA_START_EVENT, 0));
        fragment.setTripData((Tripevent_minor) intent.getSerializableExtra(EXTRA_START_POINT),
                (Tripevent_minor) intent.getSerializableExtra(EXTRA_END_POINT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the provider's updates from the LocationManager; without it fixes would keep
        // coming after the screen is gone.
        provider.stop();
    }

    public CurrentLocationProvider getProvider() {
        return provider;
    }

    /**
     * The image of the first event type that name contains, or the plain event image.
     */
    public int getEventImage(String name) {
        String[] types = getResources().getStringArray(R.array.event_types);
        TypedArray images = getResources().obtainTypedArray(R.array.event_images);
        int image = R.drawable.event_pin;
        for (int i = 0; i < types.length; i++) {
            // A substring match in array order, so when a name contains two types, whichever comes
            // first in event_types decides the image.
            if (name.contains(types[i])) {
                // event_types and event_images are paired by index; if event_images has no
                // resource at i, the pin image is kept.
                image = images.getResourceId(i, image);
                break;
            }
        }
        // The TypedArray is recycled on both the break path and the no-match path.
        images.recycle();
        return image;
    }
}
