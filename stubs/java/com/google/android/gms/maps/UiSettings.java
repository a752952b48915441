// Stand-in for the Play services maps UI settings (com.google.android.gms.maps.UiSettings).
// The plain map view draws no compass and does not rotate, so these do nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
