package cn.com.synefen.theme.update;

import java.io.Serializable;

/**
 * Serializable theme summary; the serialVersionUID must stay 1 for already serialized copies to
 * read back.
 */
public class ThemeUpdateInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String summary;
	private String author;
	private boolean updatable;
	private String path;

	public String getName() {
		return name;
	}
	
	public ThemeUpdateInfo(int id, String name, String summary, String author, boolean updatable,
			String path) {
		this.id = id;
		this.name = name;
		this.summary = summary;
		this.author = author;
		this.updatable = updatable;
		this.path = path;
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

	public String getPath() {
		return path;
	}

}
