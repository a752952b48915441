/*
 * Caches the three views of one drawer row, stored as the row's tag.
 */
package lorrator.android.wikiexplorer.menu;

import android.widget.ImageView;
import android.widget.TextView;

class DrawerItemViewHolder {
    ImageView badgeIcon;
    ImageView icon;
    TextView title;
}
