// Stand-in for the Play services maps circle (com.google.android.gms.maps.model.Circle). GoogleMap.addCircle makes it.
package com.google.android.gms.maps.model;

public final class Circle {

    private final LatLng center;
    private final double radius;
    private final float strokeWidth;
    private final int fillColor;

    /** Made by the map stand-in. */
    public Circle(CircleOptions options) {
        if (options.getCenter() == null) {
            throw new IllegalArgumentException("a circle needs a center");
        }
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.strokeWidth = options.getStrokeWidth();
        this.fillColor = options.getFillColor();
    }

    public LatLng getCenter() {
        return center;
    }

    /** Radius in metres. */
    public double getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getFillColor() {
        return fillColor;
    }
}
