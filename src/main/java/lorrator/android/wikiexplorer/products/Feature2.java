/*
 * Holds one purchasable feature's key, display text, unlock and sale flags and expiry, filled by
 * setters and read by the card and the feature manager.
 */
package lorrator.android.wikiexplorer.products;

public class Feature2 {

    private String key;
    private String title;
    private String description;
    /**
     * Boxed and unset by default, so getUnlocked returns null until setUnlocked is called; onSale,
     * by contrast, starts false.
     */
    private Boolean unlocked;
    private Boolean onSale = false;
    private b.a.a.b_2 expiry;

    public String getTitle() {
        return title;
    }

    public void setExpiry(b.a.a.b_2 expiry) {
        this.expiry = expiry;
    }

    public void setUnlocked(Boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setOnSale(Boolean onSale) {
        this.onSale = onSale;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getUnlocked() {
        return unlocked;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Boolean getOnSale() {
        return onSale;
    }

    public b.a.a.b_2 getExpiry() {
        return expiry;
    }
}
