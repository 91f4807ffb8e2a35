// Stand-in for Google Maps (needs Google Play services and a renderer that cannot run here): only what mapdisp calls.
package com.google.android.gms.maps.model;

public final class Marker {
    public final String title;
    public final LatLng position;
    public final float hue;

    public Marker(MarkerOptions options) {
        title = options.title;
        position = options.position;
        // A marker without an icon throws here, while Google Maps uses the default pin.
        hue = options.icon.hue;
    }
}
