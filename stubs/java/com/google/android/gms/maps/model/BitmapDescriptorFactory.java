// Stand-in for the Play services maps marker image factory (com.google.android.gms.maps.model.BitmapDescriptorFactory).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The default marker in the given hue, 0 to 360 degrees. */
    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0.0F || hue >= 360.0F) {
            throw new IllegalArgumentException("hue must be in [0, 360): " + hue);
        }
        return new BitmapDescriptor(hue);
    }
}
