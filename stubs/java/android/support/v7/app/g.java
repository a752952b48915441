// Stand-in for the support library's appcompat activity base: only the members this app calls.
package android.support.v7.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.b.a_2;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * A FragmentActivity with the support action bar (g()), menu invalidation (d()) and support
 * action modes: a(Callback) starts a framework action mode whose callbacks get the a_2 mode and
 * wrapped menus; a(a_2) is told of every action mode that starts, the web view's text-selection
 * mode included.
 */
public class g extends FragmentActivity {
    private ActionBar actionBar;
    private a_2 startingMode;

    /** The support action bar; never null. */
    public ActionBar g() {
        if (actionBar == null) {
            actionBar = new ActionBar(this);
        }
        return actionBar;
    }

    /** Invalidates the options menu. */
    public void d() {
        invalidateOptionsMenu();
    }

    /** Starts an action mode; null when none could be started. */
    public a_2 a(ActionMode.Callback callback) {
        ModeAdapter adapter = new ModeAdapter(callback);
        android.view.ActionMode started = startActionMode(adapter);
        if (started == null) {
            return null;
        }
        return adapter.modeFor(started);
    }

    /** Called when an action mode has started. */
    public void a(a_2 mode) {
    }

    @Override
    public void onActionModeStarted(android.view.ActionMode mode) {
        super.onActionModeStarted(mode);
        a_2 wrapped = startingMode != null && startingMode.getWrappedMode() == mode ? startingMode : new a_2(mode);
        a(wrapped);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        g().bar();
    }

    /** Hands the framework callbacks on to a support callback. */
    private final class ModeAdapter implements android.view.ActionMode.Callback {
        private final ActionMode.Callback callback;
        private a_2 mode;

        ModeAdapter(ActionMode.Callback callback) {
            this.callback = callback;
        }

        a_2 modeFor(android.view.ActionMode framework) {
            if (mode == null || mode.getWrappedMode() != framework) {
                mode = new a_2(framework);
            }
            return mode;
        }

        @Override
        public boolean onCreateActionMode(android.view.ActionMode framework, Menu menu) {
            a_2 support = modeFor(framework);
            startingMode = support;
            return callback.onCreateActionMode(support, support.wrap(menu));
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode framework, Menu menu) {
            a_2 support = modeFor(framework);
            return callback.onPrepareActionMode(support, support.wrap(menu));
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode framework, MenuItem item) {
            a_2 support = modeFor(framework);
            return callback.onActionItemClicked(support, support.wrap(item));
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode framework) {
            a_2 support = modeFor(framework);
            if (startingMode == support) {
                startingMode = null;
            }
            callback.onDestroyActionMode(support);
        }
    }
}
