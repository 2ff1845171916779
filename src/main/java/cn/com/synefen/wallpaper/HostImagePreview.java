/*
 * Shows stored wallpapers full screen in a swipeable ViewPager and lets the user delete a stored
 * photo or set the page in view as the system wallpaper. onCreate reads every row of
 * WallpaperDatabase into hostList, opens the pager at the "id" extra, and a page listener keeps
 * posInGallery and the size and resolution labels in step with the selected page. Tapping a page
 * slides and fades the top and info panels out or back in. Deleting writes the removed entry into
 * static WallpaperGridView fields and finishes; applying snapshots the pager on the UI thread,
 * hands it to SetWallpaperThread, and that thread reports back through mHandler on the main
 * thread.
 */
package cn.com.synefen.wallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.synefen.R;
import cn.com.synefen.launcher.util.BitmapLoader;
import cn.com.synefen.util.AsyncImageLoader;
import cn.com.synefen.wallpaper.adapter.HostDataAdapter;
import cn.com.synefen.wallpaper.adapter.ImageAdapter;
import cn.com.synefen.wallpaper.data.WallpaperDatabase;
import cn.com.synefen.wallpaper.data.WallpaperInfo;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Activity for the preview screen and click listener for its back, delete and apply controls; the
 * top layout also gets this listener, but its id has no case in onClick and falls to the default
 * branch.
 */
