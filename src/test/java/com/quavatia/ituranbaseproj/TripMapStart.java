package com.quavatia.ituranbaseproj;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatia.ituranbaseproj.dataHolder.Tripevent;
import com.quavatia.ituranbaseproj.dataHolder.Tripevent_minor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a trip list would: MainActivity with one example trip, under Robolectric, and
 * prints what the screen shows. Run with: mvn -q test -Dtest=TripMapStart
 */
@RunWith(RobolectricTestRunner.class)
public class TripMapStart {

    /** The Intent that a trip list sends: start, three events (the last with no position), end. */
    static Intent exampleTrip(int startEvent) {
        ArrayList<Tripevent> events = new ArrayList<Tripevent>();
        events.add(new Tripevent("32.0853", "34.7818", "yellow", "Event: Speeding at 92 km/h", "Herzl St, Tel Aviv, Israel", "08:12"));
        events.add(new Tripevent("32.0900", "34.8000", "red", "Dangerous Braking, Dangerously close", "Weizmann St, Kfar Saba", "08:20"));
        events.add(new Tripevent("0", "", "green", "Turn", "Unknown road", "08:31"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_EVENTS, events);
        intent.putExtra(MainActivity.EXTRA_START_POINT, new Tripevent_minor(32.0700, 34.7700, "08:00", "Allenby St, Tel Aviv"));
        intent.putExtra(MainActivity.EXTRA_END_POINT, new Tripevent_minor(32.1000, 34.8500, "08:40", "Ben Gurion St, Herzliya"));
        intent.putExtra(MainActivity.EXTRA_START_EVENT, startEvent);
        return intent;
    }

    /** Launches MainActivity with the trip and lets the map come up. */
    static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void start() {
        MainActivity activity = launch(exampleTrip(1));
        System.out.println("Time:   " + ((TextView) activity.findViewById(R.id.txtTime)).getText());
        System.out.println("Event:  " + ((TextView) activity.findViewById(R.id.txtEventName)).getText());
        System.out.println("Street: " + ((TextView) activity.findViewById(R.id.txtStreet)).getText());
        System.out.println("City:   " + ((TextView) activity.findViewById(R.id.txtCity)).getText());
        // The map view holds the "My location" button and one view per marker.
        System.out.println("Markers:    " + (((ViewGroup) activity.findViewById(R.id.Platformmap)).getChildCount() - 1));
        System.out.println("Thumbnails: " + ((ViewGroup) activity.findViewById(R.id.imgHolder)).getChildCount());
    }
}
