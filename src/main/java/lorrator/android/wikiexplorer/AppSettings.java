/*
 * Reads the app's user settings from the default SharedPreferences into a plain object through
 * loadFromPreferences, which fills each field from its key, or from a default when the key is
 * absent. The getters and setters only read and assign fields. A change made through a setter is
 * therefore not written back to preferences, and a fresh load reflects only what is stored.
 * Preferred languages are read as a string set on Honeycomb and later, and as one comma-separated
 * string on older versions.
 */
package lorrator.android.wikiexplorer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the app settings loaded from the shared preferences.
 */
public class AppSettings {

    private boolean preferredLanguagesEnabled;
    private boolean scrollWithVolumeButtons;
    /**
     * Empty when preferred languages are disabled. Otherwise it is built from the stored languages
     * with duplicates removed, in no guaranteed order.
     */
    private ArrayList<String> preferredLanguages;
    private String theme;
    private String linkClickMode;
    private boolean useSsl;
    private boolean showListSelector;
    private boolean autoNightmode;
    private boolean fullScreen;
    private boolean swipeToDelete;
    private boolean customThemeColorEnabled;
    /**
     * Holds either a stored color value or, when none is stored, the resource id
     * R.color.theme_accent itself rather than a resolved color.
     */
    private int themeColor;
    private String textAlignment;

    public static AppSettings loadFromPreferences(Context context) {
        AppSettings settings = new AppSettings();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        settings.preferredLanguagesEnabled = sp.getBoolean("preferred_languages_enabled", false);
        // The key is spelled exactly as shown; any other spelling finds nothing and yields false.
        settings.scrollWithVolumeButtons = sp.getBoolean("scoll_with_vol_buttons", false);
        settings.showListSelector = sp.getBoolean("show_list_selector_enabled", true);

        if (settings.preferredLanguagesEnabled) {
            // Retrieve the preferred languages from the SharedPreferences
            // We need to check the Android OS version, since StringSet was first
            // supported from Android 3.0 (Honeycomb)
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                // Used only when the key is absent, which gives a one-element list holding en.
                Set<String> defaultLanguages = new HashSet<String>();
                defaultLanguages.add("en");
                Set<String> preferredLanguagesSet = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("preferred_languages_list", defaultLanguages);
                // Copying the HashSet into a list keeps no particular order, so the first element
                // is not necessarily the first language the user chose.
                settings.preferredLanguages = new ArrayList<String>(preferredLanguagesSet);
            } else {
                // With no stored value, the default empty string splits into one empty element, so
                // the list becomes a single empty entry. A stored "en,de,en" gives a list of en
                // and de.
                String preferredLanguagesString = PreferenceManager.getDefaultSharedPreferences(context).getString("preferred_languages_list", "");
                // If this branch is skipped, preferredLanguages stays null and
                // getPreferredLanguages returns null.
                if (preferredLanguagesString != null) {
                    HashSet<String> preferredLanguagesSet = new HashSet<String>(Arrays.asList(preferredLanguagesString.split(",")));
                    settings.preferredLanguages = new ArrayList<String>(preferredLanguagesSet);
                }
            }
        } else {
            settings.preferredLanguages = new ArrayList<String>();
        }

        settings.theme = sp.getString("app_theme", "light");
        settings.useSsl = sp.getBoolean("use_ssl", true);
        settings.autoNightmode = sp.getBoolean("auto_nightmode", false);
        settings.fullScreen = sp.getBoolean("full_screen", false);
        settings.setLinkClickMode(sp.getString("link_click_mode", "menu"));
        settings.setSwipeToDelete(sp.getBoolean("swipe_to_delete_enabled", true));
        settings.setCustomThemeColorEnabled(sp.getBoolean("custom_theme_color_enabled", false));
        settings.setThemeColor(sp.getInt("theme_color", R.color.theme_accent));
        settings.setTextAlignment(sp.getString("text_alignment", "justify"));
        return settings;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setScrollWithVolumeButtons(boolean scrollWithVolumeButtons) {
        this.scrollWithVolumeButtons = scrollWithVolumeButtons;
    }

    public boolean isPreferredLanguagesEnabled() {
        return preferredLanguagesEnabled;
    }

    /**
     * Returns the internal list itself, not a copy, so changes made by the caller alter these
     * settings.
     */
    public ArrayList<String> getPreferredLanguages() {
        return preferredLanguages;
    }

    public void setLinkClickMode(String linkClickMode) {
        this.linkClickMode = linkClickMode;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public void setTextAlignment(String textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setShowListSelector(boolean showListSelector) {
        this.showListSelector = showListSelector;
    }

    public boolean isScrollWithVolumeButtons() {
        return scrollWithVolumeButtons;
    }

    public String getTheme() {
        return theme;
    }

    public void setAutoNightmode(boolean autoNightmode) {
        this.autoNightmode = autoNightmode;
    }

    public String getLinkClickMode() {
        return linkClickMode;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setSwipeToDelete(boolean swipeToDelete) {
        this.swipeToDelete = swipeToDelete;
    }

    public boolean isUseSsl() {
        return useSsl;
    }

    public void setCustomThemeColorEnabled(boolean customThemeColorEnabled) {
        this.customThemeColorEnabled = customThemeColorEnabled;
    }

    public boolean isShowListSelector() {
        return showListSelector;
    }

    public boolean isAutoNightmode() {
        return autoNightmode;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isCustomThemeColorEnabled() {
        return customThemeColorEnabled;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public String getTextAlignment() {
        return textAlignment;
    }
}