public class HostImagePreview extends Activity implements View.OnClickListener,
        Serializable
{
    private String mName;

    private String mDensity;

    private int mFromResource;

    private String mUri;

    private String mSize;

    /**
     * Label text built from the display metrics in dm, not from the image, and rebuilt on every
     * page change.
     */
    private String mResolutionString = null;

    /**
     * Slide-and-fade animations for the two panels, built once by createAnimations and
     * createInfoAnimations and reused on every toggle.
     */
    private AnimationSet mInAnimation;

    private AnimationSet mOutAnimation;

    private AnimationSet mInAnInfoimation;

    private AnimationSet mOutInfoAnimation;

    /**
     * Upper panel, which slides down from one of its own heights above the screen when shown.
     */
    private RelativeLayout mImageBackLayout;

    /**
     * Lower info panel, which slides up from one of its own heights below the screen when shown.
     */
    private LinearLayout mImageInfoLayout;

    private Intent intent;

    /**
     * Size label text: a fixed value for built-in images, the file length in thousands of bytes
     * for stored photos.
     */
    private String mImageSize;

    HostDataAdapter mHostAdapter;

    private TextView mResolution;

    private TextView mIamgetext;

    private TextView mIamgesize;

    private ImageView mBack;

    private ImageView mDeleteImage;

    private Button mUseButton;

    /**
     * Index into hostList of the page in view, which both delete and apply act on.
     */
    private int posInGallery;

    Bitmap bitmap;

    /**
     * Screen metrics, filled in onCreate before initText first reads them for the resolution
     * label.
     */
    DisplayMetrics dm;

    // 宿主图片数据
    private ArrayList<WallpaperInfo> hostList;

    private String hostWallpaperId;

    /**
     * Database helper used to read all wallpaper rows and to delete one by path.
     */
    private WallpaperDatabase openHelper;

    /**
     * Cursor from queryAll, kept only while getwallPaperPic walks it and closed in its finally
     * block.
     */
    private Cursor cs;

    /**
     * Last picres value read; it is not reset between rows, so after a photo row it still holds
     * the previous resource id.
     */
    private int fromDbres;

    private String picpathfromdb;

    private String picPath;

    private ViewPager mViewPager;

    static boolean mIsDeleteImage = false;

    /**
     * Start index from the "id" extra; initText and setCurrentItem read hostList at it, so it must
     * be below hostList.size().
     */
    private int mDeleteId;

    /**
     * Progress shown while a delete runs; the activity then finishes, so it is never hidden again.
     */
    private LinearLayout mProgressLayout;

    /**
     * Progress shown while the wallpaper is being set; mHandler hides it only on failure, since
     * success finishes the activity.
     */
    private LinearLayout mmProgressLayout;

    private int iamgeid;

    boolean istouchable = false;

    Bitmap finalBitmap;

    /**
     * False while SetWallpaperThread owns fitBitmap; it blocks a second apply and stops the back,
     * delete, back-key and destroy paths from recycling the snapshot the thread still needs.
     */
    private boolean mIsClickRepeat = true;

    /**
     * False from the first scroll callback until the scroll state changes again; delete and apply
     * do nothing while it is false.
     */
    private boolean mIsClickapply = true;

    /**
     * Copy of the pager's drawing cache taken on an apply tap; it outlives the cache, which is
     * released right after the copy.
     */
    Bitmap fitBitmap;

    ImageAdapter imageAdapter;

    /**
     * Order matters here: the list is loaded before the adapter and initText read it, metrics are
     * filled before initText uses them, and the panels start shown with their in-animations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wallpaper_host_image_preview);

        openHelper = new WallpaperDatabase(this);

        mImageBackLayout = (RelativeLayout) findViewById(R.id.wallpaper_layout);
        mImageInfoLayout = (LinearLayout) findViewById(R.id.image_info_layout);

        mViewPager = (ViewPager) findViewById(R.id.wallpaper_detail_viewPager);

        mIamgetext = (TextView) findViewById(R.id.wallpaper_iamge_text);
        mResolution = (TextView) findViewById(R.id.wallpaper_iamge_resolution);
        mIamgesize = (TextView) findViewById(R.id.wallpaper_size);
        mUseButton = (Button) findViewById(R.id.wallpaper_use_image);
        mBack = (ImageView) findViewById(R.id.wallpaper_image_back);
        mDeleteImage = (ImageView) findViewById(R.id.wallpaper_delete_image);
        mProgressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        mmProgressLayout = (LinearLayout) findViewById(R.id.progress_layout_setting);

        intent = getIntent();

        mImageBackLayout.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mDeleteImage.setOnClickListener(this);
        mUseButton.setOnClickListener(this);

        // Bundle.getInt returns 0 when the key is absent, so a missing extra opens the first page.
        mDeleteId = getIntent().getExtras().getInt("id");

        // posInGallery tracks the page currently shown; delete and set-wallpaper both act on
        // hostList.get(posInGallery), so it must be updated on every page change.
        posInGallery = mDeleteId;
        Log.e("devtag", "mDeleteId-->" + mDeleteId);
        // Fills hostList from the database; everything below indexes into it.
        getwallPaperPic();

        // 保存本地图库的图片数据
        imageAdapter = new ImageAdapter(this, hostList);
        dm = new DisplayMetrics();

        // 获取手机分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A fresh ImagePagerAdapter builds pages straight from hostList; the imageAdapter created
        // above is not attached to the pager.
        mViewPager.setAdapter(new ImagePagerAdapter());
        // Jumps to the tapped image before any page listener is set, so initText fills the labels
        // for this first page instead of onPageSelected.
        mViewPager.setCurrentItem(mDeleteId);
        // ViewPager keeps a single OnPageChangeListener, so the anonymous listener set below
        // replaces this one.
        mViewPager.setOnPageChangeListener(new ImageSwitchPagerListener());
        initText();
        createAnimations();
        createInfoAnimations();
        mImageBackLayout.startAnimation(mInAnimation);
        mImageBackLayout.setVisibility(View.VISIBLE);
        mImageInfoLayout.startAnimation(mInAnInfoimation);
        mImageInfoLayout.setVisibility(View.VISIBLE);

        mViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    // Fires on every scroll state change, including reaching idle, and re-enables
                    // delete, apply and back; during a drag onPageScrolled disables them again on
                    // the next frame.
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        mIsClickapply = true;
                        mUseButton.setEnabled(true);
                        mDeleteImage.setEnabled(true);
                        mBack.setEnabled(true);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                        // Blocks delete and apply mid-swipe, when posInGallery may not yet match the
                        // page in view.
                        mIsClickapply = false;
                        mUseButton.setEnabled(false);
                        mUseButton.setTextColor(Color.WHITE);
                        mDeleteImage.setEnabled(false);
                        mBack.setEnabled(false);

                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        // Only type 1 entries show the delete control; type 0 entries are resource
                        // images and cannot be removed.
                        if (hostList.get(arg0).getType() == 1) {
                            mDeleteImage.setVisibility(View.VISIBLE);
                        } else {
                            mDeleteImage.setVisibility(View.INVISIBLE);
                        }
                        posInGallery = arg0;
                        Bitmap bitmap;
                        // Type 0 gets a fixed size label; other types measure the file at their
                        // path.
                        if (hostList.get(arg0).getType() == 0) {
                            bitmap = null;
                            mImageSize = getResources().getString(
                                    R.string.iamge_size)
                                    + "130.0k";
                        } else {

                            bitmap = BitmapFactory.decodeFile(hostList.get(arg0)
                                    .getPath());
                            int sizeInK = 0;
                            File imagefile = new File(hostList.get(arg0)
                                    .getPath());
                            if (imagefile.exists()) {
                                // Integer division gives thousands of bytes, truncated: a
                                // 153,600-byte file shows as 153k, and a missing file shows 0k.
                                sizeInK = (int) (imagefile.length() / 1000);
                            }
                            mImageSize = getResources().getString(
                                    R.string.iamge_size)
                                    + sizeInK + "k";
                        }
                        // The bitmap decoded above is released here without being shown.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        // Height comes first, so a portrait 1080x1920 screen reads 1920x1080px for
                        // every page.
                        mResolutionString = getResources().getString(
                                R.string.iamge_resolution)
                                + dm.heightPixels
                                + "x"
                                + dm.widthPixels
                                + "px";
                        mResolution.setText(mResolutionString);
                        mIamgesize.setText(mImageSize);

                    }

                });
    }

    /**
     * Fills the delete visibility, size and resolution labels for the start page at mDeleteId, the
     * same way onPageSelected does for later pages; hostList and dm must already be filled.
     */
    public void initText() {
        if (hostList.get(mDeleteId).getType() == 1) {
            mDeleteImage.setVisibility(View.VISIBLE);
        } else {
            mDeleteImage.setVisibility(View.INVISIBLE);
        }
        Bitmap bitmap;
        if (hostList.get(mDeleteId).getType() == 0) {
            bitmap = null;
            mImageSize = getResources().getString(R.string.iamge_size)
                    + "130.0k";
        } else {
            bitmap = BitmapFactory.decodeFile(hostList.get(mDeleteId).getPath());
            int sizeInK = 0;
            File imagefile = new File(hostList.get(mDeleteId).getPath());
            if (imagefile.exists()) {
                sizeInK = (int) (imagefile.length() / 1000);
            }
            mImageSize = getResources().getString(R.string.iamge_size)
                    + sizeInK + "k";
        }
        mResolutionString = getResources().getString(R.string.iamge_resolution)
                + dm.heightPixels + "x" + dm.widthPixels + "px";
        if (bitmap != null) {
            bitmap.recycle();
        }
        mResolution.setText(mResolutionString);

        mIamgesize.setText(mImageSize);
    }

    /**
     * Toggles both panels together: they hide only when neither is INVISIBLE, otherwise both are
     * shown, so a state with one panel hidden comes back to both shown. Called from each page's
     * click listener.
     */
    public void startAnimation() {
        if (mImageBackLayout.getVisibility() != View.INVISIBLE
                && mImageInfoLayout.getVisibility() != View.INVISIBLE) {
            mImageBackLayout.startAnimation(mOutAnimation);
            mImageBackLayout.setVisibility(View.INVISIBLE);
            mImageInfoLayout.startAnimation(mOutInfoAnimation);
            mImageInfoLayout.setVisibility(View.INVISIBLE);
        } else {
            mImageBackLayout.startAnimation(mInAnimation);
            mImageBackLayout.setVisibility(View.VISIBLE);
            mImageInfoLayout.startAnimation(mInAnInfoimation);
            mImageInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the top panel's pair: in fades 0 to 1 while moving from -1 own height to place, out
     * does the reverse, each 300 ms with an accelerating curve. The null checks make repeat calls
     * harmless.
     */
    private void createAnimations() {
        if (mInAnimation == null) {
            mInAnimation = new AnimationSet(false);
            AnimationSet set = mInAnimation;
            set.setInterpolator(new AccelerateInterpolator());
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            set.addAnimation(alpha);

            TranslateAnimation translate = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            set.addAnimation(translate);
            set.setDuration(300);
        }

        if (mOutAnimation == null) {
            mOutAnimation = new AnimationSet(false);
            AnimationSet set = mOutAnimation;

            set.setInterpolator(new AccelerateInterpolator());
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
            set.addAnimation(alpha);

            FastTranslateAnimation translate = new FastTranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            set.addAnimation(translate);

            set.setDuration(300);

        }

    }

    /**
     * Same pair for the info panel, but moving from +1 own height below instead of above.
     */
    private void createInfoAnimations() {
        if (mInAnInfoimation == null) {
            mInAnInfoimation = new AnimationSet(false);
            AnimationSet set = mInAnInfoimation;
            set.setInterpolator(new AccelerateInterpolator());
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            set.addAnimation(alpha);

            TranslateAnimation translate = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            set.addAnimation(translate);
            set.setDuration(300);
        }

        if (mOutInfoAnimation == null) {
            mOutInfoAnimation = new AnimationSet(false);
            AnimationSet set = mOutInfoAnimation;

            set.setInterpolator(new AccelerateInterpolator());
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
            set.addAnimation(alpha);

            FastTranslateAnimation translate = new FastTranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            set.addAnimation(translate);

            set.setDuration(300);

        }

    }

    /**
     * All three callbacks are empty, and onCreate replaces this listener right after setting it.
     */
    class ImageSwitchPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

        }

    }

    /**
     * Creates one full-screen ImageView per hostList entry as the pager asks for it, and removes
     * it when the pager lets it go.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return hostList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page object returned by instantiateItem is the view itself, so identity is the
            // match.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Resource images are decoded synchronously on the UI thread; stored photos are loaded
         * through AsyncImageLoader, whose callback sets the page background once the bitmap
         * arrives.
         */
        @Override
        public Object instantiateItem(View container, int position) {

            View view = null;
            if (hostList != null && position < hostList.size()) {
                final ImageView mimageview = new ImageView(
                        getApplicationContext());
                mimageview.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                mimageview.setScaleType(ImageView.ScaleType.FIT_XY);

                final WallpaperInfo wallpaperInfo = hostList.get(position);
                if (wallpaperInfo.getType() == 0) {
                    Bitmap wallpaperbitmap = BitmapLoader.loadRawBitmap(
                            HostImagePreview.this, wallpaperInfo.getResId(), 0);
                    mimageview.setBackgroundDrawable(new BitmapDrawable(
                            getResources(), wallpaperbitmap));
                } else {
                    AsyncImageLoader.ImageCallback callback = new AsyncImageLoader.ImageCallback() {

                        @Override
                        public void onProgress(String url, int current,
                                int total) {
                        }

                        @Override
                        public void onLoaded(String url, Bitmap bitmap) {
                            mimageview
                                    .setBackgroundDrawable(new BitmapDrawable(
                                            bitmap));
                        }

                    };
                    // The view has not been laid out yet at this point, so the width and height
                    // passed here are both 0.
                    AsyncImageLoader.loadBitmap(callback,
                            wallpaperInfo.getPath(), mimageview.getWidth(),
                            mimageview.getHeight());
                }
                view = mimageview;
            }
            ((ViewPager) container).addView(view, 0);

            // Any tap on a page toggles the two panels.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startAnimation();
                }
            });
            return view;
        }
    }

    /**
     * Walks every row of queryAll in cursor order: rows with a nonzero pictype become photo
     * entries with their picpath and resource id -1, pictype 0 rows become resource entries with
     * picres and a null path. An empty cursor leaves hostList empty.
     */
    private void getwallPaperPic() {
        hostList = new ArrayList<WallpaperInfo>();
        WallpaperInfo wallpaperInfo;
        cs = openHelper.queryAll();

        try {
            if (cs != null && cs.moveToFirst()) {
                do {
                    int pictype = cs.getInt(cs.getColumnIndex("pictype"));
                    if (pictype != 0) {
                        picpathfromdb = cs.getString(cs
                                .getColumnIndex("picpath"));
                        hostWallpaperId = cs.getString(cs
                                .getColumnIndex("wallpaperid"));
                        wallpaperInfo = new WallpaperInfo(hostWallpaperId, -1,
                                picpathfromdb, WallpaperGridView.PIC_TYPE_PHOTO);
                        Log.e("devtag", "load pic ---->makeHostWallpaperData1111i"
                                + 0);
                    } else {
                        fromDbres = cs.getInt(cs.getColumnIndex("picres"));
                        hostWallpaperId = cs.getString(cs
                                .getColumnIndex("wallpaperid"));
                        wallpaperInfo = new WallpaperInfo(hostWallpaperId,
                                fromDbres, null, WallpaperGridView.PIC_TYPE_RES);
                        Log.e("devtag", "load pic ---->makeHostWallpaperDatai"
                                + 0);
                    }
                    hostList.add(wallpaperInfo);

                    Log.e("devtag", fromDbres + "kkkk");
                } while (cs.moveToNext());
            }
        } finally {
            // Closes the cursor even when a column read throws.
            cs.close();
        }

    }

    /**
     * Runs on the UI thread; delete and apply both read hostList at posInGallery, which the page
     * listener keeps current.
     */
    @Override
    @SuppressLint("ServiceCast")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallpaper_image_back:
                // Skips the snapshot while SetWallpaperThread is still setting it as the
                // wallpaper.
                if (mIsClickRepeat && fitBitmap != null && !fitBitmap.isRecycled()) {
                    fitBitmap.recycle();
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                finish();
                break;
            case R.id.wallpaper_delete_image:
                // 删除本地图片

                if (mIsClickapply) {
                    mProgressLayout.setVisibility(View.VISIBLE);
                    // Deletes by file path with id -1; the static WallpaperGridView fields set
                    // next tell the grid which entry was removed.
                    openHelper.deleteWallpaper(-1, hostList.get(posInGallery)
                            .getPath());
                    WallpaperGridView.delete = 1;
                    WallpaperGridView.deleteId = posInGallery;
                    WallpaperGridView.wallpaperId = hostList.get(posInGallery)
                            .getWallpaperId();
                    Log.e("devtag", "\tWallpaperGridView.deleteId-->"
                            + WallpaperGridView.deleteId + "mDeleteIdmDeleteId-->"
                            + mDeleteId);
                    if (mIsClickRepeat && fitBitmap != null && !fitBitmap.isRecycled()) {
                        fitBitmap.recycle();
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    finish();
                }
                break;
            case R.id.wallpaper_use_image:
                // 设置壁纸

                if (mIsClickRepeat && mIsClickapply) {
                    mIsClickRepeat = false;
                    mmProgressLayout.setVisibility(View.VISIBLE);
                    // The screenshot of the pager is taken here on the UI thread, and the thread
                    // gets a copy of it.
                    mViewPager.setDrawingCacheEnabled(true);
                    // Bitmap.createBitmap copies the cache, so the snapshot stays valid after the
                    // drawing cache is disabled on the next line.
                    fitBitmap = Bitmap.createBitmap(mViewPager.getDrawingCache());
                    mViewPager.setDrawingCacheEnabled(false);
                    new SetWallpaperThread().start();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Worker thread for the apply action, started once per tap while mIsClickRepeat is false; it
     * reads hostList and posInGallery from the activity.
     */
    class SetWallpaperThread extends Thread {
        @Override
        @SuppressLint("ServiceCast")
        public void run() {
            // The screenshot of the pager taken on the tap, with its FIT_XY scaling, becomes the
            // wallpaper for local images; built-in images are decoded again at full size instead.
            try {
                WallpaperManager manager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);

                // 宿主图库自带图片设置壁纸
                if (hostList.get(posInGallery).getType() == 0) {

                    // The two-argument loadRawBitmap is used here, unlike the three-argument call
                    // the pager uses for display.
                    Bitmap hostBitmap = BitmapLoader.loadRawBitmap(
                            HostImagePreview.this, hostList.get(posInGallery)
                                    .getResId());
                    manager.setBitmap(hostBitmap);
                } else {
                    // 本地图片设置壁纸

                    manager.setBitmap(fitBitmap);
                }

                // Marks the result as OK for whichever activity started this preview for a result.
                setResult(RESULT_OK);

                if (fitBitmap != null && !fitBitmap.isRecycled()) {
                    fitBitmap.recycle();
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing WallpaperGridView forward and clears
                // the activities above it.
                Intent intent = new Intent();
                intent.setClass(HostImagePreview.this, WallpaperGridView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Message 1 goes to mHandler so the success toast is shown on the main thread
                // instead of this worker thread.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
                finish();
                // On IOException this line is skipped; mHandler then hides the progress and sets
                // mIsClickRepeat back so apply can be tapped again.
                mIsClickRepeat = true;
            } catch (IOException e) {
                // Only IOException from setBitmap reaches here; message 2 restores the apply state
                // on the main thread.
                mHandler.sendEmptyMessage(2);
            }

        }
    }

    /**
     * Created during field initialization on the thread building the activity, so handleMessage
     * runs there. Case 1 shows the success toast; case 2 hides the setting progress, allows apply
     * again and shows the failure toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(HostImagePreview.this, "壁纸设置成功",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    mmProgressLayout.setVisibility(View.GONE);
                    mIsClickRepeat = true;
                    Toast.makeText(HostImagePreview.this, "壁纸设置失败",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Used only for the panels' out-animations; it reports that the transformation matrix changes
     * but the bounds do not, which the view system uses to decide what to invalidate while it
     * runs.
     */
    private static class FastTranslateAnimation extends TranslateAnimation
    {
        public FastTranslateAnimation(int fromXType, float fromXValue,
                int toXType,
                float toXValue, int fromYType, float fromYValue, int toYType,
                float toYValue) {
            super(fromXType, fromXValue, toXType, toXValue, fromYType,
                    fromYValue,
                    toYType, toYValue);
        }

        @Override
        public boolean willChangeTransformationMatrix() {
            return true;
        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }
    }

    /**
     * super finishes the activity first; the bitmaps are then recycled under the same guard as the
     * back button.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        if (mIsClickRepeat && fitBitmap != null && !fitBitmap.isRecycled()) {
            fitBitmap.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Pairs with the MobclickAgent.onPause call in onPause to track time on this screen.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The image loader's cache is cleared when this preview closes, along with both bitmaps;
     * fitBitmap is left to SetWallpaperThread while it still sets the wallpaper.
     */
    protected void onDestroy() {

        // The guard on mIsClickRepeat keeps a snapshot that SetWallpaperThread is still using from
        // being recycled under it.
        super.onDestroy();
        if (mIsClickRepeat && fitBitmap != null && !fitBitmap.isRecycled()) {
            fitBitmap.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        Log.e("devtagkkk", "onDestroy");
        AsyncImageLoader.clearCache();
    }

}
