/* Stand-in for Google's play-services-maps (see README): not a map renderer; it keeps the map's
 * state and shows it with plain views. Only the members that the project calls. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
