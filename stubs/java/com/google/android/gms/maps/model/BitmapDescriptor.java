// Stand-in for Google Maps (needs Google Play services and a renderer that cannot run here): only what mapdisp calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
