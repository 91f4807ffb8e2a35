// Stand-in for Google Maps (needs Google Play services and a renderer that cannot run here): only what mapdisp calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }

    public static CameraUpdate zoomBy(float amount) {
        // The zoom is dropped here, unlike Google Maps, which changes the camera's zoom level.
        return new CameraUpdate(null);
    }
}
