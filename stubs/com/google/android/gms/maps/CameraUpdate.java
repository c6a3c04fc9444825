/* Stand-in for Google's play-services-maps (see README): not a map renderer; it keeps the map's
 * state and shows it with plain views. Only the members that the project calls. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
