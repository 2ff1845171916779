package com.dorvarex.escore.sdk.cache;

/**
 * 下载记录; downloadedSize is the fraction done (0..1).
 */
public class DownloadRecord {
	/**
	 * Key of this record's entry in the .records file.
	 */
	public int id;
	public String url;
	public String fileName;
	public String name;
	public String dir;
	public double downloadedSize;
}
