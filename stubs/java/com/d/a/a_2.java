// Stand-in for a system-bar tint manager (written name com.d.a.a_2).
// Tinting uses Window.setStatusBarColor: enabling it lets the window draw the bar background and
// clears FLAG_TRANSLUCENT_STATUS (a translucent bar would hide the colour); the colour calls set
// the bar colour. a() gives the system-bar sizes of the activity.
package com.d.a;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public final class a_2 {

    private final Activity activity;
    private boolean statusBarTintEnabled;
    private c_2 config;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** Enables or disables the status bar tint. */
    public void a(boolean enabled) {
        statusBarTintEnabled = enabled;
        if (enabled) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /** Sets the status bar colour, if the tint is enabled. */
    public void a(int color) {
        if (statusBarTintEnabled) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** Sets the status bar colour from a colour resource, if the tint is enabled. */
    public void c(int colorResId) {
        a(activity.getColor(colorResId));
    }

    /** Returns the system-bar sizes of the activity. */
    public c_2 a() {
        if (config == null) {
            config = new c_2(activity);
        }
        return config;
    }
}
