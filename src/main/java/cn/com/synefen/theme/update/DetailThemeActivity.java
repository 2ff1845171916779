/*
 * Shows one theme's details and preview pages, and lets the user download, update, delete or apply
 * that theme. onCreate reads the intent extras and fills a ThemeItem, either from the serialized
 * extra or from the matching database record. It also derives a footer status that sets the footer
 * text, and footer clicks are later dispatched by that text. Downloads run through
 * ThemeDownloadTask, with progress and completion arriving through the ScreenStore download
 * listener callbacks. The static loading fields and LauncherApplication.notifyPending carry the
 * single running download across instances of this activity. Applying a theme unzips the archive,
 * parses theme.xml and rebuilds the icon list on a background task, then sets the wallpaper and
 * reloads the launcher on the main thread.
 */
package cn.com.synefen.theme.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.dialog.AlertDialogF;
import cn.com.synefen.dialog.ProgressDialogF;
import cn.com.synefen.launcher.DensityUtil;
import cn.com.synefen.launcher.LauncherReloader;
import cn.com.synefen.launcher.ScreenStore;
import cn.com.synefen.launcher.util.StateDrawableFactory;
import cn.com.synefen.theme.ThemeAppIcons;
import cn.com.synefen.theme.update.parser.ThemeParser;
import cn.com.synefen.theme.update.parser.ThemeStorage;
import cn.com.synefen.theme.update.task.ThemeDownloadTask;
import cn.com.synefen.theme.update.model.AppIcon;
import cn.com.synefen.theme.update.model.ThemeIconItem;
import cn.com.synefen.theme.update.model.ThemeItem;
import cn.com.synefen.theme.update.model.ThemeRecord;
import cn.com.synefen.theme.update.model.layout.ThemeIconsIdModel;
import cn.com.synefen.util.AsyncImageLoader;
import cn.com.synefen.util.BitmapLoader;
import cn.com.synefen.util.FileUtils;
import cn.com.synefen.util.HttpHelper;
import cn.com.synefen.util.ZipUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as its own click listener for the title icons, footer and progress panel, and as the
 * ScreenStore download listener from onCreate until onDestroy.
 */
public class DetailThemeActivity extends Activity implements View.OnClickListener, ScreenStore.DownloadListener {

    private ImageView titleLeftIv, titleRightIv;
    private ViewPager mViewPager;
    /**
     * Navigation dots, one per preview page and indexed by page position; built by initNaviPoiont
     * and switched by PageChangeListener.
     */
    private ImageView[] imageViews;
    private LinearLayout naviLl;
    private ImageView newThemeIv;
    private TextView footInfoTV;
    private Button footBt;
    private FrameLayout mProgressFl;
    private ProgressBar mProgressBar;
    private TextView mProgressTv, mProgressBt;
    private TextView titleCenterTv;
    private ThemeUpdateInfo onLineBean;

    /**
     * destPath is written by unZipAndMoveFile and then read by applyTheme to find the unzipped
     * theme folder, so the unzip must come first.
     */
    private String title, state, updateTime, destPath;
    private int themeID;
    private View descriptionView;
    /**
     * Zip target of a download started from this instance; cancleDownLoad deletes it. It stays
     * null when the running download was started by another instance.
     */
    private File file;
    public Bitmap bitmap;
    public Drawable drawable;
    HashMap<String, String> mapsd;
    ProgressDialogF mDialog;

    // detail date
    private ThemeItem themeItem;
    /**
     * All theme records, read once in onCreate; used to fill themeItem for default entries and to
     * decide whether the delete icon shows.
     */
    private List<ThemeRecord> dbDatas;
    // title and foot
    private int status;

    private boolean isOnlineDetail;

    /**
     * Database state codes passed to startDownLoad and kept in currentDateBaseState and
     * loadingCurrentDateBaseState; only DATEBASE_UPDATE_STATE switches the progress wording to
     * "updating".
     */
    public static final int DATEBASE_UNDOWNLOAD_STATE = 1;
    public static final int DATEBASE_DOWNLOAD_STATE = 2;
    public static final int DATEBASE_UPDATE_STATE = 3;
    public static int currentDateBaseState;

