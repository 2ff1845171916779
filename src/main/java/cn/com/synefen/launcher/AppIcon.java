/*
 * Builds a layered launcher icon as a FrameLayout that stacks background, content, mask,
 * count-badge and download-mark image views. fromXml inflates the layout and stores the badge
 * sizes in static fields. init must then run before any setter or badge method, because it looks
 * up the child views those methods write to. Badge and download images come from the theme's
 * component directory only when the theme is "current" and the named PNG exists; otherwise they
 * come from bundled drawables. isShowChatCount draws the number onto a fresh copy of the badge
 * image, while the download mark is only shown or hidden.
 */
package cn.com.synefen.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.theme.update.parser.ThemePathUtil;

import java.io.File;

public class AppIcon extends FrameLayout {
    private Drawable mBackDrawable;
    private Drawable mImgDrawable;
    private Drawable mMaskDrawable;
    public static BubbleTextView sDragOverElement = null;
    private Context mContext;
    public boolean canReorder = false;
    private ImageView iv_background;
    private ImageView iv_content;
    private ImageView iv_mask;
    ImageView iv_count;
    ImageView iv_download;
    /**
     * Badge background last chosen by getChatCountForTheme; isShowChatCount rasterizes it and
     * draws the number on top.
     */
    private Drawable chatCountDrawable = null;
    
    /**
     * Set only when a theme PNG badge was decoded; it stays null while the bundled drawable is in
     * use.
     */
    private Bitmap chatCountBitmap;
    /**
     * Pixel sizes shared by all instances and read in fromXml; they stay zero until fromXml runs,
     * and a zero downloadSize makes the fallback scaling in getDownloadForTheme throw.
     */
    private static int countSize;
    private static int downloadSize;
    private int mChildCountBeforeDrop;
    private Bitmap downloadBitmap;

