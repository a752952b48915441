package lorrator.android.wikiexplorer.article;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.WikiLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class Downloader {
	/**
	 * Returns the response body with one "\n" after each line. A download error, such as an HTTP
	 * error status or no network, is logged and thrown as an IOException.
	 */
	public static String download(String url) throws IOException {
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		StringBuilder htmlContent = new StringBuilder();

		WikiLog.info("NetworkHelper.downloadString " + url);

		// The scheme follows the SSL setting. replace rewrites every occurrence in the string, not
		// just the scheme. If the setting cannot be read, the URL is used unchanged.
		try {
			WikiLog.info("Checking if ssl is enabled");
			// if ssl is enabled then download pages using ssl
			if (url
					.startsWith("http://")
					&& App.getSettings().isUseSsl()) {
				url = url.replace("http://", "https://");
			} else if (url.startsWith("https://")
					&& !App.getSettings().isUseSsl()) {
				// if ssl is disabled then download pages without ssl
				url = url.replace("https://", "http://");
			}
		} catch (Exception ex) {
			WikiLog.error("An exception occurred: " + ex);
			ex.printStackTrace();
		}

		try {
			urlConnection = (HttpURLConnection) new URL(url)
					.openConnection();

			// only special pages follow redirects
			if (url.toLowerCase().contains("/special")) {
				// The check is case-insensitive, so e.g. /wiki/Special:Random follows its redirect
				// to an article.
				urlConnection.setInstanceFollowRedirects(true);
			} else {
				urlConnection.setInstanceFollowRedirects(false);
			}

			// Decoded with the platform default charset.
			reader = new BufferedReader(new InputStreamReader(urlConnection
					.getInputStream()));

			String line;
			while ((line = reader.readLine()) != null) {
				htmlContent.append(line + "\n");
			}
			StringBuilder builder = new StringBuilder();
			Map<String, List<String>> map = urlConnection.getHeaderFields();
			for (Map.Entry<String, List<String>> entry : map.entrySet()) {
				builder.append("Key : " + entry.getKey() + " ,Value : "
						+ entry.getValue() + "\r\n");
			}
            WikiLog.info("NetworkHelper headers:"+builder);
		} catch (Exception ex) {
			WikiLog
					.error("An exception occurred while downloading data.\r\nReason: "
							+ ex);
			ex.printStackTrace();
			throw new IOException(ex);
		} finally {
			if (urlConnection != null) {
				WikiLog.info("Disconnecting the http connection");
				urlConnection.disconnect();
			}
			if (reader != null) {
				reader.close();
			}
		}
		return htmlContent.toString();
	}
}
