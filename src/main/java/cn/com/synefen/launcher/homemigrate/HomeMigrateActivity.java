/*
 * Lists the other home-screen apps installed on the device whose launcher content providers still
 * hold desktop items, and copies those shortcuts and folders into this launcher's favorites table.
 * onCreate works out which local screens are free, filters the installed launchers, counts their
 * items on a worker thread, and builds the list once the handler gets FINISH_QUERY_APPNUM. Tapping
 * a row opens a confirm dialog with an optional backup box. Confirming can first export the
 * current favorites to XML and PNG files, then posts ONCLICK_OK, whose worker thread runs
 * homeMigrate. homeMigrate maps source screens onto free local screens, adding screens if needed,
 * inserts the rows, and reports back through mHandler messages. A broadcast then closes the
 * activity.
 */
package cn.com.synefen.launcher.homemigrate;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.dialog.AlertDialogF;
import cn.com.synefen.dialog.ProgressDialogF;
import cn.com.synefen.launcher.BackupHelper;
import cn.com.synefen.launcher.EditScreen;
import cn.com.synefen.launcher.FavoritesContract;
import cn.com.synefen.launcher.Launcher;
import cn.com.synefen.launcher.LauncherRefresher;
import cn.com.synefen.launcher.icons.BitmapLoader;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.xmlpull.v1.XmlSerializer;

public class HomeMigrateActivity extends Activity {

	/**
	 * Message codes handled by mHandler. Worker threads post them so that toasts, dialogs and list
	 * setup run on the main thread.
	 */
	private static final int ONCLICK_OK = 1;
	private static final int ONCLICK_CANCEL = 2;
	private static final int FINISH_QUERY_APPNUM = 3;
	private static final int HOME_MIGRATE_FAILED = 4;
	private static final int HOMEMIGRATE_SUCCESSFUL = 5;
	private static final int NO_MORE_SCREEN_TO_MIGRATE = 6;
	private ListView lv_homemigrate;
	private ProgressDialogF progressDialog = null;
	private List<ResolveInfo> list;
	/**
	 * Index-aligned with list: entry i holds readHomeMigrateAppNum(list.get(i)). The background
	 * thread in onCreate fills it before FINISH_QUERY_APPNUM is posted.
	 */
	private int[] iconNums;
	/**
	 * Public and static so it can be read from outside this class. onCreate sets it to false.
	 */
	public static boolean isFinished = true;
	/**
	 * Free local screen indices, in the iteration order of emptyScreen. In homeMigrate the i-th
	 * entry receives the i-th smallest source screen. Screens added during an import are appended
	 * here, so the list outlives one import attempt.
	 */
	private List<Integer> listScreen;
	/**
	 * Every index below the launcher's screen count that is not in the occupied set returned by
	 * Launcher.setUmEmptyScreens.
	 */
	private Set<Integer> emptyScreen;
	/** 表收藏项中个项的标识 */
	static final String TABLE_FAVORITES = "favorites";
	/**
	 * Mirrors the dialog's backup checkbox. The positive button reads it to decide whether
	 * backup() runs before the import starts.
	 */
	private boolean isBackup = false;
	/**
	 * Directory for backup.xml and the exported icon PNGs. It ends with a separator because file
	 * names are appended to it directly.
	 */
	String backupPath;
	long _id = 1000;

	static final String TAG = "HomeMigrateActivity";