    public AppIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }
    
    public ImageView getIv_background() {
        return iv_background;
    }

    public void setIv_background(ImageView iv_background) {
        this.iv_background = iv_background;
    }

    public ImageView getIv_content() {
        return iv_content;
    }
    
    public View getAppIcon_framelayout() {
        return this;
    }

    public void setIv_content(ImageView iv_content) {
        this.iv_content = iv_content;
    }

    public ImageView getIv_mask() {
        return iv_mask;
    }

    public void setIv_mask(ImageView iv_mask) {
        this.iv_mask = iv_mask;
    }

    /**
     * 读取app_icon布局生成AppIcon对象 {@link #init(Context, Drawable, Drawable, Drawable, boolean)}
     */
    static AppIcon fromXml(Context context) {
        // The static sizes are read again on every inflation. The inflated root must be an AppIcon
        // for the cast to succeed, and with a null root the layout's own layout_ attributes
        // produce no LayoutParams.
        countSize = context.getResources().getDimensionPixelSize(R.dimen.count_icon_sizes);
        downloadSize = context.getResources().getDimensionPixelSize(R.dimen.download_icon_sizes);
        return (AppIcon) LayoutInflater.from(context).inflate(R.layout.app_icon, null);
    }

    /**
     * 对app_icon布局的各个组件进行初始化
     * @param backDrawable 背景图片（底板）的Drawable
     * @param imgDrawable 内容图片的Drawable
     */
    public void init(Context context, Drawable backDrawable, Drawable imgDrawable,
            Drawable maskDrawable, boolean isApplyIconMask) {
        this.mContext = context;
        iv_background = (ImageView) findViewById(R.id.id_icon_background);
        iv_mask = (ImageView) findViewById(R.id.id_icon_mask);
        iv_count = (ImageView) findViewById(R.id.id_icon_count);
        // Both badges start invisible and appear only through isShowChatCount or
        // isShowDownloadImg.
        iv_count.setVisibility(View.INVISIBLE);
        iv_download = (ImageView) findViewById(R.id.id_icon_download);
        iv_download.setVisibility(View.INVISIBLE);

        // 设置底板和位置和大小
        if (backDrawable != null) {
            setBackDrawable(backDrawable);
        }
        int dimenSizes = context.getResources().getDimensionPixelSize(R.dimen.app_icon_sizes);
        // Both values read app_icon_sizes, so the background and mask are square and centered.
        int dimenMasks = context.getResources().getDimensionPixelSize(R.dimen.app_icon_sizes);
        FrameLayout.LayoutParams layoutParamsBack = new FrameLayout.LayoutParams(dimenSizes, dimenMasks);
        layoutParamsBack.gravity = Gravity.CENTER;
        iv_background.setLayoutParams(layoutParamsBack);
        FrameLayout.LayoutParams layoutParamsMask = new FrameLayout.LayoutParams(dimenSizes, dimenMasks);
        layoutParamsMask.gravity = Gravity.CENTER;
        iv_mask.setLayoutParams(layoutParamsMask);

        // 设置内容图片和位置和大小
        iv_content = (ImageView) findViewById(R.id.id_icon_content);
        if (imgDrawable != null) {
            setImgDrawable(imgDrawable);
        }
        FrameLayout.LayoutParams layoutParamsContent = new FrameLayout.LayoutParams(dimenSizes, dimenSizes);
        layoutParamsContent.gravity = Gravity.CENTER;
        iv_content.setLayoutParams(layoutParamsContent);

        // 设置计数图片和位置和大小
        chatCountDrawable = getChatCountForTheme(mContext);
        if (chatCountBitmap != null) {
            setIv_count(chatCountDrawable);
        }
        FrameLayout.LayoutParams layoutParamsCount = new FrameLayout.LayoutParams(dimenSizes, dimenSizes);
        layoutParamsCount.gravity = Gravity.CENTER;
        iv_count.setLayoutParams(layoutParamsCount);

        // Every branch of getDownloadForTheme assigns a bitmap, so this is null only if decoding
        // itself returns null.
        downloadBitmap = getDownloadForTheme(mContext);
        if (downloadBitmap != null) {
            setIv_download(new BitmapWrapperDrawable(downloadBitmap));
        }
        // Unlike the other layers, the download mark uses downloadSize and sits at the right edge,
        // vertically centered, offset by the margin dimensions.
        FrameLayout.LayoutParams layoutParamsDownloadIcon = new FrameLayout.LayoutParams(downloadSize, downloadSize);
        layoutParamsDownloadIcon.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParamsDownloadIcon.topMargin = context.getResources().getDimensionPixelSize(R.dimen.download_top_margin);
        layoutParamsDownloadIcon.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.download_right_margin);
        iv_download.setLayoutParams(layoutParamsDownloadIcon);
    }

    /**
     * Rasterizes at the drawable's intrinsic size, so a drawable without one (reporting -1) is
     * rejected by Bitmap.createBitmap. Opaque drawables get RGB_565 at half the memory; anything
     * with alpha gets ARGB_8888.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Changes the bounds of the drawable that was passed in, so a shared drawable keeps these
        // bounds afterwards.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public int getChildCountBeforeDrop() {
        return mChildCountBeforeDrop;
    }

    public Drawable getBackDrawable() {
        return mBackDrawable;
    }

    /**
     * 
     * @param backDrawable 设置底板的图片
     */
    public void setBackDrawable(Drawable backDrawable) {
        this.mBackDrawable = backDrawable;
        // iv_background is null until init runs, so this must not be called before init.
        iv_background.setImageDrawable(backDrawable);
    }

    public Drawable getImgDrawable() {
        return mImgDrawable;
    }

    /**
     * 
     * @param imgDrawable 设置内容图片， 类似于应用图标等
     */
    public void setImgDrawable(Drawable imgDrawable) {
        this.mImgDrawable = imgDrawable;
        iv_content.setImageDrawable(imgDrawable);
    }

    /**
     * Replaces the badge image without changing its visibility.
     */
    public void setIv_count(Drawable bitmap) {
        iv_count.setImageDrawable(bitmap);
    }
    
    public void setIv_download(Drawable bitmap) {
        iv_download.setImageDrawable(bitmap);
    }

    public Drawable getmMaskDrawable() {
        return mMaskDrawable;
    }

    /**
     * 
     * @param maskDrawable 设为遮罩图片
     */
    public void setmMaskDrawable(Drawable maskDrawable) {
        this.mMaskDrawable = maskDrawable;
        iv_mask.setImageDrawable(maskDrawable);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    
    public void isHideChatCount() {
        // INVISIBLE keeps the badge's layout space, whereas isHideDownloadImg uses GONE.
        iv_count.setVisibility(View.INVISIBLE);
    }

    /**
     * 
     * @param num 显示计数图片
     */
    public void isShowChatCount(int num) {
        // Only zero hides the badge. A negative count falls into the single-digit branch of
        // createFetionChatCountBitmap and is drawn as written, for example "-3".
        if (num != 0) {
            // With no theme bitmap cached, the badge drawable is fetched again on each call.
            if (chatCountBitmap == null){
                chatCountDrawable = getChatCountForTheme(mContext);
            }
            // Each call builds a new bitmap from the unchanged background, so earlier numbers
            // never accumulate.
            Bitmap target = createFetionChatCountBitmap(drawableToBitmap(chatCountDrawable), num);
            iv_count.setImageDrawable(new BitmapWrapperDrawable(target));
            iv_count.setVisibility(View.VISIBLE);
        } else {
            isHideChatCount();
        }
    }
    
    public void isShowDownloadImg() {
        iv_download.setVisibility(View.VISIBLE);
    }
    
    public void isHideDownloadImg() {
        iv_download.setVisibility(View.GONE);
    }

    public Bitmap createFetionChatCountBitmap(Bitmap countImage, int sideCount) {
            Bitmap acceptBitMap = countImage;
            float toScale = 1;
            float dstScale = 1;
            // Both factors are 1, so scaleBitmap returns the same bitmap unchanged.
            acceptBitMap = scaleBitmap(acceptBitMap, toScale, dstScale);
            int scaleWidth = acceptBitMap.getWidth();
            acceptBitMap.getHeight();

            // The canvas is a square of the badge width; a taller badge is cropped at the bottom
            // and a shorter one leaves transparent rows.
            Bitmap newBitmap = Bitmap.createBitmap(scaleWidth, scaleWidth,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            canvas.drawBitmap(acceptBitMap, 0, 0, null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG); 
            paint.setAntiAlias(true); 
            paint.setColor(Color.WHITE); 
            paint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.drawchatnum_text_size));
            paint.setTypeface(Typeface.DEFAULT_BOLD);

            // 超过99时显示"99+"
            String flag = "99+";
            if (sideCount < 10) {
                flag = String.valueOf(sideCount);
                canvas.drawText(flag, mContext.getResources().getDimension(R.dimen.drawchatsinglenumfrom_x),
                        mContext.getResources().getDimension(R.dimen.drawchatnumfrom_y), paint);
            } else if (sideCount <= 99 && sideCount >= 10) {
                flag = String.valueOf(sideCount);
                canvas.drawText(flag,
                        mContext.getResources().getDimension(R.dimen.drawchatdoublenumfrom_x),
                        mContext.getResources().getDimension(R.dimen.drawchatnumfrom_y), paint);
            } else if (sideCount > 99) {
                paint.setTextSize(mContext.getResources()
                        .getDimensionPixelSize(R.dimen.drawchatnum_other_text_size));
                canvas.drawText(flag,
                        mContext.getResources().getDimension(R.dimen.drawchat_other_numfrom_x),
                        mContext.getResources().getDimension(R.dimen.drawchat_other_numfrom_y),
                        paint);
            }
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            return newBitmap;
    }

    /**
     * Returns origin itself when both factors are 1. Otherwise it returns a new filtered bitmap
     * scaled by toScale horizontally and dstScale vertically; for example, 0.5 and 0.5 on a 100x80
     * bitmap gives 50x40.
     */
    public static Bitmap scaleBitmap(Bitmap origin, float toScale, float dstScale) {
        Bitmap newBM = origin;
        if (toScale != 1 || dstScale != 1) {
            Matrix m = new Matrix();
            m.postScale(toScale, dstScale); // 长和宽放大缩小的比例
            newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(),
                    m, true);
        }
        return newBM;
    }
    
    /**
     * Uses the PNG named by the component's getDownloadBg only when the theme is "current", the
     * directory and name are non-empty and dir + name + ".png" exists; every other case falls back
     * to the bundled count card. It overwrites chatCountDrawable every time but chatCountBitmap
     * only in the theme case.
     */
    public Drawable getChatCountForTheme(Context context) {
        // selectedTheme must be non-null, since equals is called on it.
        if (LauncherApplication.selectedTheme.equals("current")) {
            String path = ThemePathUtil.getComponentDir(context);
            // a theme without a <component> section has no marks of its own
            String pictureName = LauncherApplication.themeUpdateManager.getComponent() == null ? null
                    : LauncherApplication.themeUpdateManager.getComponent().getDownloadBg();
            if (path != null && !path.isEmpty() && pictureName != null
                    && !pictureName.isEmpty()) {
                // The path is concatenated directly with the name, so getComponentDir must end with a
                // separator.
                String file = path + pictureName + ".png";
                File mFile = new File(file);
                if (mFile.exists()) {
                    chatCountBitmap = BitmapFactory.decodeFile(file);
                    // A theme image is scaled against the screen size from
                    // Launcher.displayMetrics, which must already be set.
                    chatCountBitmap = cn.com.synefen.util.BitmapLoader.scaleForDensity(chatCountBitmap,
                            Launcher.displayMetrics.widthPixels,
                            Launcher.displayMetrics.heightPixels);
                    chatCountDrawable = new BitmapWrapperDrawable(
                            chatCountBitmap);
                } else {
                    chatCountDrawable = context.getResources()
                            .getDrawable(
                                    R.drawable.bg_widget_conversation_count_card);
                }
            } else {
                chatCountDrawable = context.getResources().getDrawable(
                        R.drawable.bg_widget_conversation_count_card);
            }
        } else {
            chatCountDrawable = context.getResources().getDrawable(
                    R.drawable.bg_widget_conversation_count_card);
        }
        return chatCountDrawable;
    }

    /**
     * Follows the same selection as getChatCountForTheme but with the component's getDownloadMark
     * name, and returns a bitmap rather than a drawable. Theme images are scaled by screen size,
     * while the bundled icon is forced to a downloadSize square, so the two can differ in size.
     */
    public Bitmap getDownloadForTheme(Context context) {
        if (LauncherApplication.selectedTheme.equals("current")) {
            String path = ThemePathUtil.getComponentDir(context);
            // a theme without a <component> section has no marks of its own
            String pictureName = LauncherApplication.themeUpdateManager.getComponent() == null ? null
                    : LauncherApplication.themeUpdateManager.getComponent().getDownloadMark();
            if (path != null && !path.isEmpty() && pictureName != null
                    && !pictureName.isEmpty()) {
                String file = path + pictureName + ".png";
                File mFile = new File(file);
                if (mFile.exists()) {
                    downloadBitmap = BitmapFactory.decodeFile(file);
                    downloadBitmap = cn.com.synefen.util.BitmapLoader.scaleForDensity(downloadBitmap,
                            Launcher.displayMetrics.widthPixels,
                            Launcher.displayMetrics.heightPixels);
                } else {
                    downloadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.download_icon);
                    // Passing false scales without filtering.
                    downloadBitmap = Bitmap.createScaledBitmap(downloadBitmap, downloadSize, downloadSize, false);
                }
            } else {
                downloadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.download_icon);
                downloadBitmap = Bitmap.createScaledBitmap(downloadBitmap, downloadSize, downloadSize, false);
            }
        } else {
            downloadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.download_icon);
            downloadBitmap = Bitmap.createScaledBitmap(downloadBitmap, downloadSize, downloadSize, false);
        }
        return downloadBitmap;
    }
}
