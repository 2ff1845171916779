package com.selrorio.adwall.obj;

//渠道列表
public class Ration implements Comparable<Ration> {
	
	public Ration() {
	}
	
	public Ration(String name) {
		this.name = name;
	}

	/**
	 * Defaults are empty strings and zero, so a Ration built with either constructor has no null
	 * fields.
	 */
	public String nid = "";// ration ID 渠道ID
	public int type = 0; // ration Type 渠道类型
	public String name = ""; // ration name 渠道名称
	public double weight = 0;
	public String key = "";
	public String key2 = "";
	public String key3 = "";
	public int type2 = 1;
	public int priority = 0; // ration's priority 渠道优先级
	public String logo = ""; // ration's logo 渠道logo
	
	public String getTitle() {
		return name;
	}
	
	public void setTitle(String str) {
		name = str;
	}

	@Override
	public int compareTo(Ration another) {
		//按渠道优先级排序
		if (priority < another.priority) {
			return -1;
		}
		if (priority > another.priority) {
			return 1;
		}
		return 0;
	}
}
