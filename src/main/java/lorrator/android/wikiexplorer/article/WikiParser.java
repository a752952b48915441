package lorrator.android.wikiexplorer.article;

import android.net.Uri;
import android.text.Html;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.WikiLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that parse mobile Wikipedia URLs and HTML by plain string search.
 */
public class WikiParser {
	private static HashMap<String, String> cache = new HashMap<String, String>();
	/**
	 * Filled on the first getLanguages call, then reused.
	 */
	private static LinkedHashMap<String, String> languageNames;

	/**
	 * Counts non-overlapping matches, e.g. "aaaa" with "aa" gives 2. needle must be non-empty, or
	 * the index never advances.
	 */
	private static int countOccurrences(String haystack, String needle) {
		int count = 0;
		int index = 0;
		while (index != -1) {
			index = haystack.indexOf(needle, index);
			if (index != -1) {
				count++;
				index += needle.length();
			}
		}
		return count;
	}

	/**
	 * Any exception is logged. If it happens before the Article is built, null is returned;
	 * otherwise the partly filled article is returned.
	 */
	public static Article getArticle(String href) {

		Article article = null;
		try {
			WikiLog.info("getArticle called, href: " + href);
			// download & strip the scripts
			String content = stripScripts(Downloader.download(href));

			StringBuilder builder = new StringBuilder(content);

			// parse url
			ArticleUrl articleUrl = WikiParser.parseWebUrl(Uri.parse(href));
			// The page keeps href itself as its URL. A null parseWebUrl result throws below and
			// ends in the catch.
			WikiLog.info("Downloaded data, parsing the html");
			// parse page
			final ArticleUrl articlePageFromHrefWithMobileDomain = new ArticleUrl(
					WikiParser.getLanguageName(articleUrl.getLanguageCode()), articleUrl.getLanguageCode(),
					href);

			article = new Article(articlePageFromHrefWithMobileDomain, href);

			// look for page title
			int indexOfSection0 = builder.indexOf("section_0");
			// The title is the whole element whose opening tag contains section_0, ended by the
			// first matching end tag. E.g. <h1 id="section_0">Foo</h1> gives tag "/h1>" and title
			// "Foo".
			if (indexOfSection0 > 0) {
				WikiLog.info("indexOfSection0 = " + indexOfSection0);
				// getting the opening of html tag
				int openingTagStart = builder.lastIndexOf("<", indexOfSection0);
				// getting the tag name
				int tagNameEnd = builder.indexOf(" ", openingTagStart);
				String tagName = "/"
						+ builder.substring(openingTagStart + 1, tagNameEnd)
						+ ">";
				// getting the title
				int closeTagIndex = builder.indexOf(tagName, tagNameEnd);
				String title = builder.substring(openingTagStart,
						closeTagIndex + tagName.length());
				WikiLog.info("Title tag: " + title);
				article.setTitle(Html.fromHtml(title).toString().trim());
			}

			// Get images
			WikiLog.info("Processing img tags");
			int imgTagIndex = builder.indexOf("<img", 0);
			while (imgTagIndex > -1) {
				// Each rewrite adds 6 characters ("https:"). The next search starts at the old tag
				// end, which still lies inside or after the rewritten tag.
				int index = builder.indexOf(">", imgTagIndex) + 1;
				// make protocol-relative image urls absolute
				String newImgTag = builder.substring(imgTagIndex, index)
						.replace("\"//", "\"https://");
				builder.delete(imgTagIndex, index);
				builder.insert(imgTagIndex, newImgTag);

				int lastImgTagIndex = imgTagIndex;
				imgTagIndex = builder.indexOf("<img", index);
				if (lastImgTagIndex == imgTagIndex) {
					break;
				}
			}

			article.setContent(builder.toString());
			// Stays null when no section_0 element was found.
			article.getPage().setTitle(article.getTitle());
			article.setHeadlines(parseHeadlines(builder));
			article.setLanguages(parseLanguages(builder));

		} catch (Exception ex) {
			WikiLog.error("An errror occurred while getting the article.\r\nReason: "+ ex);
            ex.printStackTrace();
		}
		return article;
	}

