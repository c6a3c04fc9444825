/*
 * Passes each location fix from the GPS and network providers to a list of Handlers and to the
 * map's my-location callback. The constructor starts the updates at once, so stop() must be called
 * to end them; MainActivity does this in onDestroy. Receivers can be added or removed at any time,
 * and the map listener is set by activate and cleared by deactivate.
 */
package com.quavatia.ituranbaseproj;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import com.google.android.gms.maps.LocationSource;

import java.util.ArrayList;

/**
 * Takes location fixes from Android's LocationManager (GPS and network) and hands each one to
 * every receiver Handler, as msg.obj, and to the map's location layer.
 */
public class CurrentLocationProvider implements LocationSource, LocationListener {

    LocationManager locationManager;
    ArrayList<Handler> receivers = new ArrayList<Handler>();
    OnLocationChangedListener mapListener = null;

    public CurrentLocationProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both providers report to this one listener, so their fixes arrive mixed together. 1000
        // ms and 0 m ask for updates about every second with no minimum distance.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }

    public void setReceiver(Handler receiver) {
        // Without the contains check, a Handler set twice would get every fix twice.
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public void removeReceiver(Handler receiver) {
        receivers.remove(receiver);
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mapListener = listener;
    }

    @Override
    public void deactivate() {
        mapListener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        for (Handler receiver : receivers)
            receiver.sendMessage(receiver.obtainMessage(0, location));
        // Before activate or after deactivate the map gets no fixes.
        if (mapListener != null) mapListener.onLocationChanged(location);
    }
}
