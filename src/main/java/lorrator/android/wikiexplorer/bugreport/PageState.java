package lorrator.android.wikiexplorer.bugreport;

import java.util.LinkedHashMap;

/**
 * Page state for a bug report: named strings and named binary attachments; either may be null.
 */
public class PageState {
    private LinkedHashMap<String, String> strings;
    private LinkedHashMap<String, byte[]> binaries;

    public LinkedHashMap<String, String> getStrings() {
        return strings;
    }

    public void setStrings(LinkedHashMap<String, String> strings) {
        this.strings = strings;
    }

    public LinkedHashMap<String, byte[]> getBinaries() {
        return binaries;
    }

    public void setBinaries(LinkedHashMap<String, byte[]> binaries) {
        this.binaries = binaries;
    }
}
