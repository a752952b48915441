// Stand-in helper for the support library's menu wrapping: a framework Menu whose items are SupportMenuItems.
package android.support.v4.internal.view;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards every call to a framework menu and hands out its items wrapped as SupportMenuItems, one wrapper per
 * item, so that casts to SupportMenuItem work and two lookups of an item give the same object.
 */
public class MenuWrapper implements Menu {
    private final Menu menu;
    private final Map<MenuItem, MenuItemWrapper> items = new HashMap<>();

    public MenuWrapper(Menu menu) {
        this.menu = menu;
    }

    /** The framework menu behind the given menu, or the menu itself when it is not a wrapper. */
    public static Menu unwrap(Menu menu) {
        return menu instanceof MenuWrapper ? ((MenuWrapper) menu).menu : menu;
    }

    public Menu getWrappedMenu() {
        return menu;
    }

    /** A new wrapper of an item that belongs to no wrapped menu; null stays null. */
    public static MenuItem wrapItem(MenuItem item) {
        return item == null || item instanceof SupportMenuItem ? item : new MenuItemWrapper(item);
    }

    /** The wrapper of a framework item of this menu; null stays null. */
    public MenuItem wrap(MenuItem item) {
        if (item == null || item instanceof SupportMenuItem) {
            return item;
        }
        MenuItemWrapper wrapper = items.get(item);
        if (wrapper == null) {
            wrapper = new MenuItemWrapper(item);
            items.put(item, wrapper);
        }
        return wrapper;
    }

    @Override
    public MenuItem add(CharSequence title) {
        return wrap(menu.add(title));
    }

    @Override
    public MenuItem add(int titleRes) {
        return wrap(menu.add(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return wrap(menu.add(groupId, itemId, order, title));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return wrap(menu.add(groupId, itemId, order, titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return menu.addSubMenu(title);
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return menu.addSubMenu(titleRes);
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return menu.addSubMenu(groupId, itemId, order, title);
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return menu.addSubMenu(groupId, itemId, order, titleRes);
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
            Intent intent, int flags, MenuItem[] outSpecificItems) {
        return menu.addIntentOptions(groupId, itemId, order, caller, specifics, intent, flags, outSpecificItems);
    }

    @Override
    public void removeItem(int id) {
        menu.removeItem(id);
    }

    @Override
    public void removeGroup(int groupId) {
        menu.removeGroup(groupId);
    }

    @Override
    public void clear() {
        menu.clear();
        items.clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        menu.setGroupCheckable(group, checkable, exclusive);
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        menu.setGroupVisible(group, visible);
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        menu.setGroupEnabled(group, enabled);
    }

    @Override
    public boolean hasVisibleItems() {
        return menu.hasVisibleItems();
    }

    @Override
    public MenuItem findItem(int id) {
        return wrap(menu.findItem(id));
    }

    @Override
    public int size() {
        return menu.size();
    }

    @Override
    public MenuItem getItem(int index) {
        return wrap(menu.getItem(index));
    }

    @Override
    public void close() {
        menu.close();
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return menu.performShortcut(keyCode, event, flags);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return menu.isShortcutKey(keyCode, event);
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return menu.performIdentifierAction(id, flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        menu.setQwertyMode(isQwerty);
    }
}
