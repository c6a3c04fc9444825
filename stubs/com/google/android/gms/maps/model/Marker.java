/* Stand-in for Google's play-services-maps (see README): not a map renderer; it keeps the map's
 * state and shows it with plain views. Only the members that the project calls. */
package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

/** A marker, shown as its icon view on the map view. */
public final class Marker {
    final View view;

    public Marker(View view) {
        this.view = view;
    }

    public void remove() {
        ((ViewGroup) view.getParent()).removeView(view);
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
