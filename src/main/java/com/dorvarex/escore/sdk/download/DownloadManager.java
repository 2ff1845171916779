/*
 * Runs the download side of the wall. handleClick chooses by item state between reporting a
 * running download, opening an installed app, and starting a new download. A start checks network
 * and free space, adds a record through RecordStore, registers a DownloadThread in
 * AppSetup.entryCache under the id string, sets state 1 and posts code 1. cancelTask, stopTask and
 * checkStatus pause, stop and clear those cached threads. The UI learns of changes through
 * Messages with what 0 to 3 and the id under "mId", sent to the handler last passed to
 * getInstance.
 */
package com.dorvarex.escore.sdk.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvarex.escore.init.AppSetup;
import com.dorvarex.escore.sdk.CoopConfig;
import com.dorvarex.escore.sdk.cache.DownloadRecord;
import com.dorvarex.escore.sdk.cache.RecordStore;
import com.dorvarex.escore.sdk.util.FileUtils;
import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.util.PackageUtils;
import com.dorvarex.escore.sdk.util.DiskUtils;
import com.dorvarex.escore.sdk.util.StorageUtils;
import com.dorvarex.escore.sdk.widget.UiTexts;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.List;

public class DownloadManager {

	/**
	 * When null, no UI is listening; each send in this package checks it first.
	 */
	public Handler handler;

	public static final DownloadManager instance = new DownloadManager();

	private DownloadManager() {

	}

	/**
	 * The instance is created once, but each call replaces its handler.
	 */
	public static DownloadManager getInstance(Handler handler) {
		instance.setHandler(handler);
		return instance;
	}

	/**
	 * 遍历信息
	 * 
	 * @param wallId
	 * @return WallInfo
	 */
	public static WallInfo findWallInfo(long wallId,
			final List<WallInfo> list) {
		// Locks the list for the scan. It is a linear search where the first id match wins, and it
		// returns null when nothing matches.
		synchronized (list) {
			for (WallInfo info : list) {
				if (wallId == info.id)
					return info;
			}
			return null;
		}
	}

