package cn.com.synefen.wallpaper.data;

/**
 * One online list cell: its thumbnail and its state ("download" once stored).
 */
public class OnlineWallpaper {

	private String thumbUrl;
	private String state;

	public OnlineWallpaper(String thumbUrl, String state) {
		this.thumbUrl = thumbUrl;
		this.state = state;
	}

	public String getThumbUrl() {
		return this.thumbUrl;
	}

	public String getState() {
		return this.state;
	}
}
