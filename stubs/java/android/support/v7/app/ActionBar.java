// Stand-in for the support library's ActionBar: only the members this app calls, over the framework bar.
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.SpinnerAdapter;

/**
 * The action bar of an ActionBarActivity (from getSupportActionBar()), handing on to the framework ActionBar. Calls made
 * while the activity has no window decor yet, or no action bar at all, do nothing, except the
 * background, which is kept until the bar exists. getThemedContext() falls back to the activity.
 */
public class ActionBar {

    /** Navigation mode: the title, or a custom view, and no navigation list. */
    public static final int NAVIGATION_MODE_STANDARD = 0;
    /** Navigation mode: a drop-down list, set with setListNavigationCallbacks. */
    public static final int NAVIGATION_MODE_LIST = 1;

    /** Told when an entry of the action bar's navigation list is chosen. */
    public interface OnNavigationListener {
        boolean onNavigationItemSelected(int itemPosition, long itemId);
    }

    /** Layout params of a custom action-bar view. */
    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private final Activity activity;
    private Drawable pendingBackground;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    /** The framework bar, or null while there is none; applies a kept background. */
    android.app.ActionBar bar() {
        if (activity.getWindow() == null || activity.getWindow().peekDecorView() == null) {
            return null;
        }
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null && pendingBackground != null) {
            bar.setBackgroundDrawable(pendingBackground);
            pendingBackground = null;
        }
        return bar;
    }

    /** A context themed for the action bar, or the activity when there is no bar. */
    public Context getThemedContext() {
        android.app.ActionBar bar = bar();
        Context context = bar == null ? null : bar.getThemedContext();
        return context == null ? activity : context;
    }

    /** Sets the title. */
    public void setTitle(int resId) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setTitle(resId);
        }
    }

    /** Sets the title. */
    public void setTitle(CharSequence title) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    /** Sets the subtitle; null clears it. */
    public void setSubtitle(CharSequence subtitle) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setSubtitle(subtitle);
        }
    }

    /** Shows home as up. */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    /** Enables the home button. */
    public void setHomeButtonEnabled(boolean enabled) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setHomeButtonEnabled(enabled);
        }
    }

    /** Sets the background. */
    public void setBackgroundDrawable(Drawable background) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setBackgroundDrawable(background);
        } else if (activity.getWindow() != null && activity.getWindow().peekDecorView() == null) {
            pendingBackground = background;
        }
    }

    /** Sets the navigation mode, NAVIGATION_MODE_STANDARD or NAVIGATION_MODE_LIST. */
    public void setNavigationMode(int mode) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setNavigationMode(mode);
        }
    }

    /** Sets the navigation list and its listener. */
    public void setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener listener) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setListNavigationCallbacks(adapter, listener == null ? null : listener::onNavigationItemSelected);
        }
    }
}
