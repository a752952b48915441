/*
 * Shows SectionItem rows from a drawer-list layout, with header rows at 20 sp and all others at 15
 * sp. The size is set on every bind, because a recycled view may come from a row of the other
 * kind. Callers can map between positions and section codes with indexOfCode, titleAt and codeAt,
 * which return -1 or null when nothing matches.
 */
package lorrator.android.wikiexplorer.menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.UiUtils;

import java.util.List;

public class SectionListAdapter extends BaseAdapter {
    private Activity activity;
    private List<SectionItem> items;

    public SectionListAdapter(Activity activity, List<SectionItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Returns the position, counting from 0, of the first item whose code equals the given one;
     * items without a code are skipped, and no match gives -1. For example, codes [null, "a", "b"]
     * searched for "b" give 2.
     */
    public Integer indexOfCode(String code) {
        if (this.items != null && getCount() > 0) {
            int i = 0;
            for (SectionItem item : this.items) {
                String itemcode = item.getCode();
                if (itemcode != null && itemcode.equals(code)) {
                    return Integer.valueOf(i);
                }
                i++;
            }
        }
        return Integer.valueOf(-1);
    }

    /**
     * Only the upper bound is checked: an index at or past the count gives null, and the index
     * must be non-negative.
     */
    public String titleAt(Integer index) {
        if (this.items != null && getCount() > 0 && index.intValue() < getCount()) {
            SectionItem item = this.items.get(index);
            if (item != null) {
                return item.getTitle();
            }
        }
        return null;
    }

    public String codeAt(Integer index) {
        if (this.items != null && getCount() > 0 && index.intValue() < getCount()) {
            SectionItem item = this.items.get(index);
            if (item != null) {
                return item.getCode();
            }
        }
        return null;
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

    public View getView(int position, View view, ViewGroup parent) {
        SectionHolder holder;
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.drawer_list_item, parent, false);
            holder = new SectionHolder();
            // The typeface is applied once to the whole inflated view, and recycled views keep it.
            UiUtils.applyTypeface(view, UiUtils.getRobotoLightTypeface(this.activity));
            holder.title = (TextView) view.findViewById(android.R.id.text1);
            holder.title.setTextSize(15.0f);
            view.setTag(holder);
        } else {
            holder = (SectionHolder) view.getTag();
        }
        SectionItem item = this.items.get(position);
        if (item != null) {
            holder.title.setText(item.getTitle());
            if (item.isHeader()) {
                holder.title.setTextSize(20.0f);
            } else {
                holder.title.setTextSize(15.0f);
            }
        }
        return view;
    }
}
