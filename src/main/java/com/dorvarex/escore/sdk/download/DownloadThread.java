/*
 * Runs one item's download. run logs action 5 when pageType is nonzero or reportMode is 0, starts
 * transfer on a second thread, and then updates a progress notification every 900 ms until running
 * turns false. transfer streams the file with HTTP range requests and publishes downloadedSize,
 * which the notification loop reads. pause clears running, sets state 2, opens permissions on
 * files under a /data/ path, and starts DownloadReportTask under the same condition as action 5.
 */
package com.dorvarex.escore.sdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.dorvarex.escore.sdk.CoopConfig;
import com.dorvarex.escore.sdk.util.DiskUtils;
import com.dorvarex.escore.sdk.widget.UiTexts;
import com.dorvarex.escore.sdk.widget.WallInfo;

/**
 * Shows a progress notification until running is cleared, while transfer() fetches the file.
 */
public class DownloadThread extends Thread {
	Context context;

	/**
	 * Shared by the notification loop, the transfer loop and pause; it is volatile so that a write
	 * from one thread is seen by the others.
	 */
	public volatile boolean running = true;

	public WallInfo info;

	public DownloadThread(Context context, WallInfo info) {
		this.context = context;
		this.info = info;
	}

	/**
	 * 暂停任务。
	 */
	public void pause() {
		try {
			this.running = false;
			if (this.info.state != 2) {
				this.info.state = 2;
			}
			// Under a /data/ path the directory gets mode 775 (rwxrwxr-x), and so does the file
			// when it resolves inside that directory.
			if (this.info.record.dir.contains("/data/")) {
				String[] dirCommand = { "chmod", "775", this.info.record.dir };
				try {
					java.lang.Runtime.getRuntime().exec(dirCommand);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String filePath = this.info.record.dir + this.info.record.fileName;
				try {
					// The file is changed only when its canonical path lies under the directory,
					// so a fileName containing ".." or a symlink that leads out is left alone.
					if (isInsideDir(this.info.record.dir, filePath)) {
						String[] fileCommand = { "chmod", "775", filePath };
						java.lang.Runtime.getRuntime().exec(fileCommand);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if ((this.info.pageType != 0) || (CoopConfig.reportMode == 0))
				new Thread(new DownloadReportTask(this)).start();
			DownloadManager.hasDownloadedFile(this.context,
					this.info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isInsideDir(String dir, String path)
			throws IOException {
		// Compares canonical paths and requires a separator after the base, so /a/bc does not
		// count as inside /a/b.
		String base = new File(dir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * Fetches the package from record.url into record.dir + fileName, going on from the bytes already
	 * there, with downloadedSize (0..1) moving. A finished file ends the task (pause: state 2) and goes to
	 * the package installer; a failed transfer is paused through cancelTask, so a later tap goes on.
	 */
	void transfer() {
		// tryDownload marks the task downloading just after starting this thread
		while (this.info.state == 0 && running)
			SystemClock.sleep(10);
		try {
			File file = new File(this.info.record.dir + this.info.record.fileName);
			file.getParentFile().mkdirs();
			// The bytes already on disk set the resume point; for example, 40000 bytes sends
			// Range: bytes=40000-.
			long have = file.length();
			HttpURLConnection conn = (HttpURLConnection) new URL(this.info.record.url).openConnection();
			if (have > 0)
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
				throw new IOException("HTTP " + code);
			// A 200 reply means the whole file is coming, so counting restarts at 0 and the file
			// is overwritten; only a 206 reply appends.
			if (code == HttpURLConnection.HTTP_OK)
				have = 0;
			// The total is the resume offset plus this response's length, and an unknown length
			// (-1) counts as 0. For example, 40000 on disk plus 60000 sent gives 100000, so after
			// 10000 more bytes downloadedSize is 0.5.
			long total = have + Math.max(conn.getContentLength(), 0);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL);
			byte[] buffer = new byte[4096];
			// running is checked before each read, so a stop takes effect after at most one more
			// 4096-byte buffer.
			for (int n; running && (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				have += n;
				this.info.record.downloadedSize = total > 0 ? (double) have / total : 0;
			}
			out.close();
			in.close();
			// If running is still true, the copy ended at end of stream rather than by a stop.
			// pause then ends the notification loop and sets state 2 before the installer opens.
			if (running) {
				pause();
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(install);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A bad status or an I/O error goes through cancelTask, which posts code 2 and pauses
			// the cached thread; the partial file is kept for a resume.
			DownloadManager.instance.cancelTask(this.info.id);
		}
	}

	@Override
	public void run() {
		try {
			if ((this.info.pageType != 0) || (CoopConfig.reportMode == 0)) {
				ServerRequests.sendActionLog(this.context, 5,
						this.info.id, this.info.pageType, this.info.bannerTag,
						new StringBuilder().append(this.info.id).toString());
			}
			// transfer runs on its own thread so that this thread can drive the notification.
			new Thread(new Runnable() {
				public void run() {
					transfer();
				}
			}).start();
			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			Intent cancelIntent = new Intent(
					"com.emar.escore.sdk.NOTIFY_DOWNLOADING_CANCEL");
			Bundle bundle = new Bundle();
			// The same Math.abs(id) is used for notify and cancel, so both refer to one
			// notification per item.
			bundle.putInt("notify_downloading_id", Math.abs(this.info.id));
			cancelIntent.putExtras(bundle);
			// Using the item id as the request code together with FLAG_UPDATE_CURRENT gives each
			// item its own PendingIntent, whose extras are replaced on reuse.
			PendingIntent contentIntent = PendingIntent.getBroadcast(this.context,
					this.info.id, cancelIntent,
					PendingIntent.FLAG_UPDATE_CURRENT); // notification端下载可取消设置
			Intent clearIntent = new Intent(
					"com.emar.escore.sdk.NOTIFY_CANCEL");
			Bundle bd = new Bundle();
			bd.putString("notify_clear", "notify_clear_all");
			bd.putInt("notify_clear_id", this.info.id); // notification端与下载器需关联的通知信息
			clearIntent.putExtras(bd);
			notification.deleteIntent = PendingIntent.getBroadcast(context,
					this.info.id, clearIntent, PendingIntent.FLAG_UPDATE_CURRENT); // notification端手动清除后使之下载取消设置
			// The do-while posts at least one update, each 900 ms after the previous one, even
			// when running is already false.
			do {
				SystemClock.sleep(900);
				StringBuilder progress = new StringBuilder(
						String.valueOf(UiTexts.progressText)).append(
						DiskUtils.formatPercent(info.record.downloadedSize));
				notification.setLatestEventInfo(this.context, this.info.title,
						progress.toString(), contentIntent);
				((NotificationManager) this.context
						.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
						Math.abs(this.info.id), notification);
			} while (running);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The notification is cancelled only when running has been cleared; if an exception ended
		// the loop while running was true, the last notification stays.
		if (!running) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
			.cancel(Math.abs(info.id)); // notification端控制属性结束设置
		}
	}

}
