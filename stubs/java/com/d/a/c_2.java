// Stand-in for a system-bar tint manager's bar sizes (written name com.d.a.c_2).
// The top inset is the system dimen status_bar_height when the window is laid out under the status
// bar (FLAG_TRANSLUCENT_STATUS; the tint manager a_2 clears it, so the bar then sits above the
// window's content and counts 0), plus the theme's actionBarSize when asked.
// The right inset is the navigation bar's right inset from the window's current insets (0 before
// the window is laid out or when the navigation bar is not on the right).
package com.d.a;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

public final class c_2 {

    private final Activity activity;

    c_2(Activity activity) {
        this.activity = activity;
    }

    /** Returns the top inset in pixels, with the action bar height when withActionBar is true. */
    public int a(boolean withActionBar) {
        Resources resources = activity.getResources();
        int inset = 0;
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id != 0 && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            inset = resources.getDimensionPixelSize(id);
        }
        if (withActionBar) {
            TypedValue value = new TypedValue();
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                inset += TypedValue.complexToDimensionPixelSize(value.data, resources.getDisplayMetrics());
            }
        }
        return inset;
    }

    /** Returns the right inset in pixels: the width of a navigation bar on the right, else 0. */
    public int f() {
        View decor = activity.getWindow().peekDecorView();
        WindowInsets insets = decor != null ? decor.getRootWindowInsets() : null;
        if (insets == null) {
            return 0;
        }
        return insets.getInsets(WindowInsets.Type.navigationBars()).right;
    }
}