	/**
	 * The language code is the first host label, e.g. en.m.wikipedia.org gives "en". The title is
	 * the path segment after "wiki", e.g. /wiki/Foo_bar gives "Foo_bar". Returns null with fewer
	 * than two path segments, with no "wiki" segment or none after it, or on a logged parse error.
	 */
	public static ArticleUrl parseWebUrl(Uri url) {
		ArticleUrl article = null;
		WikiLog.info("Parsing wikipedia web url:" + url);
		try {
			String[] subdomains = url.getHost().split("\\.");
			if (subdomains != null && subdomains.length > 0) {
				String languageCode = subdomains[0];
				String languageName = getLanguageName(languageCode);
				if (languageName != null) {
					List<String> segments = url.getPathSegments();
					if (segments == null || segments.size() < 2) {
						return null;
					}

					int wikiIndex = segments.indexOf("wiki");
					if (wikiIndex > -1 && wikiIndex + 1 < segments.size()) {
						String title = segments.get(wikiIndex + 1);
						article = new ArticleUrl(languageName, languageCode,
								url.toString());
						article.setTitle(title);
					}
				}
			}
		} catch (Exception ex) {
			WikiLog.error("Failed to parse wikipedia web url\r\n" + "Reason:"
					+ ex);
		}
		return article;
	}

	/**
	 * Keeps everything after the first "wiki/", query included, and re-parses it on the mobile
	 * host of languageCode.
	 */
	public static ArticleUrl parseMobileUrl(Uri url, String languageCode) {
		ArticleUrl article = null;
		WikiLog.info("Parsing wikipedia wiki url:" + url);

		if (url != null) {
			try {
				String content = url.toString();
				int index = content.indexOf("wiki/");
				if (index >= 0) {
					article = parseWebUrl(Uri.parse(String.format(
							"https://%s.m.wikipedia.org/wiki/%s", languageCode,
							content.substring(index + "wiki/".length()))));
				}
			} catch (Exception ex) {
				WikiLog.error("Failed to parse wikipedia wiki url\r\n"
						+ "Reason:" + ex);
			}
		}
		return article;
	}

	public static String buildWikiUrl(String languageCode, String title,
			boolean encodedUrl) {
		title = title.replace(" ", "_");
		return String.format("https://%s.m.wikipedia.org/wiki/%s", languageCode,
                encodedUrl ? android.net.Uri.encode(title) : title);
	}

	/**
	 * Gets the links to download the articles in other languages.
	 *
	 * @param content
	 *            The article html.
	 * @return The available languages.
	 */
	private static ArrayList<ArticleUrl> parseLanguages(StringBuilder content) {
		WikiLog.info("Parsing languages");

		ArrayList<ArticleUrl> urls = new ArrayList<ArticleUrl>();

		// Reads only up to the first "</ul" after the marker. Without one, substring throws, and
		// getArticle's catch handles it.
		int indexOfLanguageSectionStart = content
				.indexOf("mw-mf-language-section");
		if (indexOfLanguageSectionStart > -1) {
			int indexOfLanguageSectionEnd = content.indexOf("</ul",
					indexOfLanguageSectionStart);
			String languageSection = content.substring(
					indexOfLanguageSectionStart, indexOfLanguageSectionEnd);
			int indexOfNextOpenTag;
			int indexOfOpenTag = languageSection.indexOf("<a");
			while (indexOfOpenTag > -1) {
				int openTagEnd = languageSection.indexOf(">", indexOfOpenTag) + 1;
				String link = languageSection.substring(indexOfOpenTag,
						openTagEnd);
				indexOfNextOpenTag = languageSection.indexOf("<a", openTagEnd);
				// Lower-casing only locates the attribute; the value keeps its original case. The
				// href must be double-quoted.
				int start = link.toLowerCase().indexOf("href=\"");
				String href = link.substring(start + "href=\"".length(), link
						.toLowerCase().indexOf("\"",
								start + "href=\"".length()));
				if (href != null) {
					if (href.startsWith("//")) {
						href = String.format("https:%s", href);
					}
					ArticleUrl url = parseWebUrl(android.net.Uri.parse(href));
					// A link that does not parse is skipped; the rest of the list is still read.
					if (url != null) {
						ArticleUrl languagePage = new ArticleUrl(WikiParser
								.getLanguageName(url.getLanguageCode()),
								url.getLanguageCode(), href);
						// This is a reference comparison. It filters because getLanguageName
						// returns the same interned "Unknown" literal.
						if (languagePage.getLanguageName() != "Unknown") {
							urls.add(languagePage);
						}
					}
				}
				if (indexOfOpenTag == indexOfNextOpenTag) {
					break;
				}
				indexOfOpenTag = indexOfNextOpenTag;
			}
		}
		return urls;
	}

    /**
     * Names and codes are paired by index, so the arrays must line up and the codes array must be
     * at least as long. A repeated code keeps its first position and the last name.
     */
    public static LinkedHashMap<String, String> getLanguages() {
        if(languageNames == null) {
            languageNames = new LinkedHashMap<String, String>();
            final String[] languageNamesArray = App.getAppContext().getResources().getStringArray(R.array.languageEntries);
            final String[] languageCodesArray = App.getAppContext().getResources().getStringArray(R.array.languageValues);
            for (int i = 0; i < languageNamesArray.length; i++) {
                final String code = languageCodesArray[i];
                final String name = languageNamesArray[i];
                languageNames.put(code, name);
            }
        }
        return languageNames;
    }

