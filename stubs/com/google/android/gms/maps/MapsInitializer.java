/* Stand-in for Google's play-services-maps (see README): not a map renderer; it keeps the map's
 * state and shows it with plain views. Only the members that the project calls. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