    /**
     * Loading theme states kept while the download runs, also after leaving
     * the detail activity.
     */
    public static int loadingProgress;
    public static String loadingUpdateTime;
    /**
     * The downloading theme's id as a string; initView, showDeleteButton and finishDownload parse
     * it with Integer.parseInt to compare it with themeID.
     */
    public static String loadingThemeId;
    public static int loadingCurrentDateBaseState;
    public static ThemeItem loadingThemeItem;
    /**
     * Set true by cancleDownLoad and false by startDownLoad; finishDownload and
     * isZipFileDownloadSucessful read it to treat a cancelled download as neither a success nor a
     * failure.
     */
    public static boolean interruptDownload;
    /**
     * Full path of the zip being downloaded; isZipFileDownloadSucessful checks this file rather
     * than the instance field file.
     */
    public static String loadingFilePath;

    private ThemeDownloadTask downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_theme);
        // Registers this screen as the resumed activity; finish clears the reference again.
        LauncherApplication.resumedActivity = this;
        mDialog = new ProgressDialogF(this);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.setMessage(getString(R.string.theme_in_changing));
        Log.i("i", "DetailThemeActivity=======onCreate()");
        title = getIntent().getStringExtra("title");
        String from = getIntent().getStringExtra("from");
        state = getIntent().getStringExtra("state");
        themeID = getIntent().getIntExtra("themeID", 0);
        updateTime = getIntent().getStringExtra("updateTime");
        // Queried before themeItem is filled, because the default branch below and initView both
        // read dbDatas.
        dbDatas = ThemeInfoDao.getInstance(getApplicationContext()).queryAll();

        themeItem = new ThemeItem();
        // Registered so download progress and completion are delivered to this screen; onDestroy
        // removes it.
        ScreenStore.getInstance().setDownloadListener(this);
        // The from and state extras are required, since both are dereferenced with equals. status
        // 0 means downloaded (footer "use"), 1 not downloaded ("download") and 2 newer version
        // ("update"); a state matching none of the strings leaves status at 0.
        if (from.equals("onLine")) {
            isOnlineDetail = true;
            if (state.equals(getString(R.string.theme_undownload))) {
                status = 1;
            } else if (state.equals(getString(R.string.theme_already_download))) {
                status = 0;
            } else if (state.equals(getString(R.string.theme_new_version))) {
                status = 2;
            }

            if (getIntent().getSerializableExtra("themeItems") != null) {
                themeItem = (ThemeItem) getIntent().getSerializableExtra("themeItems");
                Log.i("i", "themeItem:" + themeItem.toString());
            }
        } else if (from.equals("default")) {
            isOnlineDetail = false;
            if (state.equals(getString(R.string.theme_already_download))) {
                status = 0;
            } else if (state.equals(getString(R.string.theme_new_version))) {
                status = 2;
            }

            // Copies the record whose id equals themeID; if several match, the last one wins, and
            // if none match, themeItem stays an empty ThemeItem.
            for (ThemeRecord record : dbDatas) {
                if (record.id == themeID) {
                    ThemeInfoDao.copyToThemeInfo(themeItem, record);
                }
            }

        }
        // setDate must run before initView, because the pager adapter returns descriptionView for
        // page 0.
        setDate();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Inflates the description page once; the adapter reuses this same view for page 0.
     */
    private void setDate() {
        descriptionView = getLayoutInflater().inflate(R.layout.theme_update_detail_description, null);
        makeDescriptionViewDate(descriptionView);
    }

    private void makeDescriptionViewDate(View view) {
        TextView authorTV = (TextView) view.findViewById(R.id.description_author_tv);
        TextView makerTV = (TextView) view.findViewById(R.id.description_maker_tv);
        TextView sizeTV = (TextView) view.findViewById(R.id.description_size_tv);
        TextView updateTimeTV = (TextView) view.findViewById(R.id.description_update_time_tv);
        TextView detailTV = (TextView) view.findViewById(R.id.description_detail_tv);

        authorTV.setText(themeItem.getDesigner());
        makerTV.setText(themeItem.getAuthor());
        sizeTV.setText(themeItem.getSize());
        String timeString = updateTime;
        // updateTime is expected as digits starting with yyyyMMdd, e.g. a 12-character
        // yyyyMMddHHmm value, which gives year from chars 0-3, month from 4-5 and day from 6-7. A
        // value of exactly 8 characters, null or the text "null" leaves the field empty.
        if (timeString != null && !"null".equals(timeString) && timeString.length() > 8) {
            updateTimeTV.setText(timeString.substring(0, 4) + getString(R.string.theme_year)
                    + timeString.substring(4, 6) + getString(R.string.theme_month)
                    + timeString.substring(6, 8) + getString(R.string.theme_data));
        }
        detailTV.setText(themeItem.getDescription());
    }

    /**
     * Parses themeitemdetail.xml from the app assets; returns null when parsing or reading fails.
     */
    private ThemeItem readThemeDetailXml() {
        try {
            return ThemeParser.parseThemeItemDetail(this.getResources().getAssets().open("themeitemdetail.xml"));
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds one dot per preview URI with the first one selected, separated by 7dp spacer views; for
     * 3 previews the row is dot, spacer, dot, spacer, dot.
     */
    private void initNaviPoiont() {
        int num = themeItem.getPreviewImageUris().size();

        imageViews = new ImageView[num];
        for (int i = 0; i < num; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.theme_update_navi_chose);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.theme_update_navi_normal);
            }

            ImageView view = new ImageView(this);
            view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(this, 7), DensityUtil.dip2px(this, 7)));
            naviLl.addView(imageView);
            // No spacer after the last dot, so num dots get num - 1 spacers.
            if (i < num - 1) {
                naviLl.addView(view);
            }
        }
    }

    private void initView() {
        titleLeftIv = (ImageView) findViewById(R.id.theme_update_detail_title_left_iv);
        titleCenterTv = (TextView) findViewById(R.id.theme_update_detail_title_center_tv);
        titleRightIv = (ImageView) findViewById(R.id.theme_update_detail_title_right_iv);
        naviLl = (LinearLayout) findViewById(R.id.theme_update_detail_navi_ll);
        footInfoTV = (TextView) findViewById(R.id.theme_update_detail_foot_info_tv);
        // footBt is looked up with the same id as footInfoTV, so both fields refer to one view,
        // and background changes through footBt restyle the footer.
        footBt = (Button) findViewById(R.id.theme_update_detail_foot_info_tv);
        mProgressFl = (FrameLayout) findViewById(R.id.theme_update_detail_foot_progress_fl);
        mProgressBar = (ProgressBar) findViewById(R.id.theme_update_detail_foot_progress_pb);
        mProgressTv = (TextView) findViewById(R.id.theme_update_detail_foot_progress_tv);
        mProgressBt = (TextView) findViewById(R.id.theme_update_detail_foot_progress_bt);
        mViewPager = (ViewPager) findViewById(R.id.theme_update_detail_viewPager);
        newThemeIv = (ImageView) findViewById(R.id.theme_updatre_detail_new_theme_iv);
        titleCenterTv.setText(title);
        mViewPager.setAdapter(new ThemePagerAdapter());
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        initNaviPoiont();
        titleLeftIv.setOnClickListener(this);
        titleRightIv.setOnClickListener(this);
        footInfoTV.setOnClickListener(this);
        mProgressFl.setOnClickListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences("theme", Context.MODE_PRIVATE);
        String currentID = sharedPreferences.getString("CurrentThemeID", "0");
        // The delete icon shows for any theme that has a database record.
        for (ThemeRecord record : dbDatas) {
            if (record.id == themeID) {
                titleRightIv.setVisibility(View.VISIBLE);
                break;
            }
        }

        // The delete icon is hidden again for the theme currently in use (CurrentThemeID, written
        // by applyTheme) and for theme id 0.
        if (currentID.equals("" + themeID) || themeID == 0) {
            titleRightIv.setVisibility(View.GONE);
        }

        if (status == 0) {// 已下载
            footInfoTV.setText(getString(R.string.theme_use));
        } else if (status == 1) {// 未下载
            footInfoTV.setText(getString(R.string.theme_download));
            mProgressBt.setText(getString(R.string.theme_click_cancle_download));
            // While a download is pending, the 0% text is skipped so the block below can show the
            // real progress.
            if (!LauncherApplication.notifyPending) {
                mProgressTv.setText(getString(R.string.theme_is_loading) + "(" + 0 + ")%");
            }
        } else if (status == 2) {// 有新版
            newThemeIv.setVisibility(View.VISIBLE);
            footInfoTV.setText(getString(R.string.theme_update));
            mProgressBt.setText(getString(R.string.theme_click_cancle_update));
            if (!LauncherApplication.notifyPending) {
                mProgressTv.setText(getString(R.string.theme_is_updating) + "(" + 0 + ")%");
            }

            Context context = getApplicationContext();
            int unSelectedId = R.drawable.theme_update_detail_foot_info_tv_update_bg;
            int selectedId = R.drawable.theme_update_detail_foot_info_tv_update_ck_bg;
            // The update state gets its own pressed/normal background built from two drawables.
            footBt.setBackgroundDrawable(StateDrawableFactory.createSimpleDrawable(context, unSelectedId, selectedId));
        }

        // notifyPending is checked first, so loadingThemeId is parsed only while a download is
        // pending. The progress panel shows only when the pending download is for this theme.
        if (LauncherApplication.notifyPending && themeID == Integer.parseInt(loadingThemeId)) {
            mProgressBar.setProgress(loadingProgress);
            String progressString;
            if (loadingCurrentDateBaseState == DATEBASE_UPDATE_STATE) {
                progressString = getString(R.string.theme_is_updating) + "(" + loadingProgress + ")%";
            } else {
                progressString = getString(R.string.theme_is_loading) + "(" + loadingProgress + ")%";
            }
            mProgressTv.setText(progressString);
            mProgressFl.setVisibility(View.VISIBLE);
        } else {
            mProgressFl.setVisibility(View.GONE);
        }
    }

    /**
     * Only one download runs at a time: the request is refused with a toast when offline or while
     * notifyPending is set.
     */
    private void startDownLoad(String themeUri, int dataBaseState) {
        if (!isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(), getString(R.string.theme_net_bs_pcn), Toast.LENGTH_LONG).show();
        } else {
            if (LauncherApplication.notifyPending) {
                Toast.makeText(getApplicationContext(), getString(R.string.theme_loading_please_wait), Toast.LENGTH_SHORT).show();
            } else {
                // These statics record the download so that other instances and screens can show
                // its state after this activity closes.
                interruptDownload = false;
                LauncherApplication.notifyPending = true;
                ThemeUpdateActivity.findLoadingPosition = false;
                loadingUpdateTime = updateTime;
                DetailThemeActivity.currentDateBaseState = dataBaseState;
                loadingCurrentDateBaseState = dataBaseState;
                loadingThemeItem = themeItem;
                mProgressFl.setVisibility(View.VISIBLE);
                // For a theme id of 42 the archive goes to <theme dir>/42.zip; loadingFilePath
                // repeats the same path for isZipFileDownloadSucessful.
                file = new File(ThemeStorage.getThemeDir() + "/" + themeItem.getThemeItemId() + ".zip");
                loadingFilePath = ThemeStorage.getThemeDir() + "/" + themeItem.getThemeItemId() + ".zip";
                downloadTask = new ThemeDownloadTask(themeItem, file);
                downloadTask.execute(themeUri);
                // loadingThemeId is assigned only after the task has been started.
                loadingThemeId = themeItem.getThemeItemId();
            }
        }
    }

    /**
     * Returns true for a cancelled download, so that finishDownload reaches its own
     * interruptDownload check instead of reporting a failure.
     */
    private boolean isZipFileDownloadSucessful() {
        if (interruptDownload) {
            // A download cancelled by the user is not reported as a failure
            return true;
        }

        if (loadingFilePath == null) {
            return false;
        }

        File file = new File(loadingFilePath);

        if (!file.exists()) {
            // The file is missing
            return false;
        }

        // Integer division in KB: 102399 bytes gives 99 and counts as a failed download, while
        // 102400 bytes gives 100 and passes.
        if (file.length() / 1024 < 100) {
            // A file smaller than 100k is treated as a broken download
            Log.i("i", "ZipFileDownloadUnSucessful==file.length()=" + file.length() / 1024 + "k");
            return false;
        }

        return true;
    }

    /**
     * Clears the pending flag so a new download can start, and shuts down the HTTP client used by
     * the download.
     */
    private void cancleDownLoad() {
        interruptDownload = true;
        LauncherApplication.notifyPending = false;
        loadingUpdateTime = null;
        HttpHelper.shutdownClient();
        // Deletes the partial archive only when this instance started the download; file is null
        // otherwise.
        if (file != null) {
            file.delete();
        }
        mProgressFl.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
        String progressString;
        // The panel text is reset to 0% with wording that matches the kind of download that was
        // running.
        if (loadingCurrentDateBaseState == DATEBASE_UPDATE_STATE) {
            progressString = getString(R.string.theme_is_updating);
        } else {
            progressString = getString(R.string.theme_is_loading);
        }
        mProgressTv.setText(progressString + "(" + 0 + ")%");
    }

    private void showDeleteButton() {
        // Requires loadingThemeId to hold a numeric id; it is called from finishDownload after a
        // download has recorded one.
        if (themeID == Integer.parseInt(loadingThemeId)) {
            titleRightIv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The positive button only records the theme id in LauncherApplication.pendingTheme, sets
     * themeUpdating and closes the screen; no files are removed in this method.
     */
    private void showDeleteDialog() {
        AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
        builder.setMessage(getString(R.string.theme_delete_dialog_message));
        builder.setTitle(getString(R.string.theme_delete_dialog_title));
        builder.setPositiveButton(getString(R.string.theme_delete_dialog_positive), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                LauncherApplication.themeUpdating = true;
                LauncherApplication.pendingTheme = themeItem.getThemeItemId();
                dialog.dismiss();
                DetailThemeActivity.this.finish();
            }
        });
        builder.setNegativeButton(getString(R.string.theme_delete_dialog_negative), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create(R.style.FetionTheme_Dialog_Alert).show();
    }

    @SuppressLint("ServiceCast")
    public void onClick(View v) {
        // The title icons and footer each map to one action; a tap on the progress panel cancels
        // the running download.
        switch (v.getId()) {
            case R.id.theme_update_detail_title_left_iv:
                this.finish();
                break;
            case R.id.theme_update_detail_title_right_iv:
                showDeleteDialog();
                break;
            case R.id.theme_update_detail_foot_info_tv:
                // Dispatches on the footer's current text, so the text must exactly match one of
                // the three resource strings; finishDownload switches it to "use" after a
                // download.
                if (footInfoTV.getText().equals(getString(R.string.theme_download))) {// 未下载，下载
                    startDownLoad(themeItem.getThemeUri(), DATEBASE_DOWNLOAD_STATE);
                } else if (footInfoTV.getText().equals(getString(R.string.theme_update))) {// 有新版，更新
                    startDownLoad(themeItem.getThemeUri(), DATEBASE_UPDATE_STATE);
                } else if (footInfoTV.getText().equals(getString(R.string.theme_use))) {// 已下载，使用
                    // The footer stays disabled while the theme is applied; applyWallpaper
                    // re-enables it only on failure.
                    footInfoTV.setEnabled(false);
                    mDialog.show();
                    LauncherApplication.widgetReady = true;
                    // unzip theme file and read theme.xml data
                    new ApplyThemeTask().execute(new String[]{"changeTheme"});
                    /**
                     * Change theme at ScreenStore.
                     */
                    ScreenStore.getInstance().changeTheme(themeItem.getThemeItemId());
                }
                break;
            case R.id.theme_update_detail_foot_progress_fl:
                cancleDownLoad();
                break;
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Marks the dot at position as selected and every other dot as normal.
         */
        public void onPageSelected(int position) {
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(R.drawable.theme_update_navi_chose);
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.theme_update_navi_normal);
                }
            }
        }
    }

    class ThemePagerAdapter extends PagerAdapter {

        /**
         * Page 0 shows the description view instead of the first preview, so the page count equals
         * the preview count and preview entry 0 is never shown as an image.
         */
        public int getCount() {
            return themeItem.getPreviewImageUris().size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        public Object instantiateItem(View container, int position) {
            List<String> list = themeItem.getPreviewImageUris();
            View view = null;
            // Pages 1 to size - 1 show preview images; page 0 returns descriptionView.
            if (position > 0 && list != null && position < list.size()) {
                ImageView img = new ImageView(getApplicationContext());
                img.setBackgroundColor(Color.parseColor("#f7f4f2"));
                img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                String adString = list.get(position);
                // Entries containing RES_PREFIX carry a drawable resource id after the prefix,
                // which is parsed and loaded locally; any other entry is loaded asynchronously as
                // an image URI.
                if (adString.contains(ThemeInfoDao.RES_PREFIX)) {
                    // preview stored as a drawable resource id
                    int res = Integer.valueOf(adString.substring(ThemeInfoDao.RES_PREFIX.length()));
                    img.setBackgroundDrawable(new BitmapDrawable(getResources(), cn.com.synefen.launcher.util.BitmapLoader.loadRawBitmap(DetailThemeActivity.this, res)));
                } else {
                    AsyncImageLoader.setImage(img, adString);
                }
                view = img;
            } else if (position == 0) {
                view = descriptionView;
            }

            ((ViewPager) container).addView(view, 0);
            // The same view is returned as the page key, which isViewFromObject compares by
            // identity.
            return view;
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no pager state.
            return null;
        }

        public float getPageWidth(int position) {
            return 1.0f;
        }
    }

    // applies the selected theme and its wallpaper
    public class ApplyThemeTask extends AsyncTask<Object, Object, Object> {
        /**
         * execute receives a String[], which Java passes directly as the Object... array, so the
         * cast to String[] succeeds.
         */
        @Override
        protected Object doInBackground(Object... args) {
            return applyTheme((String[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread with the path from applyTheme, where null means failure.
            applyWallpaper((String) result);
        }

        /**
         * Returns "default" for theme id "0", otherwise the theme folder path or the path of its
         * first wallpaper jpg, and null when unzipping or parsing theme.xml fails. The preference
         * edits are committed only on success.
         */
        protected String applyTheme(String... params) {
            String path = null;
            SharedPreferences sp = getSharedPreferences("theme", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            if ("0".equals(themeItem.getThemeItemId())) {
                editor.putString("theme", "default");
                LauncherApplication.selectedTheme = "default";
                path = LauncherApplication.selectedTheme;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // Failure here returns before any preference is committed or any static is
                // changed.
                if (!unZipAndMoveFile(themeItem.getThemeItemId() + ".zip")) {
                    return null;
                }
                editor.putString("theme", "current");
                LauncherApplication.selectedTheme = "current";
                // The archive is expected to unzip into a theme folder holding theme.xml, an icon
                // folder and the wallpapers.
                File themeIDFile = new File(destPath + "/theme");
                ThemeIconsIdModel model = testPullThemeIconsIDXml(themeIDFile);

                if (model == null) {
                    return null;
                }

                // The parsed model is published globally before the icon list is rebuilt from it.
                LauncherApplication.themeUpdateManager = model;

                // Only the first wallpaper listed in theme.xml is used, read as <theme
                // dir>/theme/<name>.jpg. A theme without a wallpaper keeps the current one.
                path = themeIDFile.getPath();
                if (model.getWallPapers() != null && model.getWallPapers().size() > 0) {
                    path = themeIDFile + "/" + model.getWallPapers().get(0) + ".jpg";
                }

                setCurrentIconBeanList(model, themeIDFile);
            }
            // CurrentThemeID is what initView compares against to hide the delete icon for the
            // active theme.
            editor.putString("CurrentThemeID", themeItem.getThemeItemId());
            editor.commit();
            return path;

        }

        /**
         * On null, it restores the footer, closes the dialog and shows a failure toast. Otherwise
         * it sets the wallpaper and refreshes the launcher.
         */
        protected void applyWallpaper(String path) {
            if (path == null) {
                footInfoTV.setEnabled(true);
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), getString(R.string.theme_get_theme_file_failed), Toast.LENGTH_SHORT).show();

            } else {
                WallpaperManager manager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
                // "default" selects the bundled bg drawable as the wallpaper.
                if ("default".equals(path)) {
                    try {
                        manager.setResource(R.drawable.bg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else if (new File(path).isFile()) {
                    // This branch runs only for a real jpg file; when the theme has no wallpaper,
                    // the folder path fails isFile and the wallpaper is left unchanged.
                    Bitmap bitmapwall = BitmapLoader.loadBitmap(path);
                    WallpaperManager wm = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
                    try {
                        wm.setBitmap(bitmapwall);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The bitmap is recycled once setBitmap has returned.
                    bitmapwall.recycle();
                }

                // Listeners are notified and the screens refreshed before the launcher is
                // reloaded.
                ScreenStore.getInstance().notifyThemeChanged();
                ScreenStore.getInstance().refreshScreens();
                killThemeActivitys();
                LauncherReloader.reload();
            }
        }
    }

    /**
     * Unzips <theme dir>/<id>.zip into the internal theme directory and returns ZipUtils.unzip's
     * result.
     */
    private boolean unZipAndMoveFile(String themeString) {

        String srcPath = ThemeStorage.getThemeDir() + File.separator + themeString;
        destPath = ThemeStorage.getInternalThemeDir(this);
        Log.i("i", "srcPath==" + srcPath + "destPath" + destPath);
        if (destPath != null) {
            // Clears the previous theme's files first so nothing from it remains next to the new
            // one.
            FileUtils.delete(new File(destPath));
        }

        return ZipUtils.unzip(srcPath, destPath);
    }

    /**
     * Rebuilds the current theme's icon list from the icons declared in
     * theme.xml whose png files exist in the theme's icon folder.
     *
     * @param model the parsed theme.xml
     * @param themeIDFile the unzipped theme folder
     */
    public void setCurrentIconBeanList(ThemeIconsIdModel model, File themeIDFile) {
        // Keeps only icons whose png exists under <theme>/icon/; for example, three declared icons
        // with one missing file yield two items.
        List<AppIcon> model_bean_list = model.getAppIcons();// get icon file from the theme.xml
        ThemeAppIcons handler = ((LauncherApplication) getApplication()).getThemeHelper();
        // The shared list is cleared first, so icons from the previously applied theme do not
        // remain.
        handler.themeItems.clear();
        for (int i = 0; i < model_bean_list.size(); i++) {
            String iconPath = themeIDFile + "/icon/" + model_bean_list.get(i).getIconName() + ".png";
            File iconFile = new File(iconPath);
            if (iconFile.exists()) {
                ThemeIconItem iconItem = new ThemeIconItem(model_bean_list.get(i).getPackageName(), model_bean_list.get(i).getClassName(), iconPath);
                handler.themeItems.add(iconItem);
            }
        }

        // Called with the filtered list filled in above.
        handler.buildThemeItems(themeIDFile, model, handler.themeItems);
    }

    /**
     * Reads <theme folder>/theme.xml and returns the parsed model, or null when any of the caught
     * exceptions occur.
     */
    private ThemeIconsIdModel testPullThemeIconsIDXml(File themeIDFile) {
        FileInputStream fis = null;
        ThemeIconsIdModel model = null;
        try {
            fis = new FileInputStream(themeIDFile + "/theme.xml");// /theme/theme.xml
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The parser is initialised before each parse.
        ThemeParser.init();
        try {
            model = ThemeParser.parseLauncherConfig(fis);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The stream is closed here whether or not parsing succeeded.
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return model;
    }

    @Override
    public void finish() {
        // Clears the global resumed-activity reference set in onCreate.
        if (LauncherApplication.resumedActivity != null) {
            LauncherApplication.resumedActivity = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        /**
         * Clear the image cache before the activity is destroyed.
         */
        AsyncImageLoader.clearCache();
        // Removing the listener stops download callbacks from reaching this destroyed instance.
        ScreenStore.getInstance().setDownloadListener(null);
        super.onDestroy();
    }

    private void killThemeActivitys() {
    }

    @Override
    public void updateProgress(int progress) {
        // status 2 selects the "updating" and "cancel update" wording, and any other status uses
        // the download wording.
        mProgressBar.setProgress(progress);
        if (status == 2) {
            mProgressTv.setText(getString(R.string.theme_is_updating) + "(" + progress + ")%");
            mProgressBt.setText(R.string.theme_click_cancle_update);
        } else {
            mProgressTv.setText(getString(R.string.theme_is_loading) + "(" + progress + ")%");
            mProgressBt.setText(R.string.theme_click_cancle_download);
        }
    }

    /**
     * Returns true only when a non-null context has an active network that reports itself
     * available.
     */
    public boolean isNetworkConnected(Context context) {

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isAvailable();
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public void finishDownload() {

        // A lost network or a zip missing or under 100 KB cancels the download, deleting the file
        // and resetting the panel, and shows the network toast.
        if (!isNetworkConnected(this) || !isZipFileDownloadSucessful()) {
            cancleDownLoad();
            Toast.makeText(getApplicationContext(), getString(R.string.theme_net_bs_pcn), Toast.LENGTH_LONG).show();
            return;
        }

        // A download cancelled by the user passes the check above and ends here without changing
        // the footer.
        if (interruptDownload) {
            return;
        }

        // The footer switches to "use" only when this screen shows the theme that finished
        // downloading.
        if (themeID == Integer.parseInt(loadingThemeId)) {
            mProgressFl.setVisibility(View.GONE);

            footInfoTV.setText(R.string.theme_use);
            footBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_feed_commit_selector));
            // An updated theme counts as downloaded afterwards, so later progress text uses the
            // download wording.
            if (status == 2) {
                newThemeIv.setVisibility(View.GONE);
                status = 0;
            }
        }
        // Shows the delete icon when this screen shows the theme that finished downloading.
        showDeleteButton();

    }
}