    /**
     * Gets the name of the language using the code.
     *
     * @param code
     *            The language code.
     * @return The name of the language.
     */
    public static String getLanguageName(String code) {
        // The lookup is case-insensitive, e.g. "EN" finds "en". A null code throws
        // NullPointerException.
        final LinkedHashMap<String, String> languages = getLanguages();
        if(languages.containsKey(code.toLowerCase())) {
            return languages.get(code.toLowerCase());
        }
        return "Unknown";
    }

	/**
	 * Get table of content
	 *
	 * @param content
	 *            The article html.
	 */
	private static ArrayList<Headline> parseHeadlines(StringBuilder content) {
		// Each headline is the element enclosing an "mw-headline" marker. Its text comes from
		// Html.fromHtml and its id from the element's first id=" attribute.
		WikiLog.info("Parsing headlines");
		ArrayList<Headline> headlines = new ArrayList<Headline>();
		int tagNameEnd;
		int closeTagIndex;
		String tagName;
		String closeTag;
		int openingTagStart;
		String headline;
		int indexOfPreviousHeadline;
		// Find the 'mw-headline' class
		int indexOfHeadlineTag = content.indexOf("mw-headline");
		while (indexOfHeadlineTag > -1) {
			// getting the opening of html tag
			openingTagStart = content.lastIndexOf("<", indexOfHeadlineTag);
			// getting the tag name
			tagNameEnd = content.indexOf(" ", openingTagStart);
			tagName = content.substring(openingTagStart + 1, tagNameEnd);
			// getting the closing tag
			closeTag = "/" + tagName + ">";
			closeTagIndex = content.indexOf(closeTag, tagNameEnd);
			// getting the headline
			headline = content.substring(openingTagStart, closeTagIndex
					+ closeTag.length());

			// incase the tag has multiple same tags
			int sameTagCount = countOccurrences(headline, "<" + tagName);
			// A nested tag of the same name closes first, e.g. <span class="mw-headline"
			// id="A"><span>x</span></span>. The end is then moved to the next matching close tag.
			if (sameTagCount > 1
					&& content.indexOf("<" + tagName, openingTagStart + 1) > 0) {
				// adjusting the openingTag start
				openingTagStart = content.lastIndexOf("<",
						indexOfHeadlineTag + 1);
				// adjusting the closingTag end;
				closeTagIndex = content.indexOf(closeTag, closeTagIndex + 1);

				// getting the headline
				headline = content.substring(openingTagStart, closeTagIndex
						+ closeTag.length());
			}

			String headlineText = Html.fromHtml(headline).toString();
			int start = headline.toLowerCase().indexOf("id=\"");

			String headlineId = headline.substring(
					start + "id=\"".length(),
					headline.toLowerCase().indexOf("\"",
							start + "id=\"".length()));

			// getting the previous headline index
			indexOfPreviousHeadline = indexOfHeadlineTag;
			// getting the current headline index
			indexOfHeadlineTag = content.indexOf("mw-headline", closeTagIndex);

			// Searching from the close tag skips the current headline. This check stops the loop
			// if the search does not advance.
			if (indexOfPreviousHeadline == indexOfHeadlineTag) {
				break;
			}
			headlines.add(new Headline(headlineText, headlineId));
		}
		return headlines;
	}

	/**
	 * Uses the desktop host. The Special path makes Downloader follow the redirect.
	 */
	public static Uri getRandomUrl(String languageCode) {
		return Uri.parse(String.format(
				"https://%s.wikipedia.org/wiki/Special:Random", languageCode));
	}

	private static String stripScripts(String content) {
		// Reluctant .*? with DOTALL removes each script block up to its own closing tag, multiline
		// bodies included. On an exception, the content stripped so far is returned.
		try {
			WikiLog.info("Attempting to strip all scripts");
			// note that your pattern should match to the end of the script
			// tag - if you
			// don't include the </script> tag, you will prevent all content
			// from that tag
			// to the end of the file from being displayed in your html
			Pattern p = Pattern.compile("<script[^>]*>(.*?)</script>",
					Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(content);
			content = m.replaceAll("");

			// do the same for links
			p = Pattern
					.compile("(<link\\b.+href=\")(?!http)([^\"]*)(\".*>)");
			// Drops link tags whose href does not start with "http", e.g. relative or "//" links.
			// Without DOTALL, the greedy .+ and .* stay on one line but run to its last ">".
			m = p.matcher(content);
			content = m.replaceAll("");
		} catch (Exception ex) {
			WikiLog.error("Failed to strip all scripts.\r\nReason: " + ex);
		}
		return content;
	}
}
