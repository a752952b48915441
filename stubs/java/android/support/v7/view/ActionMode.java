// Stand-in for the support library's ActionMode: only the type and its Callback, as this app uses them.
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuItem;

/** A contextual action mode; the mode objects handed out are android.support.v7.b.a_2. */
public abstract class ActionMode {

    /** The callbacks of an action mode, started with g.a(Callback). */
    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }
}
