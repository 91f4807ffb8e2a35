// Stand-in for Google Maps (needs Google Play services and a renderer that cannot run here): only what mapdisp calls.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // No clamping here, unlike Google Maps, which bounds latitude and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
