package cn.com.synefen.theme.update;

/**
 * One downloaded (local) theme as the local grid shows it.
 */
public class OfflineThemeInfo {
	private int id;
	private String title;
	private String summary;
	private String imageUrl;
	private boolean hasNewVersion;
	private String updateTime;

	public OfflineThemeInfo(int id, String title, String summary, String imageUrl, boolean hasNewVersion,
			String updateTime) {
		this.id = id;
		this.title = title;
		this.summary = summary;
		this.imageUrl = imageUrl;
		this.hasNewVersion = hasNewVersion;
		this.updateTime = updateTime;
	}

	public int getId() {
		return id;
	}

	/**
	 * Same value as getId.
	 */
	public int getThemeId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the summary text, so setSummary changes what this reports.
	 */
	public String getState() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean hasNewVersion() {
		return hasNewVersion;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
