package cn.com.synefen.wallpaper.data;

/**
 * Has no setters or constructor arguments, so thumbUrl and state stay null unless filled
 * elsewhere.
 */
public class OnlineWallpaper {

	private String thumbUrl;
	private String state;

	public String getThumbUrl() {
		return this.thumbUrl;
	}

	public String getState() {
		return this.state;
	}
}
