// Stand-in for the Play services maps camera position (com.google.android.gms.maps.model.CameraPosition):
// the target the map view is centred on and its zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
