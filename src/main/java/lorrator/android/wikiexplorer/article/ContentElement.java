package lorrator.android.wikiexplorer.article;

public interface ContentElement {

	/**
	 * Interface fields are implicitly static and final, so this is Text for every implementation.
	 */
	ElementType type = ElementType.Text;

    /**
     * @return The HTML of the element.
     */
    public String getHtml();
}
