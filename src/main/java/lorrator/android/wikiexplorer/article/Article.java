/*
 * Holds one downloaded article: its page information, title, subtitle, raw content, URL,
 * headlines, sections and language links, all serialized with it. render turns either the sections
 * or, when there are none, the title and raw content into an HTML body and puts it into a master
 * page template. getLanguage builds its value from the page's language code instead of storing it.
 */
package lorrator.android.wikiexplorer.article;

import lorrator.android.wikiexplorer.menu.Language;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class Article implements Serializable {
	private ArticleUrl page;
	private String title;
	private String subtitle;
	private String content;
	private String url;
	private List<Headline> headlines;
	private List<Section> sections;
	private List<ArticleUrl> languages;

    /**
     * Initializes a new instance of the Article class.
     *
     * @param page The article page information.
     * @param url  The article URL.
     */
    public Article(final ArticleUrl page, final String url) {
        // All three lists start empty rather than null, while title, subtitle and content stay
        // null until set.
        this.page = page;
        this.sections = new ArrayList<>();
        this.languages = new ArrayList<>();
        this.headlines = new ArrayList<>();
        this.url = url;
    }

    /**
     * Gets the article page information.
     *
     * @return The article page information.
     */
    public ArticleUrl getPage() {
        return this.page;
    }

    /**
     * The page's language, made anew on each call (not kept, so it is not serialized); null
     * without page information.
     */
    public Language getLanguage() {
        return page != null ? new Language(page.getLanguageCode()) : null;
    }

    public String render(String masterHtml) {
        // The master must hold the placeholder, or IllegalArgumentException is thrown before any
        // body is built.
        if (!masterHtml.contains("%CONTENT%")) {
            throw new IllegalArgumentException("Master is null or missing %CONTENT%");
        }
        StringBuilder builder = new StringBuilder();
        if (sections != null && !sections.isEmpty()) {
            // Only the first section's title can get the page_title class, because the flag clears
            // after the first section even if that section had no title. For example, with an
            // untitled section followed by "History", History gets a plain h1.
            boolean isFirstSection = true;
            for (Section section : sections) {
                String title = section.getTitle();
                if (title != null) {
                    if (isFirstSection) {
                        builder.append(String.format("\n<h1 class='page_title'>%s</h1>", title));
                    } else {
                        builder.append(String.format("\n<h1>%s</h1>", title));
                    }
                }
                // Each element's HTML goes on its own line, after the section's heading if it has
                // one.
                for (final ContentElement element : section.getElements()) {
                    builder.append("\n" + element.getHtml());
                }
                isFirstSection = false;
            }
        } else {
            // With no sections, a non-empty title becomes the root heading, followed by the raw
            // content. A null content is appended as the text null.
            if (title != null && !title.isEmpty()) {
                builder.append(String.format("<h1 class='page_title mw-headline' id='root_heading'>%s</h1>", title));
            }
            builder.append(this.content);
        }

        // Add content into master html
        return masterHtml.replace("%CONTENT%", builder.toString());
    }

    /**
     * @param languages The languages list.
     */
    public void setLanguages(List<ArticleUrl> languages) {
        this.languages = languages;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeadlines(List<Headline> headlines) {
        this.headlines = headlines;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Headline> getHeadlines() {
        return headlines;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String toString() {
        // Gives the language code and title, e.g. "en Foo_bar", or Object's default form when
        // there is no page.
        ArticleUrl page = getPage();
        if (page != null) {
            return String.format("%s %s", page.getLanguageCode(), page.getTitle());
        }
        return super.toString();
    }

}
