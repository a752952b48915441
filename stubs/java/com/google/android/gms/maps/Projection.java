// Stand-in for the Play services maps projection (com.google.android.gms.maps.Projection).
// A simple linear projection around the camera target: the view's centre is the target, and at zoom z
// one density-independent pixel spans 360 / (256 * 2^z) degrees both ways.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final LatLng target;
    private final double pixelsPerDegree;
    private final float centerX;
    private final float centerY;

    Projection(LatLng target, float zoom, float density, int width, int height) {
        this.target = target;
        this.pixelsPerDegree = 256.0 * Math.pow(2.0, zoom) * density / 360.0;
        this.centerX = width / 2.0F;
        this.centerY = height / 2.0F;
    }

    float screenX(LatLng location) {
        double dLongitude = location.longitude - target.longitude;
        if (dLongitude > 180.0) {
            dLongitude -= 360.0;
        } else if (dLongitude < -180.0) {
            dLongitude += 360.0;
        }
        return (float) (centerX + dLongitude * pixelsPerDegree);
    }

    float screenY(LatLng location) {
        return (float) (centerY - (location.latitude - target.latitude) * pixelsPerDegree);
    }

    LatLng fromScreen(float x, float y) {
        return new LatLng(target.latitude - (y - centerY) / pixelsPerDegree,
                target.longitude + (x - centerX) / pixelsPerDegree);
    }

    /** Pixels for a distance in metres (one degree of latitude is about 111 km). */
    float metresToPixels(double metres) {
        return (float) (metres / 111_320.0 * pixelsPerDegree);
    }
}
