// Stand-in for Google Maps (needs Google Play services and a renderer that cannot run here): only what mapdisp calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
