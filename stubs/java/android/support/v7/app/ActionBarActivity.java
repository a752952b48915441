// Stand-in for the support library's appcompat activity base: only the members this app calls.
package android.support.v7.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * A FragmentActivity with the support action bar, menu invalidation and support action modes:
 * startSupportActionMode starts a framework action mode whose callbacks get the support mode and
 * wrapped menus; onSupportActionModeStarted is told of every action mode that starts, the web
 * view's text-selection mode included.
 */
public class ActionBarActivity extends FragmentActivity {
    private ActionBar actionBar;
    private ActionMode supportMode;

    /** The support action bar; never null. */
    public ActionBar getSupportActionBar() {
        if (actionBar == null) {
            actionBar = new ActionBar(this);
        }
        return actionBar;
    }

    /** Invalidates the options menu. */
    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    /** Starts an action mode; null when none could be started. */
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        ModeAdapter adapter = new ModeAdapter(callback);
        android.view.ActionMode started = startActionMode(adapter);
        if (started == null) {
            return null;
        }
        return adapter.modeFor(started);
    }

    /** Called when an action mode has started. */
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onActionModeStarted(android.view.ActionMode mode) {
        super.onActionModeStarted(mode);
        ActionMode wrapped = supportMode != null && supportMode.getWrappedMode() == mode ? supportMode : new ActionMode(mode);
        onSupportActionModeStarted(wrapped);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().bar();
    }

    /** Hands the framework callbacks on to a support callback. */
    private final class ModeAdapter implements android.view.ActionMode.Callback {
        private final ActionMode.Callback callback;
        private ActionMode mode;

        ModeAdapter(ActionMode.Callback callback) {
            this.callback = callback;
        }

        ActionMode modeFor(android.view.ActionMode framework) {
            if (mode == null || mode.getWrappedMode() != framework) {
                mode = new ActionMode(framework);
            }
            return mode;
        }

        @Override
        public boolean onCreateActionMode(android.view.ActionMode framework, Menu menu) {
            ActionMode support = modeFor(framework);
            supportMode = support;
            return callback.onCreateActionMode(support, support.wrap(menu));
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode framework, Menu menu) {
            ActionMode support = modeFor(framework);
            return callback.onPrepareActionMode(support, support.wrap(menu));
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode framework, MenuItem item) {
            ActionMode support = modeFor(framework);
            return callback.onActionItemClicked(support, support.wrap(item));
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode framework) {
            ActionMode support = modeFor(framework);
            if (supportMode == support) {
                supportMode = null;
            }
            callback.onDestroyActionMode(support);
        }
    }
}
