/*
 * Shows SearchResult items as two-line rows: the title, and a snippet parsed as HTML so that
 * markup in it becomes styled text. Each row view is styled once, when it is inflated, with the
 * theme's search-result text appearances, a fixed blue title color and a light typeface. After
 * that it is reused through the SearchResultHolder tag, so each bind changes only the text.
 */
package lorrator.android.wikiexplorer.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lorrator.android.wikiexplorer.UiUtils;

import java.util.List;

public class SearchResultsAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<SearchResult> items;

    public SearchResultsAdapter(Activity activity, List<SearchResult> items) {
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        SearchResultHolder holder;
        if (view == null) {
            // simple_list_item_2 supplies text1 and text2, which serve as the title and the
            // snippet.
            view = LayoutInflater.from(this.activity).inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new SearchResultHolder();
            holder.title = (TextView) view.findViewById(android.R.id.text1);
            holder.snippet = (TextView) view.findViewById(android.R.id.text2);
            // The theme's attributes name the appearances that fit the theme.
            TypedValue appearance = new TypedValue();
            // The true argument resolves references, so resourceId holds the style resource that
            // setTextAppearance needs.
            this.activity.getTheme().resolveAttribute(android.R.attr.textAppearanceSearchResultTitle, appearance, true);
            holder.title.setTextAppearance(this.activity, appearance.resourceId);
            this.activity.getTheme().resolveAttribute(android.R.attr.textAppearanceSearchResultSubtitle, appearance, true);
            holder.snippet.setTextAppearance(this.activity, appearance.resourceId);
            // The color is set after the appearance, because setTextAppearance would otherwise
            // overwrite it.
            holder.title.setTextColor(Color.rgb(0, 153, 204));
            Typeface tf = UiUtils.getRobotoLightTypeface(this.activity);
            UiUtils.applyTypeface(holder.title, tf);
            UiUtils.applyTypeface(holder.snippet, tf);

            view.setTag(holder);
        } else {
            holder = (SearchResultHolder) view.getTag();
        }
        SearchResult item = this.items.get(position);
        if (item != null) {
            holder.title.setText(item.getTitle());
            // Tags in the snippet become styled spans rather than literal text.
            holder.snippet.setText(Html.fromHtml(item.getSnippet()));
        }
        return view;
    }
}
