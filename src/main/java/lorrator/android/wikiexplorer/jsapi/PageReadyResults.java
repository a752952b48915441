/*
 * Holds page display settings through plain getters and setters, and turns them into a JSON string
 * with Gson for the script's page-ready step.
 */
package lorrator.android.wikiexplorer.jsapi;

import lorrator.android.wikiexplorer.WikiLog;

import com.google.gson.Gson;

// Object that will be converted to Json to pass results from the Javascript PageReady handler
public class PageReadyResults {

    private boolean nightTheme;
    private String showTableText;
    private String targetSection;
    private String textAlignment;
    private int topMargin;

    public String getShowTableText() {
        return this.showTableText;
    }
    public String getTargetSection() {
        return this.targetSection;
    }
    public String getTextAlignment() { return this.textAlignment; }
    public boolean isNightTheme() {
        return nightTheme;
    }
    public int getTopMargin() { return topMargin; }

    public void setNightTheme(boolean nightTheme) {
        this.nightTheme = nightTheme;
    }
    public void setShowTableText(String showTableText) {
        this.showTableText = showTableText;
    }
    public void setTargetSection(String targetSection) {
        this.targetSection = targetSection;
    }
    public void setTextAlignment(String textAlignment) {
        this.textAlignment = textAlignment;
    }
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Gson reads the private fields by reflection, so the field names become the JSON keys, and
     * renaming one changes what the page receives. Under Gson's defaults, string fields left null
     * are left out of the output. Any exception is logged and the method returns null.
     */
    public String toJson() {
        try {
            WikiLog.info("Converting PageReadyResults to JSON");
            Gson gson = new Gson();
            String json = gson.toJson(this);
            return json;
        }
        catch (Exception ex) {
            WikiLog.error("An exception occurred.\r\n" + ex);
        }
        return null;
    }
}
