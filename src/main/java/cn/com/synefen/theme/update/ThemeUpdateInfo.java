/*
 * Serializable value object describing one theme update. Id, name, preview url and update time are
 * fixed at construction, while the summary and the updatable flag can be changed.
 */
package cn.com.synefen.theme.update;

import java.io.Serializable;

public class ThemeUpdateInfo implements Serializable{

	/**
	 * Kept fixed so that instances serialized earlier still deserialize while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String summary;
	private String previewUrl;
	private boolean updatable;
	private String updateTime;

	public String getName() {
		return name;
	}
	
	public ThemeUpdateInfo(int id, String name, String summary, String previewUrl, boolean updatable,
			String updateTime) {
		this.id = id;
		this.name = name;
		this.summary = summary;
		this.previewUrl = previewUrl;
		this.updatable = updatable;
		this.updateTime = updateTime;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getId() {
		return id;
	}

	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}

	public String getUpdateTime() {
		return updateTime;
	}

}
