/* Stand-in for Google's play-services-maps (see README): not a map renderer; it keeps the map's
 * state and shows it with plain views. Only the members that the project calls. */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The map shown by a MapView: its background tells the map type, each marker is a child view
 * showing its icon, and "My location" is a button on it.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    final MapView view;
    final UiSettings uiSettings = new UiSettings();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    Button myLocationButton;
    Location myLocation;
    OnMarkerClickListener markerClickListener;
    OnCameraChangeListener cameraChangeListener;
    OnMyLocationChangeListener myLocationChangeListener;
    OnMyLocationButtonClickListener myLocationButtonClickListener;

    GoogleMap(MapView view) {
        this.view = view;
        setMapType(MAP_TYPE_NORMAL);
    }

    public void setMapType(int type) {
        view.setBackgroundColor(type == MAP_TYPE_SATELLITE ? Color.rgb(56, 72, 48) : Color.rgb(236, 232, 220));
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && myLocationButton == null) {
            myLocationButton = new Button(view.getContext());
            myLocationButton.setText("My location");
            myLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unless the listener takes the press, the map centres on own position.
                    boolean consumed = myLocationButtonClickListener != null
                            && myLocationButtonClickListener.onMyLocationButtonClick();
                    if (!consumed && myLocation != null)
                        moveTo(new CameraPosition(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), camera.zoom));
                }
            });
            view.addView(myLocationButton, WRAP, WRAP);
        } else if (!enabled && myLocationButton != null) {
            view.removeView(myLocationButton);
            myLocationButton = null;
        }
    }

    /**
     * An empty body, so traffic is never drawn; the real GoogleMap shows a traffic layer when this
     * is enabled.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    /**
     * The real GoogleMap accepts null here to go back to its default source; this one calls
     * activate on the argument at once, so null throws.
     */
    public void setLocationSource(LocationSource source) {
        source.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                myLocation = location;
                if (myLocationChangeListener != null)
                    myLocationChangeListener.onMyLocationChange(location);
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(view.getContext());
        options.getIcon().applyTo(icon);
        final Marker marker = new Marker(icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's result is ignored. In the real GoogleMap, returning false lets
                // the default run, centring on the marker and opening its info window.
                if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
            }
        });
        view.addView(icon, WRAP, WRAP);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps to the position and notifies the listener at once, whereas the real GoogleMap
        // animates over time.
        moveTo(update.position);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** A user's drag by dx, dy pixels: the target moves the other way, at 256 px a world at zoom 0. */
    void panBy(float dx, float dy) {
        double degreesPerPixel = 360 / (256 * Math.pow(2, camera.zoom));
        moveTo(new CameraPosition(new LatLng(camera.target.latitude + dy * degreesPerPixel,
                camera.target.longitude - dx * degreesPerPixel), camera.zoom));
    }

    void moveTo(CameraPosition position) {
        camera = position;
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }
}
