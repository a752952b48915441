/*
 * Holds a headline's visible text and its tag's id, as WikiParser reads them for the table of
 * contents.
 */
package lorrator.android.wikiexplorer.article;

import java.io.Serializable;

@SuppressWarnings("SuspiciousAccessorName")
public class Headline implements Serializable {
	private String text;
	private String id;

	public Headline(String text, String id) {
		this.text = text;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