	/**
	 * 保存下载文件记录到本地文件。
	 * 
	 * @param downloadRecord
	 */
	public static void saveDownloadRecord(
			DownloadRecord downloadRecord) {
		try {
			// Any exception from either call is printed, and the record then goes unsaved.
			FileUtils.checkFile(downloadRecord.dir
					+ downloadRecord.fileName);
			RecordStore.getInstance()
					.save(downloadRecord);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	/**
	 * 终止指定的线程。
	 * 
	 * @param key
	 */
	public static void stopTask(String key) {
		// Pauses the thread cached under key; when the cache is empty, nothing is paused.
		synchronized (AppSetup.entryCache) {
			if ((AppSetup.entryCache != null)
					&& (AppSetup.entryCache.size() > 0))
				((DownloadThread) AppSetup.entryCache.get(key)).pause();
		}
	}

	public static boolean isInstalled(Context context, WallInfo wallInfo,
			int mode) {
		// Any installed package sets state 3. In mode 0 a reward claim also starts, but only when
		// requiredDays is a real count (not 0 or -1), pageType is 0, and signStatus is at least
		// requiredDays; for example, requiredDays 3 needs signStatus above 2. Mode 1 leaves the
		// reward to its caller.
		if (PackageUtils.isPackageInstalled(context, wallInfo.packageName)) {
			wallInfo.state = 3;
			if ((mode == 0) && (wallInfo.requiredDays != 0) && (wallInfo.requiredDays != -1)
					&& (wallInfo.pageType == 0)
					&& (CoopConfig.signStatus > wallInfo.requiredDays - 1)) {
				new Thread(new RewardClaimTask(context, wallInfo)).start();
			}
			return true;
		}
		return false;
	}

	/**
	 * 开启新的下载线程.
	 * 
	 * @param context
	 * @param info
	 */
	public static void startDownloadThread(Context context, WallInfo info) {
		// The thread is registered before it starts, so tryDownload's duplicate check and stopTask
		// can find it.
		DownloadThread thread = new DownloadThread(context, info);
		AppSetup.entryCache
				.put(String.valueOf(info.id), thread);
		thread.start();
	}

	/**
	 * 设置消息句柄.
	 * 
	 * @param handler
	 */
	private void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 判断是否已存在下载记录
	 * 
	 * @param context
	 * @param wallInfo
	 * @return
	 */
	public static boolean hasDownloadedFile(Context context,
			WallInfo wallInfo) {
		// Returns false while no record exists yet; otherwise it checks for the file at dir +
		// fileName.
		return (wallInfo.record != null)
				&& (FileUtils.fileExists(context,
						wallInfo.record.dir + wallInfo.record.fileName));
	}

	/**
	 * 创建下载记录
	 * 
	 * @param context
	 * @param wallInfo
	 * @return
	 */
	private static WallInfo prepareRecord(Context context,
			WallInfo wallInfo) {
		// Each call replaces any earlier record with a fresh one built from the item's current
		// fields.
		wallInfo.record = new DownloadRecord();
		wallInfo.record.id = wallInfo.id;
		wallInfo.record.url = wallInfo.resourceUrl;
		wallInfo.record.fileName = wallInfo.fileName;
		wallInfo.record.name = wallInfo.title;
		wallInfo.record.dir = StorageUtils
				.getDownloadDir(context);
		return wallInfo;
	}

	/**
	 * 尝试下载
	 * 
	 * @param context
	 * @param info
	 * @return
	 */
	private boolean tryDownload(Context context, WallInfo info) {
		// Returns true once the checks pass and no task is cached for the id, even if addRecord
		// refuses and nothing starts. It returns false for null info, for a network or space
		// failure, and for a cached task.
		boolean res = false;
		try {
			if (info == null) {
				return false;
			}
			//检查网络和存储空间
			if (!checkNetwork(context, info)) {
				return false;
			}
			//检查是否有缓存任务
			if (AppSetup.entryCache.get(String.valueOf(info.id))!=null) {
				return res;
			}
			res = true;
			//开始下载
			if (RecordStore.getInstance().addRecord(info.record,
					context)) {
				startDownloadThread(context, info);
				// Setting state 1 releases DownloadThread.transfer, which waits while state is 0.
				info.state = 1;
				Toast.makeText(
						context,
						new StringBuilder(String.valueOf(info.title)).append(
								UiTexts.downloadStartText).toString(), Toast.LENGTH_SHORT)
						.show();
				if (instance.handler != null) {
					Message msg = Message.obtain();
					msg.what = 1;
					Bundle data = new Bundle();
					data.putLong("mId", info.id);

					msg.setData(data);
					instance.handler.sendMessage(msg);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 根据网络状态提供提示
	 * 
	 * @param context
	 * @param info
	 * @return
	 */
	private static boolean checkNetwork(Context context, WallInfo info) {
		boolean res = false;
		if (DeviceUtil.isNetworkAvailable(context)) {
			// Free space must be strictly greater than resourceSize; an equal amount is refused
			// with the no-space toast.
			if (DiskUtils.getAvailableStorage(StorageUtils.isExternalStorageMounted()) > info.resourceSize)
				res = true;
			else
				Toast.makeText(context, UiTexts.noSpaceText, Toast.LENGTH_SHORT)
						.show();
		} else {
			Toast.makeText(context, "当前网络不可用, 请检查网络!", Toast.LENGTH_SHORT).show();
		}
		return res;
	}

	public void checkStatus(int wallId) {
		// DownloadStatusTask does the stopping and reporting on its own thread.
		new Thread(new DownloadStatusTask(this, wallId))
				.start();
	}

	/**
	 * 取消当前下载线程
	 * 
	 * @param wallId
	 */
	public void cancelTask(long wallId) {
		// Code 2 (paused) is posted first, then stopTask pauses the cached thread. transfer also
		// comes here when a fetch fails.
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = 2;
			Bundle data = new Bundle();
			data.putLong("mId", wallId);

			msg.setData(data);
			handler.sendMessage(msg);
		}
		stopTask(String.valueOf(wallId));
	}

	public void installByPackage(Context context, String pkg) {
		// PackageAddedTask matches pkg against the cached paused downloads on its own thread.
		new Thread(new PackageAddedTask(this, pkg, context))
				.start();
	}

	/**
	 * Dispatches a list click by state: 1 reports it is downloading, 3 re-checks install rewards and opens the app,
	 * anything else starts a download.
	 */
	public boolean handleClick(Context context, WallInfo wallInfo) {
		boolean res = false;
		switch (wallInfo.state) {
		case 1:
			//正在下载
			if (handler != null) {
				Message handle = Message.obtain();
				handle.what = 1;
				Bundle data = new Bundle();
				data.putLong("mId", wallInfo.id);

				handle.setData(data);
				handler.sendMessage(handle);
			}
			Toast.makeText(context, UiTexts.downloadingText,
					Toast.LENGTH_SHORT).show();
			break;

		case 3:
			//已安装
			if (handler != null) {
				Message handle = Message.obtain();
				handle.what = 3;
				Bundle data = new Bundle();
				data.putLong("mId", wallInfo.id);

				handle.setData(data);
				handler.sendMessage(handle);
			}
			isInstalled(context, wallInfo, 0);
			PackageUtils.launchApp(context, wallInfo.packageName);
			break;
		default:
			// Every state other than 1 and 3, for example 0 or 2, gets a fresh record and a
			// download attempt; transfer resumes from the bytes already on disk.
			res = tryDownload(context, prepareRecord(context,
					wallInfo));
		}
		return res;
	}

}
