/*
 * Lists the wiki languages known to WikiParser, in that map's key order, as rows that show the
 * language code. When preferred languages are switched on and the list is non-empty in the
 * settings, only those codes are kept. If the filter leaves exactly one language, the constructor
 * writes it as the "search_language" preference.
 */
package lorrator.android.wikiexplorer.menu;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lorrator.android.wikiexplorer.AppSettings;
import lorrator.android.wikiexplorer.article.WikiParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LanguageListAdapter extends BaseAdapter {
    private Context context;
    private List<Language> languages = new ArrayList();

    public int getCount() {
        return this.languages.size();
    }

    public Object getItem(int position) {
        return this.languages.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Scans the list in order for an exact code match and returns its position, or -1 for a null
     * code or no match.
     */
    public int indexOfLanguage(String lang) {
        if (!(lang == null || this.languages == null)) {
            for (int i = 0; i < this.languages.size(); i++) {
                if (this.languages.get(i).getCode().equals(lang)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public View getView(int position, View view, ViewGroup parent) {
        LanguageHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_1, parent, false);
            holder = new LanguageHolder();
            holder.title = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(holder);
        } else {
            holder = (LanguageHolder) view.getTag();
        }
        Language language = this.languages.get(position);
        if (language != null) {
            // The row shows the raw code, not getName().
            holder.title.setText(language.getCode());
        }
        return view;
    }

    public LanguageListAdapter(Context context) {
        this.context = context;
        LinkedHashMap<String, String> languageCodeList = WikiParser.getLanguages();
        AppSettings appSettings = AppSettings.loadFromPreferences(context);
        // Stays empty unless the preferred-languages setting is on.
        ArrayList<String> preferredLanguages = new ArrayList();

        boolean isPreferredLangEnabled = appSettings.isPreferredLanguagesEnabled();
        if (isPreferredLangEnabled) {
            preferredLanguages = appSettings.getPreferredLanguages();
        }
        for (String key : languageCodeList.keySet()) {
            // An enabled but empty preferred list counts as no filter, so every language appears.
            // For example, with preferences {"de","fr"} only those two rows are added, in the
            // map's order.
            if (!isPreferredLangEnabled || preferredLanguages.isEmpty()) {
                this.languages.add(new Language(key));
            } else if (preferredLanguages.contains(key)) {
                this.languages.add(new Language(key));
            }
        }
        // commit() writes the preference synchronously, before the constructor returns.
        if (this.languages.size() == 1) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("search_language", this.languages.get(0).getCode()).commit();
        }
    }
}
