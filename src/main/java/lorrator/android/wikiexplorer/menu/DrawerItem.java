/*
 * Holds the display state of one navigation drawer row: the fixed target it leads to, its title
 * and icon resource, and flags that DrawerMenuAdapter reads to choose the sub-item layout, bold
 * text and a badge that shows only while the row is selected.
 */
package lorrator.android.wikiexplorer.menu;

import lorrator.android.wikiexplorer.NavigationItem;

public class DrawerItem {
    private final NavigationItem target;
    /**
     * Drawable resource drawn in the row's top-right corner, shown only while the item is
     * selected.
     */
    private int badge;
    private int iconRes;
    private boolean selected;
    private boolean subItem;
    private String title;
    private boolean bold;

    public DrawerItem(NavigationItem target, String title, int icon) {
        this.target = target;
        this.title = title;
        this.iconRes = icon;
    }

    public NavigationItem getTarget() {
        return this.target;
    }

    public void setBadge(int resId) {
        this.badge = resId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return this.title;
    }

    public void setSubItem(boolean isSubItem) {
        this.subItem = isSubItem;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * A zero or negative resource id counts as no icon.
     */
    public boolean hasIcon() {
        return this.iconRes > 0;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public int getBadge() {
        return this.badge;
    }

    public boolean isSubItem() {
        return this.subItem;
    }

    public boolean isBold() {
        return this.bold;
    }
}
