/*
 * Describes one row of a section list: a title, an optional code used to find the row by value,
 * and whether the row is a header drawn larger.
 */
package lorrator.android.wikiexplorer.menu;

public class SectionItem {
    private String code;
    private boolean header;
    private String title;

    public SectionItem() {
    }

    public SectionItem(String title, String code) {
        this.title = title;
        this.code = code;
    }

    /**
     * This form creates a header row that has no code.
     */
    public SectionItem(boolean header, String title) {
        this.header = true;
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isHeader() {
        return this.header;
    }

    public String getTitle() {
        return this.title;
    }

    public String getCode() {
        return this.code;
    }
}
