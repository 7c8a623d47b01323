/*
 * Plain mutable holder for one popup placement's settings, filled from JSON config by
 * PreloadManager.
 */
package app.ads.popup;

public class AdInfo {
	public String type;
	public String clickUrl;
	public String adUnit;
	public String placementId;
	public String title;
	public String description;
	public String imageUrl = "";
	public long countdownSeconds;
	public long intervalSeconds;
	public int maxShows;
}
