package com.dorvarex.escore.sdk.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 下载记录存储: one line per record in the download dir's ".records" file (id = url|fileName|downloadedSize).
 */
public class RecordStore {
	private static RecordStore instance = null;

	public static RecordStore getInstance() {
		if (instance == null)
			instance = new RecordStore();
		return instance;
	}

	/**
	 * 添加下载记录; false when the record has no url or its dir cannot be made.
	 */
	public boolean addRecord(DownloadRecord record, Context context) {
		if (record == null || record.url == null || record.url.trim().equals(""))
			return false;
		File dir = new File(record.dir);
		if (!dir.exists() && !dir.mkdirs())
			return false;
		save(record);
		return true;
	}

	/**
	 * Synchronized because each save reads the whole file, changes one entry and rewrites it;
	 * concurrent saves would drop each other's changes.
	 */
	public synchronized void save(DownloadRecord record) {
		File file = new File(record.dir, ".records");
		Properties p = new Properties();
		try {
			if (file.exists()) {
				FileInputStream in = new FileInputStream(file);
				p.load(in);
				in.close();
			}
			// A record with the same id replaces the earlier entry; the value joins url, fileName
			// and downloadedSize with "|".
			p.setProperty(String.valueOf(record.id), record.url + "|" + record.fileName + "|" + record.downloadedSize);
			FileOutputStream out = new FileOutputStream(file);
			p.store(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