	/**
	 * Must run only after list and iconNums are filled, which is why the FINISH_QUERY_APPNUM
	 * handler calls it. Each row click builds a fresh dialog whose checkbox and buttons act on the
	 * shared isBackup field.
	 */
	private void setupView() {
		HomeMigrateAdapter homeMigrateAdapter = new HomeMigrateAdapter(this,
				list, iconNums);
		lv_homemigrate.setAdapter(homeMigrateAdapter);
		lv_homemigrate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View itemView, int position, long id) {

				final AlertDialogF.Builder builder = new AlertDialogF.Builder(
						HomeMigrateActivity.this);
				LayoutInflater inflater = LayoutInflater
						.from(HomeMigrateActivity.this);
				View view = inflater.inflate(R.layout.homemigrate_dialog_middle,
						null);
				CheckBox cb = (CheckBox) view
						.findViewById(R.id.cb_homemigrate_backup);
				// isBackup starts from the box of each new dialog, and the listener keeps it in step
				// with the box while this dialog is open.
				isBackup = cb.isChecked();
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isBackup = true;
						} else {
							isBackup = false;
						}
					}
				});
				builder.setTitle(R.string.import_home)
						.setView(view, 5, 5, 5, 5)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The row's tag is the ResolveInfo that getView stored for this
								// position. It is rewritten on every getView, so recycled rows
								// still carry the right launcher.
								ResolveInfo bean = (ResolveInfo) itemView
										.getTag();
								Message msg = mHandler.obtainMessage(
										ONCLICK_OK, bean);

								// backup() runs on the main thread before the import is queued, so
								// the exported XML captures the favorites as they were before any
								// imported rows are added.
								if (isBackup) {
									backup();
								}
								Log.e("CJY", "isBackup = " + isBackup);
								mHandler.sendMessage(msg);
							}
						});
				AlertDialogF alertDialog = (AlertDialogF) builder
						.create(R.style.FetionTheme_Dialog_Alert);
				alertDialog.show();
			}
		});
	}

	/**
	 * Created as an instance field while the activity is built on the main thread, so it is bound
	 * to the main looper. This lets worker threads send it messages and have the UI work done
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case FINISH_QUERY_APPNUM:
				// The wait dialog shown in onCreate is dismissed, and only then is the adapter
				// attached, because iconNums is complete at this point.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				setupView();
				break;

			// homeMigrate runs off the main thread and posts its own result message (success,
			// failure or no-more-screens). Only when it returns true does this thread pause 500
			// ms, refresh the launcher and broadcast the close request that mBroadcastReceiver
			// turns into finish().
			case ONCLICK_OK:
				final ResolveInfo bean = (ResolveInfo) msg.obj;
				// 执行可搬家操作
				showWaitDialog("桌面导入中...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (homeMigrate(bean)) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							refreshLauncher();
							// The import is done: close this screen.
							sendBroadcast(new Intent("shutDownHomemigrateActivity"));
						}
					}
				}).start();

				break;
			case HOME_MIGRATE_FAILED:
				Toast.makeText(HomeMigrateActivity.this,
						"桌面导入失败",
						Toast.LENGTH_SHORT).show();
				dismissWaitDialog();
				break;
			case HOMEMIGRATE_SUCCESSFUL:
				dismissWaitDialog();
				Toast.makeText(HomeMigrateActivity.this,
						"导入桌面成功",
						Toast.LENGTH_SHORT).show();
				break;
			// The refresh is needed because homeMigrate may already have raised and persisted the
			// screen count before giving up.
			case NO_MORE_SCREEN_TO_MIGRATE:
				Toast.makeText(HomeMigrateActivity.this,
						"桌面屏幕已满，无法导入",
						Toast.LENGTH_SHORT).show();
				refreshLauncher();
				dismissWaitDialog();
				break;
			default:
				break;
			}

		}

	};
	
	/**
	 * Row views for the launcher list. Icon and label are resolved once per position through
	 * PackageManager and kept in mCachedInfos. The nums argument is not stored.
	 */
	public class HomeMigrateAdapter extends BaseAdapter{
		private HashMap<Integer, AppCacheEntry> mCachedInfos = new HashMap<Integer, AppCacheEntry>();

		private Context mContext;
		private List<ResolveInfo> mResolveInfos;
		
		public HomeMigrateAdapter(Context context,List<ResolveInfo> infos, int[] nums) {
			mContext = context;
			mResolveInfos = infos;
		}

		@Override
		public int getCount() {
			return mResolveInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mResolveInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homemigrate_list, null);
			}
			ResolveInfo resolveInfo = mResolveInfos.get(position);
			PackageManager packageManager = mContext.getPackageManager();
			ImageView launcher_icon = (ImageView) convertView.findViewById(R.id.item_homemigrate_launcher_icon);
			TextView launcher_name = (TextView) convertView.findViewById(R.id.item_homemigrate_launcher_name);
			
			// The cache is keyed by position. This holds only because the list is not changed
			// after the adapter is created.
			AppCacheEntry ace = mCachedInfos.get(position);
			if (ace == null) {
				ace = new AppCacheEntry();
				String pkgName = resolveInfo.activityInfo.packageName;
				try {
					PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName, 0);
					Drawable icon = pkgInfo.applicationInfo.loadIcon(packageManager);
					if (!BitmapLoader.contains(pkgName)) {
						pkgName = pkgName.replace(".", "_");
					}
					ace.icon = icon;
					ace.label = resolveInfo.loadLabel(packageManager).toString();
				} catch (Exception e) {
					e.printStackTrace();
					ace.label = "";
				}
				mCachedInfos.put(position, ace);
			}
			
			launcher_icon.setImageDrawable(ace.icon);
			launcher_name.setText(ace.label);
			convertView.setTag(resolveInfo);
			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. The close receiver is registered first, the free screens are
		// computed before any import can run, and progressDialog must exist before showWaitDialog
		// uses it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_migrate);
		IntentFilter filter = new IntentFilter();
		filter.addAction("shutDownHomemigrateActivity");
		this.registerReceiver(mBroadcastReceiver, filter);
		// The returned set is treated as the screens already in use. For example, with 5 screens
		// and {0, 2} returned, emptyScreen becomes {1, 3, 4}.
		Set<Integer> occupiedScreens = Launcher.setUmEmptyScreens();
		emptyScreen = new HashSet<Integer>();
		for (int i = 0; i < Launcher.FETION_SCREEN_COUNT; i++) {
			emptyScreen.add(i);
			Log.w(TAG, "emptyScreen = " + emptyScreen);
		}
		emptyScreen.removeAll(occupiedScreens);
		listScreen = new ArrayList<Integer>();
		listScreen.addAll(emptyScreen);

		// The one dialog instance that showWaitDialog and dismissWaitDialog reuse for both the
		// query phase and the import phase.
		progressDialog = new ProgressDialogF(this);
		backupPath = Environment.getExternalStorageDirectory().getPath()
				+ "/FetionLauncher/backup/";
		lv_homemigrate = (ListView) this.findViewById(R.id.lv_homemigrate);
		isFinished = false;
		showWaitDialog("正在查询可搬家的桌面");

		// 获取手机中安装的其他HOME应用
		list = queryLaunchers();

		Log.e(TAG, "list.size() = " + list.size());

		// Recounts each remaining launcher to fill iconNums. It then hands off to the main thread
		// through FINISH_QUERY_APPNUM so that setupView runs there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				iconNums = new int[list.size()];
				for (int i = 0; i < list.size(); i++) {
					iconNums[i] = readHomeMigrateAppNum(list.get(i));
				}
				Message msg = mHandler.obtainMessage(FINISH_QUERY_APPNUM);
				mHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 扫描可搬家桌面
	 */
	public static List<ResolveInfo> queryLaunchers() {
		// Uses the application context, so it can be called statically. It resolves all HOME
		// activities, keeps only the package names listed below, removes duplicates by package,
		// then drops launchers whose provider reports no importable items.
		Context context = LauncherApplication.getInstance();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		// Walks backwards so that removing an entry does not shift any index that has not been
		// checked yet.
		for (int index = list.size() - 1; index >= 0; index--) {
			String packageName = list.get(index).activityInfo.packageName;
			if (packageName != null
					&& !(packageName.equals("com.android.launcher")
							|| packageName.equals("com.fede.launcher")
							|| packageName.equals("com.lge.launcher")
							|| packageName.equals("com.htc.launcher")
							|| packageName.equals("org.adw.launcher")
							|| packageName.equals("org.adw.launcher_dount")
							|| packageName.equals("org.adwfreak.launcher")
							|| packageName.equals("com.tencent.qqlauncher")
							|| packageName.equals("com.qihoo360.launcher")
							|| packageName.equals("com.sec.android.app.twlauncher")
							|| packageName.equals("com.sec.android.app.launcher")
							|| packageName.equals("com.android.launcher2")
							|| packageName.equals("com.yulong.android.launcher")
							|| packageName.equals("com.baidu.launcher")
							|| packageName.equals("com.miui.mihome2")
							)) {
				list.remove(index);
			}
		}

		// 去重复
		for (int i = 0; i < list.size(); i++) {
			// Scans from the end down to i+1 and removes later duplicates, so the first occurrence
			// of each package is kept. For example, [a, b, a] becomes [a, b].
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(i).activityInfo.packageName
						.equals(list.get(j).activityInfo.packageName)) {
					list.remove(j);
				}
			}

		}

		for (int i = 0; i < list.size(); i++) {
			// Launchers with nothing to import are removed. i is stepped back so the entry that
			// moves into the freed slot is not skipped.
			if (readHomeMigrateAppNum(list.get(i)) == 0) {
				list.remove(i);
				i--;
			}
		}

		return list;
	}

	/**
	 * 获取可搬家桌面中的应用个数。>0才算可搬家。
	 */
	private static int readHomeMigrateAppNum(ResolveInfo info) {
		// The URI can depend on a query of its own (see getUri), so one count may hit the provider
		// more than once.
		Uri uri = getUri(info.activityInfo.packageName);
		return queryAppsNum(uri, info.activityInfo.packageName);
	}

	private static Uri getUri(String packageName) {
		StringBuffer UriBuffer = new StringBuffer("content://");
		if ("com.android.launcher".equals(packageName)) {
			UriBuffer.append("com.android.launcher.settings");
		} else if ("com.fede.launcher".equals(packageName)) {
			UriBuffer.append("com.fede.launcher.settings");
		} else if ("com.lge.launcher".equals(packageName)) {
			UriBuffer.append("com.lge.launcher.settings");
		} else if ("com.htc.launcher".equals(packageName)) {
			UriBuffer.append("com.htc.launcher.settings");
		} else if ("org.adw.launcher".equals(packageName)) {
			UriBuffer.append("org.adw.launcher.settings");
		} else if ("org.adwfreak.launcher".equals(packageName)) {
			UriBuffer.append("org.adwfreak.launcher.settings");
		} else if ("org.adw.launcher_dount".equals(packageName)) {
			UriBuffer.append("org.adw.launcher_dount.settings");
		} else if ("com.tencent.qqlauncher".equals(packageName)) {
			UriBuffer.append("com.tencent.qqlauncher.settings");
		} else if ("com.qihoo360.launcher".equals(packageName)) {
			UriBuffer.append("com.qihoo360.launcher.settings");
		} else if ("com.baidu.launcher".equals(packageName)) {
			UriBuffer.append("com.baidu.launcher.settings");
		} else if ("com.miui.mihome2".equals(packageName)) {
			UriBuffer.append("com.miui.mihome2.settings");
		} else if ("com.sec.android.app.twlauncher".equals(packageName)) {
			UriBuffer.append("com.sec.android.app.twlauncher.settings");
		} else if ("com.sec.android.app.launcher".equals(packageName)) {
			UriBuffer.append("com.sec.android.app.launcher.settings");
		} else if ("com.android.launcher2".equals(packageName)) {
			UriBuffer.append("com.android.launcher2.settings");
		} else if ("com.yulong.android.launcher".equals(packageName)) {
			UriBuffer.append("com.android.launcher.settings");
		}

		UriBuffer.append("/");
		UriBuffer.append("favorites");
		Uri uri = Uri.parse(UriBuffer.toString());
		// For this one package the primary authority is probed first. If it reports zero items,
		// the launcher2 authority is used instead, so an empty result there falls through to the
		// other provider.
		if ("com.android.launcher".equals(packageName)) {
			if (queryAppsNum(uri, packageName) == 0) {
				uri = Uri.parse("content://com.android.launcher2.settings"
						+ "/favorites");
			} else {
				uri = Uri.parse(UriBuffer.toString());
			}
		}


		return uri;
	}

	/**
	 * 查询可搬家桌面包含多少个应用。>0才算可搬家
	 */
	private static int queryAppsNum(Uri uri, String packageName) {
		// Counts two groups and adds them. The first is desktop items (container -100, item types
		// 0 to 3) whose cell lies in a 4x4 grid and whose span is 1 to 4. The second is app or
		// shortcut items inside folders (container > 0). On any exception the count reached so far
		// is returned. For example, 7 desktop rows plus 3 folder children gives 10.
		Context context = LauncherApplication.getInstance();
		int total = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null,
					" appWidgetId = -1 and container = -100 and "
							+ "(itemType = 0 or itemType = 1 or itemType = 2 or itemType = 3) and "
							+ "(cellX >= 0 and cellX < 4) and "
							+ "(cellY >=0 and cellY < 4) and "
							+ "(spanX > 0 and spanX < 5) and "
							+ "(spanY > 0 and spanY < 5) ", null, null);
			// The first cursor is closed here because the variable is reused for the second query.
			// The finally block only sees the second cursor.
			if (cursor != null) {
				total = cursor.getCount();
				cursor.close();
			}

			cursor = context.getContentResolver().query(uri, null,
					" appWidgetId = -1 and " + " container > 0 and "
							+ "(itemType = 0 or itemType = 1) ", null, null);
			if (cursor != null) {
				total += cursor.getCount();
				return total;
			}
		} catch (Exception e) {
			Log.e("CJY", "Qurey apps num error!", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return total;
	}

	private void showWaitDialog(String title) {
		// Indeterminate and not cancelable, so the user cannot dismiss it while a worker thread is
		// still running.
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(title);
		progressDialog.show();
	}

	private void dismissWaitDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Starts the launcher activity, finishes this one, then kills the whole process. Any pending
	 * handler messages or worker threads die with it.
	 */
	public void rebootProcess() {
		Log.w(TAG, "android.os.Process.killProcess : " + android.os.Process.myPid());
		Intent intent = new Intent(HomeMigrateActivity.this, Launcher.class);
		startActivity(intent);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * Runs on the ONCLICK_OK worker thread. It returns true only after HOMEMIGRATE_SUCCESSFUL has
	 * been posted. It returns false after posting NO_MORE_SCREEN_TO_MIGRATE, or
	 * HOME_MIGRATE_FAILED for any exception. It also changes static Launcher fields and shared
	 * preferences from this thread.
	 */
	private boolean homeMigrate(ResolveInfo bean) {
		String packageName = bean.activityInfo.packageName;
		Uri uri = getUri(packageName);
		// Passing -1 selects desktop items. If either query fails it returns null. findNeedScreens
		// then returns null, the size() call below throws, and the catch posts
		// HOME_MIGRATE_FAILED.
		ArrayList<HomeItem> Apps = queryLauncherApps(uri, -1, bean.activityInfo.packageName);
		ArrayList<HomeFolderItem> Folders = queryLauncherFolders(uri, bean.activityInfo.packageName);

		Cursor cursor = null;
		// The smallest source screen number, used below to drop apps placed too far from the first
		// source screen.
		int minScreen = findMinScreenNumAndCheckData(Apps, Folders);
		try {
			HashMap<Integer, Integer> mHashMap = new HashMap<Integer, Integer>();
			ArrayList<Integer> screennum = findNeedScreens(Apps, Folders);
			int mSize = screennum.size();
			// Extra screens are needed only when the source uses more distinct screens than there
			// are free local ones. For example, source screens [0, 1, 3] with free screens [2, 4]
			// need 1 more.
			if (screennum.size() > listScreen.size()) {
				Launcher.isAllAppShow = false;
				SharedPreferences sharedPreferences = getSharedPreferences("ScreenData",
						Launcher.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				int mExtensionNum = screennum.size() - listScreen.size();
				for (int m = 0; m < mExtensionNum; m++) {
					// Adding stops once the count reaches 9. Screens added in earlier iterations
					// of this loop stay persisted.
					if (Launcher.FETION_SCREEN_COUNT >= 9) {
						mHandler.sendEmptyMessage(NO_MORE_SCREEN_TO_MIGRATE);
						return false;
					}

					// Tries up to 50 random values from 1 to 1000 and registers the first one
					// above 9 that is not already in EditScreen.pageIds. If none qualifies within
					// 50 tries, no id is registered, but the screen is still counted below.
					Object[] pageids = new Object[50];
					int pageValue;
					Random random = new Random();
					for (int i = 0; i < pageids.length; i++) {
						pageValue = random.nextInt(1000) + 1;
						if (!EditScreen.pageIds.contains("" + pageValue)
								&& pageValue > 9) {
							EditScreen.pageIds.add("" + pageValue);
							break;
						}
					}
					// The new screen's index is the new count minus one. Appending it to
					// listScreen makes it available to the mapping below.
					Launcher.FETION_SCREEN_COUNT++;
					Launcher.SCREEN_COUNT = Launcher.FETION_SCREEN_COUNT;
					editor.putInt("FETION_SCREEN_COUNT",
							Launcher.FETION_SCREEN_COUNT);
					editor.commit();
					Launcher.needResize = true;
					listScreen.add(Launcher.FETION_SCREEN_COUNT - 1);
				}
				// A count above 9 is clamped back to 9 in both the launcher field and the
				// preferences, and the import stops.
				if(Launcher.FETION_SCREEN_COUNT > 9){
					Launcher.SCREEN_COUNT = 9;
					editor.putInt("FETION_SCREEN_COUNT",
							9);
					editor.commit();
					Launcher.needResize = true;
					mHandler.sendEmptyMessage(NO_MORE_SCREEN_TO_MIGRATE);
					return false;
				}
			}

			// Pairs source and local screens in order. For example, screennum [0, 1, 3] with
			// listScreen [2, 4, 5] maps 0→2, 1→4 and 3→5. Items keep their relative screen order.
			for (int i = 0; i < mSize; i++) {
				mHashMap.put(screennum.get(i), listScreen.get(i));
			}

			ContentResolver contentResolver = getContentResolver();
			int size = Apps.size();
			for (int i = 0; i < size; i++) {
				Integer screens = Integer.valueOf(Apps.get(i).screen);
				// The desktop constant is the fallback if the source container is not numeric.
				int container = FavoritesContract.FavoritesColumns.CONTAINER_DESKTOP;

				try {
					container = Integer.valueOf(Apps.get(i).container);
				} catch (Exception e) {
				}

				// Desktop items are skipped when screen − minScreen + 2 exceeds 8. For example,
				// with minScreen 1, an app on screen 8 gives 9 and is dropped, while one on screen
				// 7 gives 8 and is kept.
				if (!(container < 0 && screens == null)
						&& !(container < 0 && screens.intValue()
								- minScreen + 2 > 8)) {
					ContentValues values = new ContentValues();
					// Each inserted row gets a fresh id from the local provider, so source ids are
					// never reused.
					values.put("_id", LauncherApplication.instance
							.getProvider().generateNewId());
					// Drops every character at or below U+0020 (spaces and control characters).
					// For example, "My App" becomes "MyApp". A null or empty title becomes "".
					StringBuffer s = new StringBuffer();
					if (Apps.get(i).title != null && !"".equals(Apps.get(i).title)) {
						for (int ii = 0; ii < Apps.get(i).title.length(); ii++) {
							if (Apps.get(i).title.charAt(ii) > '\u0020') {
								s.append(Apps.get(i).title.charAt(ii));
							}
						}
					}

					values.put("title", s.toString());
					values.put("intent", Apps.get(i).intent);
					if (Apps.get(i).icon != null) {
						// The decoded source bitmap is re-encoded as PNG. PNG is lossless, so the
						// quality argument of 0 has no effect.
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						Apps.get(i).icon.compress(Bitmap.CompressFormat.PNG, 0,
								stream);
						values.put("icon", stream.toByteArray());
					}
					values.put("iconType", Apps.get(i).iconType);
					values.put("iconPackage", Apps.get(i).iconPackage);
					values.put("iconResource", Apps.get(i).iconResource);
					values.put("container", container);
					values.put("itemType", Apps.get(i).itemType);
					values.put("cellX", Apps.get(i).cellX);
					values.put("cellY", Apps.get(i).cellY);
					values.put("spanX", Apps.get(i).spanX);
					values.put("spanY", Apps.get(i).spanY);
					// For this one package, the uri and displayMode columns are not read in
					// queryLauncherApps either, so they are left out here as well.
					if (!bean.activityInfo.packageName
							.equals("com.sec.android.app.launcher")) {
						values.put("uri", Apps.get(i).uri);
						values.put("displayMode", Apps.get(i).displayMode);

					}
					// The local screen chosen by the mapping above. A screen missing from the map
					// stores null.
					values.put("screen", mHashMap.get(screens));
					contentResolver.insert(FavoritesContract.FavoritesColumns.INSERT_URI,
							values);
				}
			}

			size = Folders.size();
			Uri FolderInsertUri;
			// Each folder row is inserted first so that its new local id can serve as the
			// container of its contents.
			for (int i = 0; i < size; i++) {
				ContentValues values = new ContentValues();

				values.put("title", Folders.get(i).title);
				values.put("container", "-100");
				values.put("_id", LauncherApplication.instance.getProvider().generateNewId());
				values.put("screen",
						mHashMap.get(Integer.valueOf(Folders.get(i).screen)));
				values.put("itemType", Integer.valueOf(FavoritesContract.FavoritesColumns.ITEM_TYPE_FOLDER));
				values.put("cellX", Folders.get(i).cellX);
				values.put("cellY", Folders.get(i).cellY);
				values.put("spanX", Folders.get(i).spanX);
				values.put("spanY", Folders.get(i).spanY);
				values.put("iconType", Folders.get(i).iconType);
				values.put("iconPackage", Folders.get(i).iconPackage);
				values.put("iconResource", Folders.get(i).iconResource);
				if (!bean.activityInfo.packageName
						.equals("com.sec.android.app.launcher")) {
					values.put("uri", Folders.get(i).uri);
					values.put("displayMode", Folders.get(i).displayMode);
				}
				FolderInsertUri = contentResolver.insert(
						FavoritesContract.FavoritesColumns.INSERT_URI, values);
				// The inserted row is read back and its stored _id is preferred over the id parsed
				// from the returned URI.
				cursor = contentResolver
						.query(FolderInsertUri, null, null, null, null);
				long rowId = ContentUris.parseId(FolderInsertUri);
				int columnId = cursor
						.getColumnIndexOrThrow("_id");
				if (cursor.moveToFirst()) {
					rowId = cursor.getInt(columnId);
				}
				if (rowId == -1) {
					continue;
				}
				// items is null when the child query for that folder failed. The folder is then
				// kept empty.
				if (Folders.get(i).items == null) {
					continue;
				}
				ArrayList<HomeItem> orphanApps = Folders.get(i).items;
				int len = orphanApps.size();
				for (int j = 0; j < len; j++) {
					ContentValues itemvalues = new ContentValues();
					if (orphanApps.get(j).title != null
							&& !"".equals(orphanApps.get(j).title)) {
						itemvalues.put("title", orphanApps.get(j).title);
					}
					itemvalues.put("intent", orphanApps.get(j).intent);
					if (orphanApps.get(j).icon != null) {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						orphanApps.get(j).icon.compress(Bitmap.CompressFormat.PNG,
								0, stream);
						itemvalues.put("icon", stream.toByteArray());
					}
					itemvalues.put("_id", LauncherApplication.instance
							.getProvider().generateNewId());
					itemvalues.put("iconType", orphanApps.get(j).iconType);
					itemvalues.put("iconPackage", orphanApps.get(j).iconPackage);
					itemvalues.put("iconResource", orphanApps.get(j).iconResource);
					// Children point at the new folder's local id. No screen or cell values are
					// written for them.
					itemvalues.put("container", rowId);
					itemvalues.put("itemType", orphanApps.get(j).itemType);
					if (!bean.activityInfo.packageName
							.equals("com.sec.android.app.launcher")) {
						itemvalues.put("uri", orphanApps.get(j).uri);
						itemvalues.put("displayMode", orphanApps.get(j).displayMode);
					}
					contentResolver.insert(
							FavoritesContract.FavoritesColumns.INSERT_URI, itemvalues);
				}
			}
			mHandler.sendEmptyMessage(HOMEMIGRATE_SUCCESSFUL);
		} catch (Exception e) {
			Log.e("CJY", "Qurey apps num error!", e);
			mHandler.sendEmptyMessage(HOME_MIGRATE_FAILED);
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return true;
	}

	/**
	 * A containerid of -1 selects desktop apps and shortcuts inside the 4x4 grid, and a positive
	 * value selects the children of that folder. Any other value returns an empty list. Null is
	 * returned if the query or any column read throws, so callers must handle null.
	 */
	private ArrayList<HomeItem> queryLauncherApps(Uri uri, int containerid, String packageName) {
		ArrayList<HomeItem> mList = new ArrayList<HomeItem>();
		Cursor cursor = null;

		String SELECTION = " appWidgetId = -1 and (itemType = 0 or itemType =1) "
				+ "and (container = " + containerid + ") ";
		try {
			if (containerid == -1) {
				cursor = getContentResolver().query(uri, null,
						" appWidgetId = -1 and (itemType = 0 or itemType =1) "
								+ "and (container = -100) "
								+ "and (cellX >= 0 and cellX < 4) "
								+ "and (cellY >=0 and cellY < 4) "
								+ "and (spanX > 0 and spanX < 5) "
								+ "and (spanY > 0 and spanY < 5) ", null, null);
			} else if (containerid > 0) {
				cursor = getContentResolver().query(uri, null, SELECTION, null,
						null);
			} else {
				return mList;
			}
		} catch (Exception e) {
			Log.e("CJY", "Qurey apps num error!", e);
			return null;
		}

		try {
			int IdIndex = cursor
					.getColumnIndexOrThrow("_id");
			int intentIndex = cursor
					.getColumnIndexOrThrow("intent");
			int titleIndex = cursor
					.getColumnIndexOrThrow("title");
			int iconTypeIndex = cursor
					.getColumnIndexOrThrow("iconType");
			int iconIndex = cursor
					.getColumnIndexOrThrow("icon");
			int iconPackageIndex = cursor
					.getColumnIndexOrThrow("iconPackage");
			int iconResourceIndex = cursor
					.getColumnIndexOrThrow("iconResource");
			int containerIndex = cursor
					.getColumnIndexOrThrow("container");
			int itemTypeIndex = cursor
					.getColumnIndexOrThrow("itemType");
			int screenIndex = cursor
					.getColumnIndexOrThrow("screen");
			int cellXIndex = cursor
					.getColumnIndexOrThrow("cellX");
			int cellYIndex = cursor
					.getColumnIndexOrThrow("cellY");
			int spanXIndex = cursor
					.getColumnIndexOrThrow("spanX");
			int spanYIndex = cursor
					.getColumnIndexOrThrow("spanY");
			// For the package that lacks these columns the indices stay 0, but they are never read
			// in that case.
			int uriIndex = 0;
			int displayModeIndex = 0;
			if (!packageName.equals("com.sec.android.app.launcher")) {
				uriIndex = cursor
						.getColumnIndexOrThrow("uri");
				displayModeIndex = cursor
						.getColumnIndexOrThrow("displayMode");
			}

			if (cursor.moveToFirst()) {
				do {
					HomeItem item = new HomeItem();
					item.id = cursor.getString(IdIndex);
					item.intent = cursor.getString(intentIndex);
					item.title = cursor.getString(titleIndex);
					item.iconType = cursor.getString(iconTypeIndex);

					byte[] icon = cursor.getBlob(iconIndex);
					if (icon != null) {
						item.icon = BitmapFactory.decodeByteArray(icon, 0,
								icon.length);
					}

					item.iconResource = cursor.getString(iconResourceIndex);
					item.iconPackage = cursor.getString(iconPackageIndex);

					item.container = cursor.getString(containerIndex);
					item.itemType = cursor.getString(itemTypeIndex);

					// Folder children get zeroed positions, since they are placed by their
					// container and not on the grid.
					if (containerid > 0) {
						item.screen = "0";
						item.cellX = "0";
						item.cellY = "0";
						item.spanX = "0";
						item.spanY = "0";
					} else {
						item.screen = cursor.getString(screenIndex);
						item.cellX = cursor.getString(cellXIndex);
						item.cellY = cursor.getString(cellYIndex);
						item.spanX = cursor.getString(spanXIndex);
						item.spanY = cursor.getString(spanYIndex);
					}
					if (!packageName.equals("com.sec.android.app.launcher")) {
						item.uri = cursor.getString(uriIndex);
						item.displayMode = cursor.getString(displayModeIndex);
					}

					// An item is kept when its icon package is null or not one of the launcher
					// packages listed. Items whose icon resources come from one of those launchers
					// are dropped.
					if (item.iconPackage == null
							|| !(item.iconPackage.equals("com.android.launcher")
									|| item.iconPackage.equals("com.fede.launcher")
									|| item.iconPackage.equals("com.lge.launcher")
									|| item.iconPackage.equals("com.htc.launcher")
									|| item.iconPackage.equals("org.adw.launcher")
									|| item.iconPackage.equals("org.adw.launcher_dount")
									|| item.iconPackage.equals("org.adwfreak.launcher")
									|| item.iconPackage.equals("com.tencent.qqlauncher")
									|| item.iconPackage.equals("com.qihoo360.launcher")
									|| item.iconPackage.equals("com.sec.android.app.twlauncher")
									|| item.iconPackage.equals("com.sec.android.app.launcher") 
									|| item.iconPackage.equals("com.android.launcher2")
									|| item.iconPackage.equals("com.yulong.android.launcher")
									|| item.iconPackage.equals("com.baidu.launcher")
									|| item.iconPackage.equals("com.miui.mihome2")
									)) {
						mList.add(item);
						Log.i("CJY", item.toString());
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e("CJY", "Qurey apps num error!", e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mList;
	}

	/**
	 * Reads desktop folders (item types 2 and 3, container -100) without the grid bounds used for
	 * apps, then loads each folder's children by its source _id. Null is returned if the folder
	 * query or a column read throws.
	 */
	private ArrayList<HomeFolderItem> queryLauncherFolders(Uri uri, String packageName) {

		ArrayList<HomeFolderItem> mlistItems = new ArrayList<HomeFolderItem>();
		Cursor cursor = null;

		try {
			cursor = getContentResolver().query(uri, null,
					" appWidgetId = -1 and (itemType = 2 or itemType = 3) "
							+ "and container  = -100 ", null, null);
		} catch (Exception e) {
			Log.e("CJY", "Qurey folders num error!", e);
			return null;
		}

		try {

			int IdIndex = cursor
					.getColumnIndexOrThrow("_id");
			int titleIndex = cursor
					.getColumnIndexOrThrow("title");
			int containerIndex = cursor
					.getColumnIndexOrThrow("container");
			int itemTypeIndex = cursor
					.getColumnIndexOrThrow("itemType");
			int screenIndex = cursor
					.getColumnIndexOrThrow("screen");
			int cellXIndex = cursor
					.getColumnIndexOrThrow("cellX");
			int cellYIndex = cursor
					.getColumnIndexOrThrow("cellY");
			int spanXIndex = cursor
					.getColumnIndexOrThrow("spanX");
			int spanYIndex = cursor
					.getColumnIndexOrThrow("spanY");
			int iconTypeIndex = cursor
					.getColumnIndexOrThrow("iconType");
			int iconPackageIndex = cursor
					.getColumnIndexOrThrow("iconPackage");
			int iconResourceIndex = cursor
					.getColumnIndexOrThrow("iconResource");
			int uriIndex = 0;
			int displayModeIndex = 0;
			if (!packageName.equals("com.sec.android.app.launcher")) {
				uriIndex = cursor
						.getColumnIndexOrThrow("uri");
				displayModeIndex = cursor
						.getColumnIndexOrThrow("displayMode");
			}

			if (cursor.moveToFirst()) {
				do {
					HomeFolderItem item = new HomeFolderItem();
					item.id = cursor.getString(IdIndex);
					item.title = cursor.getString(titleIndex);
					item.itemType = cursor.getString(itemTypeIndex);
					item.screen = cursor.getString(screenIndex);
					item.cellX = cursor.getString(cellXIndex);
					item.cellY = cursor.getString(cellYIndex);
					item.spanX = cursor.getString(spanXIndex);
					item.spanY = cursor.getString(spanYIndex);
					item.iconType = cursor.getString(iconTypeIndex);
					item.iconPackage = cursor.getString(iconPackageIndex);
					item.iconResource = cursor.getString(iconResourceIndex);
					if (!packageName.equals("com.sec.android.app.launcher")) {
						item.uri = cursor.getString(uriIndex);
						item.displayMode = cursor.getString(displayModeIndex);
					}

					item.container = cursor.getString(containerIndex);
					mlistItems.add(item);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e("CJY", "Qurey folders num error!", e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// store orphanitems
		int folderSize = mlistItems.size();
		ArrayList<HomeItem> mArrayList = null;
		for (int i = 0; i < folderSize; i++) {

			// A child query that fails leaves this folder's items null, which homeMigrate treats
			// as an empty folder.
			mArrayList = queryLauncherApps(uri, Integer.valueOf(mlistItems.get(i).id), packageName);
			mlistItems.get(i).items = mArrayList;
		}

		return mlistItems;
	}

	/**
	 * 取出根据数据库查询出来的桌面的id生成一个桌面的ArrayList集合
	 */
	private ArrayList<Integer> findNeedScreens(List<HomeItem> apps,
			List<HomeFolderItem> folders) {
		// Returns the distinct source screen numbers in ascending order. For example, app screens
		// [2, 0, 2] and folder screens [3] give [0, 2, 3]. A null or non-numeric screen string
		// makes Integer.valueOf throw.
		ArrayList<Integer> screennumlist = new ArrayList<Integer>();
		if (apps == null || folders == null) {
			return null;
		}
		for (int i = apps.size() - 1; i >= 0; i--) {
			int screens = Integer.valueOf(apps.get(i).screen);
			if (screennumlist.contains(screens)) {
				continue;
			}
			screennumlist.add(screens);
		}
		for (int i = folders.size() - 1; i >= 0; i--) {
			int screens = Integer.valueOf(folders.get(i).screen);
			if (screennumlist.contains(screens)) {
				continue;
			}
			screennumlist.add(screens);
		}
		Collections.sort(screennumlist);
		return screennumlist;
	}

	private int findMinScreenNumAndCheckData(List<HomeItem> apps,
			List<HomeFolderItem> folders) {
		// Returns 0 when either list is null. Otherwise it returns the smallest non-null screen
		// across both lists, with -1 meaning none was found. For example, app screens ["3", "1"]
		// and folder screens ["2"] give 1.
		int minscreennum = 0;
		if (apps == null || folders == null) {
			return minscreennum;
		}

		int minScreen = -1;
		for (int i = apps.size() - 1; i >= 0; i--) {
			minScreen = (minScreen == -1) && (apps.get(i).screen != null) ? Integer
					.valueOf(apps.get(i).screen) : (apps.get(i).screen != null && minScreen > Integer
					.valueOf(apps.get(i).screen)) ? Integer.valueOf(apps.get(i).screen)
					: minScreen;
		}
		for (int i = folders.size() - 1; i >= 0; i--) {
			minScreen = (minScreen == -1) && (folders.get(i).screen != null) ? Integer
					.valueOf(folders.get(i).screen) : (folders.get(i).screen != null && minScreen > Integer
					.valueOf(folders.get(i).screen)) ? Integer
					.valueOf(folders.get(i).screen) : minScreen;
		}
		return minScreen;
	}

	/**
	 * 导出备份到指定文件夹
	 */
	public void backup() {
		// Runs on the main thread from the dialog button, so the query, file writes and
		// produceXml's one-second pause all block the UI. Any old backup.xml is deleted and an
		// empty file created before the export.
		BackupHelper.getInstance().prepare();
		backupPath = Environment.getExternalStorageDirectory().getPath()
				+ "/FetionLauncher/backup/";
		File file = new File(backupPath);
		if (!file.exists()) {
			file.mkdirs();
		}

		File pullFile = new File(backupPath + "backup.xml");
		if (pullFile.exists()) {
			pullFile.delete();
		}
		try {
			pullFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Cursor c = getContentResolver().query(FavoritesContract.FavoritesColumns.CONTENT_URI, null,
				null, null, null);

		backupPath = Environment.getExternalStorageDirectory().getPath()
				+ "/FetionLauncher/backup/";
		produceXml(backupPath + "backup.xml", c);

	}

	/**
	 * Makes two passes over the same cursor. Folders are written first and everything else second,
	 * so folder elements come before the items that refer to them. IOExceptions are printed and
	 * end the export, which can leave a partial file.
	 */
	private void produceXml(String path, Cursor c) {
		final AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(this.getBaseContext());
		try {
			OutputStream outputStream = new FileOutputStream(path);

			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(outputStream, "utf-8");
			xmlSerializer.startDocument("utf-8", true);

			xmlSerializer.startTag(null, "favorites");
			xmlSerializer.attribute("", "xmlns:launcher",
					"http://schemas.android.com/apk/res/cn.com.fetionlauncher");
			try {
				final int idIndex = c
						.getColumnIndexOrThrow("_id");
				final int intentIndex = c
						.getColumnIndexOrThrow("intent");
				final int titleIndex = c
						.getColumnIndexOrThrow("title");
				// The result is discarded. The call only makes a missing column throw before any
				// rows are written.
				c.getColumnIndexOrThrow("iconType");
				final int iconIndex = c
						.getColumnIndexOrThrow("icon");
				c.getColumnIndexOrThrow("iconPackage");
				final int iconResourceIndex = c
						.getColumnIndexOrThrow("iconResource");
				final int containerIndex = c
						.getColumnIndexOrThrow("container");
				final int itemTypeIndex = c
						.getColumnIndexOrThrow("itemType");
				final int appWidgetIdIndex = c
						.getColumnIndexOrThrow("appWidgetId");
				final int screenIndex = c
						.getColumnIndexOrThrow("screen");
				final int cellXIndex = c
						.getColumnIndexOrThrow("cellX");
				final int cellYIndex = c
						.getColumnIndexOrThrow("cellY");
				final int spanXIndex = c
						.getColumnIndexOrThrow("spanX");
				final int spanYIndex = c
						.getColumnIndexOrThrow("spanY");

				// 文件夹
				c.moveToPosition(-1);
				while (c.moveToNext()) {
					int itemType = c.getInt(itemTypeIndex);
					switch (itemType) {
					case FavoritesContract.FavoritesColumns.ITEM_TYPE_FOLDER:

						xmlSerializer.startTag("", "folder");
						xmlSerializer.attribute("",
								"launcher:title",
								c.getString(titleIndex));

						xmlSerializer.attribute("",
								"launcher:screen",
								Integer.toString(c.getInt(screenIndex)));
						xmlSerializer.attribute("", "launcher:x",
								Integer.toString(c.getInt(cellXIndex)));
						xmlSerializer.attribute("", "launcher:y",
								Integer.toString(c.getInt(cellYIndex)));

						xmlSerializer.attribute("",
								"launcher:container",
								Integer.toString(c.getInt(containerIndex)));

						xmlSerializer.attribute("", "launcher:id", Long
								.toString(c.getLong(idIndex)));

						xmlSerializer.endTag("", "folder");
						break;

					default:

						break;
					}
				}

				// favorites, shortcuts and widgets
				c.moveToPosition(-1);
				while (c.moveToNext()) {
					switch (c.getInt(itemTypeIndex)) {
					case FavoritesContract.FavoritesColumns.ITEM_TYPE_APPLICATION:
						String uri = c.getString(intentIndex);
						xmlSerializer.startTag("", "favorite");

						xmlSerializer.attribute("", "launcher:intent",
								uri);
						xmlSerializer.attribute("",
								"launcher:screen",
								Integer.toString(c.getInt(screenIndex)));
						xmlSerializer.attribute("", "launcher:x",
								Integer.toString(c.getInt(cellXIndex)));
						xmlSerializer.attribute("", "launcher:y",
								Integer.toString(c.getInt(cellYIndex)));
						xmlSerializer.attribute("", "launcher:title",
								c.getString(titleIndex));
						xmlSerializer.attribute("",
								"launcher:container",
								Integer.toString(c.getInt(containerIndex)));

						xmlSerializer.endTag("", "favorite");
						break;
					case FavoritesContract.FavoritesColumns.ITEM_TYPE_SHORTCUT: {
						String uriStr = c.getString(intentIndex);
						xmlSerializer.startTag("", "shortcut");
						xmlSerializer.attribute("", "launcher:intent",
								uriStr);
						xmlSerializer.attribute("",
								"launcher:screen",
								Integer.toString(c.getInt(screenIndex)));
						xmlSerializer.attribute("", "launcher:x",
								Integer.toString(c.getInt(cellXIndex)));
						xmlSerializer.attribute("", "launcher:y",
								Integer.toString(c.getInt(cellYIndex)));
						xmlSerializer.attribute("",
								"launcher:container",
								Integer.toString(c.getInt(containerIndex)));
						StringBuffer s = new StringBuffer();
						for (int j = 0; c.getString(titleIndex) != null && j < c.getString(titleIndex).length(); j++) {
							if (c.getString(titleIndex).charAt(j) > '\u0020') {
								s.append(c.getString(titleIndex).charAt(j));
							}
						}
						xmlSerializer.attribute("", "launcher:title",
								s.toString());
						// Icons that are this app's own resources are stored by resource name.
						// Other icons are saved as <title>.png in the backup folder, and the title
						// is recorded as the icon reference.
						String iconResource = c.getString(iconResourceIndex);
						if (iconResource != null && iconResource.contains("cn.com.synefen")) {
							xmlSerializer.attribute("", "launcher:icon",
									c.getString(iconResourceIndex));
						} else {
							byte[] b = c.getBlob(iconIndex);
							String bitmappath = backupPath
									+ c.getString(titleIndex) + ".png";

							// The PNG is written only if there is a title and the path built from
							// it still resolves inside the backup folder. Otherwise the default
							// launcher icon is referenced instead.
							if (b != null && c.getString(titleIndex) != null && isInFolder(backupPath, bitmappath)) {
								savaBitmap(
										BitmapFactory.decodeByteArray(b, 0,
												b.length), bitmappath);
								xmlSerializer.attribute("", "launcher:icon",
										c.getString(titleIndex));
							} else {
								xmlSerializer.attribute("", "launcher:icon",
										"cn.com.synefen:drawable/ic_launcher");
							}
						}
						xmlSerializer.endTag("", "shortcut");
					}
						break;
					case FavoritesContract.FavoritesColumns.ITEM_TYPE_APPWIDGET: {
						int id = c.getInt(appWidgetIdIndex);
						AppWidgetProviderInfo provider = appWidgetManager
								.getAppWidgetInfo(id);
						// A widget whose provider is gone is left out.
						if (provider == null) {
							break;
						}
						xmlSerializer.startTag("", "appwidget");
						xmlSerializer.attribute("",
								"launcher:widgetid",
								Integer.toString(c.getInt(appWidgetIdIndex)));
						xmlSerializer.attribute("",
								"launcher:screen",
								Integer.toString(c.getInt(screenIndex)));
						xmlSerializer.attribute("", "launcher:x",
								Integer.toString(c.getInt(cellXIndex)));
						xmlSerializer.attribute("", "launcher:y",
								Integer.toString(c.getInt(cellYIndex)));
						xmlSerializer.attribute("",
								"launcher:spanX",
								Integer.toString(c.getInt(spanXIndex)));
						xmlSerializer.attribute("",
								"launcher:spanY",
								Integer.toString(c.getInt(spanYIndex)));
						xmlSerializer.attribute("",
								"launcher:packageName",
								provider.provider.getPackageName());

						xmlSerializer.attribute(
								"",
								"launcher:className",
								provider.provider.getClassName());
						xmlSerializer.endTag("", "appwidget");
						break;
					}
					// This app's own screen widgets store only their id and geometry, with no
					// provider names.
					case FavoritesContract.FavoritesColumns.ITEM_TYPE_SCREEN_WIDGET: {
						xmlSerializer.startTag("", "fetionappwidget");

						xmlSerializer.attribute("",
								"launcher:fetionwidgetid",
								Integer.toString(c.getInt(appWidgetIdIndex)));
						xmlSerializer.attribute("",
								"launcher:screen",
								Integer.toString(c.getInt(screenIndex)));
						xmlSerializer.attribute("", "launcher:x",
								Integer.toString(c.getInt(cellXIndex)));
						xmlSerializer.attribute("", "launcher:y",
								Integer.toString(c.getInt(cellYIndex)));
						xmlSerializer.attribute("",
								"launcher:spanX",
								Integer.toString(c.getInt(spanXIndex)));
						xmlSerializer.attribute("",
								"launcher:spanY",
								Integer.toString(c.getInt(spanYIndex)));
						xmlSerializer.endTag("", "fetionappwidget");

					}
						break;

					default:

						break;
					}
				}

			} finally {
				// Closes the cursor even when serialization throws, before the outer catch runs.
				c.close();
			}

			xmlSerializer.endTag(null, "favorites");
			xmlSerializer.endDocument();
			outputStream.close();

			// Records when the backup finished, at minute precision, under the "time" key so other
			// screens can show it.
			SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String daystring = SDF
					.format(new Date(System.currentTimeMillis()));
			SharedPreferences backSharedPreferences = getSharedPreferences(
					"baketime", MODE_PRIVATE);
			SharedPreferences.Editor mEditor = backSharedPreferences.edit();
			mEditor.putString("time", daystring);
			mEditor.commit();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Canonical paths resolve "." and ".." segments and symlinks before the comparison. The
	 * trailing separator stops a sibling folder with the same prefix from matching, so
	 * "/x/backup2/a.png" is not inside "/x/backup". A title such as "../a" resolves outside the
	 * folder and yields false. An IOException from this check ends the export through produceXml's
	 * catch.
	 */
	private static boolean isInFolder(String folder, String path) throws IOException {
		String base = new File(folder).getCanonicalPath() + File.separator;
		return new File(path).getCanonicalPath().startsWith(base);
	}

	/**
	 * Creates the file if needed and writes the bitmap as PNG. If the file cannot be opened, it
	 * returns without writing anything.
	 */
	private void savaBitmap(Bitmap b, String strfilename) {

		File f = new File(strfilename);
		FileOutputStream mFileOutputStream = null;
		try {
			f.createNewFile();
			mFileOutputStream = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		b.compress(Bitmap.CompressFormat.PNG, 100, mFileOutputStream);

		try {
			mFileOutputStream.flush();
			mFileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void refreshLauncher() {
		LauncherRefresher.getInstance().refresh();
	}

	/**
	 * Finishes this activity when the broadcast sent after a successful import arrives. It is
	 * registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("shutDownHomemigrateActivity")){
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session calls are paired here and in onPause so that time on this screen
		// is counted.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Cached row data for one list position. icon stays null and label is "" when the package
	 * lookup failed.
	 */
	private static class AppCacheEntry {
		
		Drawable icon;
		
		String label;
	}
}
