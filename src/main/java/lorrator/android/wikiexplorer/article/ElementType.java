/*
 * Kinds of content element; ContentElement's shared constant is Text.
 */
package lorrator.android.wikiexplorer.article;

public enum ElementType {
	Text,
	InfoBox,
	Table,
}
