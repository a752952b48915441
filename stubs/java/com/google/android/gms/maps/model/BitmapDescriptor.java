// Stand-in for the Play services maps marker image (com.google.android.gms.maps.model.BitmapDescriptor):
// here only the hue of a default marker, which the map stand-in draws as a coloured dot.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /** Stand-in only: the marker hue in degrees (0 red, 120 green, 240 blue). */
    public float getHue() {
        return hue;
    }
}
