/*
 * Feeds DrawerItem rows to a list, inflating each from one of two layouts, regular or sub-item,
 * and caching its child views in a DrawerItemViewHolder tag so a recycled view skips the lookups.
 * Each bind sets the typeface, title, icon and badge again from the item, because a recycled view
 * may still carry another row's state. The constructor may build a pressed, activated and default
 * tint from the saved theme settings, and that tint is applied to icons that are DrawerIconView
 * instances.
 */
package lorrator.android.wikiexplorer.menu;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lorrator.android.wikiexplorer.AppSettings;
import lorrator.android.wikiexplorer.FontHelper;
import lorrator.android.wikiexplorer.UiUtils;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.views.DrawerIconView;

import java.util.List;

public class DrawerMenuAdapter extends BaseAdapter {
    private Activity activity;
    private List<DrawerItem> items;
    /**
     * Gates the tint setup in the constructor; while this is false, tint stays null and icons keep
     * their own colors.
     */
    private boolean customColors = false;
    private ColorStateList tint;
    private AppSettings settings = null;

    public DrawerMenuAdapter(Activity activity, List<DrawerItem> items) {
        this.activity = activity;
        this.items = items;

        // Any failure while reading settings or colors is logged and leaves tint null, so rows
        // still render with plain icons.
        try {
            if (customColors) {
                WikiLog.info("Setting custom menu item color");
                settings = AppSettings.loadFromPreferences(this.activity);
                if (settings != null) {
                    // Only the "light" theme gets a tint; any other theme leaves it null.
                    if (settings.getTheme().equals("light")) {
                        int color;
                        if (settings.isCustomThemeColorEnabled()) {
                            color = settings.getThemeColor();
                        } else {
                            color = activity.getResources().getColor(R.color.theme_accent);
                        }
                        final int lightColor = this.lighten(color, 2.8f);

                        int[] colors = {
                                Color.WHITE,
                                lightColor,
                                color
                        };
                        // ColorStateList uses the first state set that matches, so the order
                        // matters: pressed gives white, activated but not pressed gives the
                        // shifted color, and the empty set at index 2 matches everything else, so
                        // it must stay last.
                        int[][] states = new int[3][];
                        states[0] = new int[]{android.R.attr.state_pressed};
                        states[1] = new int[]{-android.R.attr.state_pressed, android.R.attr.state_activated};
                        states[2] = new int[]{};

                        tint = new ColorStateList(states, colors);
                    }
                }
            }
        } catch (Exception e) {
            WikiLog.error("An exception occurred.\r\n" + e);
            e.printStackTrace();
        }
    }

    /**
     * Only the HSV value channel changes; hue and saturation stay as they are. With a value of 0.9
     * and a scalar of 2.8, the new value is 1 - 0.1 × 2.8 = 0.72.
     */
    private int lighten(int color, float scalar) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scale the value's distance from 1.0 by the given factor
        hsv[2] = 1 - (1 - hsv[2]) * scalar;
        return Color.HSVToColor(hsv);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int index) {
        return this.items.get(index);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types let the list recycle regular rows and sub-item rows separately, so getView
     * never receives a view inflated from the other layout.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        return !this.items.get(position).isSubItem() ? 0 : 1;
    }

    public View getView(int position, View view, ViewGroup parent) {
        DrawerItemViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            if (getItemViewType(position) == 0) {
                view = inflater.inflate(R.layout.main_menu_item, parent, false);
            } else if (getItemViewType(position) == 1) {
                view = inflater.inflate(R.layout.main_menu_sub_item, parent, false);
            }
            holder = new DrawerItemViewHolder();
            holder.title = (TextView) view.findViewById(android.R.id.text1);
            holder.icon = (ImageView) view.findViewById(android.R.id.icon);
            holder.badgeIcon = (ImageView) view.findViewById(R.id.top_right_icon);

            Typeface regularTypeface = FontHelper.getRegularTypeface(this.activity);
            UiUtils.applyTypeface(holder.title, regularTypeface);

            view.setTag(holder);
        } else {
            holder = (DrawerItemViewHolder) view.getTag();
        }
        DrawerItem item = this.items.get(position);
        if (item != null) {
            // Sub-items always use the regular weight; only top-level items flagged bold get the
            // bold typeface.
            if (item.isSubItem() || !item.isBold()) {
                holder.title.setTypeface(FontHelper.getRegularTypeface(this.activity));
            } else {
                holder.title.setTypeface(FontHelper.getBoldTypeface(this.activity));
            }
            holder.title.setText(item.getTitle());
            if (item.hasIcon()) {
                holder.icon.setImageResource(item.getIconRes());
                if (holder.icon instanceof DrawerIconView && tint != null) {
                    ((DrawerIconView) holder.icon).setColorFilter(tint);
                }
            } else {
                // A reused row view drops the icon of the row it showed before.
                holder.icon.setImageDrawable(null);
            }
            // The badge resource is applied only to the selected row; other rows hide it with
            // GONE, so it takes no space.
            if (item.isSelected()) {
                holder.badgeIcon.setImageResource(item.getBadge());
                holder.badgeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.badgeIcon.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
