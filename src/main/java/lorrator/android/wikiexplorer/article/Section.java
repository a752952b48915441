/*
 * A possibly untitled group of content elements. Article.render prints a non-null title as an h1,
 * then each element's HTML in list order.
 */
package lorrator.android.wikiexplorer.article;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class Section implements Serializable {
	private String title;
	private List<ContentElement> elements;

	public Section() {
		this.elements = new ArrayList<ContentElement>();
	}

    /**
     * The title
     *
     * @return The title.
     */
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, so elements are added to the section through it.
     */
    public List<ContentElement> getElements() {
        return this.elements;
    }

    @Override
    public String toString() {
        return String.format("%s : %d", title, elements.size());
    }
}
