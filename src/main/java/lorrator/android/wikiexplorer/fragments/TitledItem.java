/*
 * Contract for objects that supply a title string for display.
 */
package lorrator.android.wikiexplorer.fragments;

public interface TitledItem
{
	public String getTitle();
}
