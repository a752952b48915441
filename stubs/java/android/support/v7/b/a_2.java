// Stand-in for the support library's ActionMode under its obfuscated name: only the members this app calls.
package android.support.v7.b;

import android.support.v4.c.a.MenuWrapper;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/** A support action mode over a framework action mode; its menu's items are b_2. */
public class a_2 extends ActionMode {
    private final android.view.ActionMode mode;
    private MenuWrapper menu;

    public a_2(android.view.ActionMode mode) {
        this.mode = mode;
    }

    /** The framework action mode behind this one. */
    public android.view.ActionMode getWrappedMode() {
        return mode;
    }

    /** Sets the tag. */
    public void a(Object tag) {
        mode.setTag(tag);
    }

    /** The tag. */
    public Object i() {
        return mode.getTag();
    }

    /** Sets the title. */
    public void a(int resId) {
        mode.setTitle(resId);
    }

    /** Sets the title. */
    public void setTitle(CharSequence title) {
        mode.setTitle(title);
    }

    /** The menu, wrapped. */
    public Menu a() {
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
