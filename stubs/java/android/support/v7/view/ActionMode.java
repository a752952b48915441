// Stand-in for the support library's ActionMode: only the members and the Callback this app uses.
package android.support.v7.view;

import android.support.v4.internal.view.MenuWrapper;
import android.view.Menu;
import android.view.MenuItem;

/** A support action mode over a framework action mode; its menu's items are SupportMenuItems. */
public class ActionMode {

    /** The callbacks of an action mode, started with ActionBarActivity.startSupportActionMode. */
    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }

    private final android.view.ActionMode mode;
    private MenuWrapper menu;

    public ActionMode(android.view.ActionMode mode) {
        this.mode = mode;
    }

    /** The framework action mode behind this one. */
    public android.view.ActionMode getWrappedMode() {
        return mode;
    }

    /** Sets the tag. */
    public void setTag(Object tag) {
        mode.setTag(tag);
    }

    /** The tag. */
    public Object getTag() {
        return mode.getTag();
    }

    /** Sets the title. */
    public void setTitle(int resId) {
        mode.setTitle(resId);
    }

    /** Sets the title. */
    public void setTitle(CharSequence title) {
        mode.setTitle(title);
    }

    /** The menu, wrapped. */
    public Menu getMenu() {
        return wrap(mode.getMenu());
    }

    /** The wrapper of one of this mode's menus (the same wrapper for the same menu). */
    public MenuWrapper wrap(Menu framework) {
        if (framework == null) {
            return null;
        }
        if (menu == null || menu.getWrappedMenu() != framework) {
            menu = new MenuWrapper(framework);
        }
        return menu;
    }

    /** The wrapper of an item of this mode's menu. */
    public MenuItem wrap(MenuItem item) {
        Menu framework = mode.getMenu();
        return framework == null ? MenuWrapper.wrapItem(item) : wrap(framework).wrap(item);
    }
}
