/*
 * Holds one nearby article parsed from a geosearch reply: its title, its thumbnail address (null
 * when the page had none), its first coordinate pair, and the task that built it.
 */
package lorrator.android.wikiexplorer.fragments;

public class GeoArticle
{
	final GeoArticlesTask task;
	String title, thumbnailUrl;
	double latitude, longitude;

	public GeoArticle(GeoArticlesTask task, String title, String thumbnailUrl, double latitude, double longitude)
	{
		this.task = task;
		this.title = title;
		this.thumbnailUrl = thumbnailUrl;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getTitle()
	{
		return title;
	}

	/**
	 * @return the latitude
	 */
	public double getLatitude()
	{
		return latitude;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude()
	{
		return longitude;
	}
}
