package cn.com.synefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.synefen.StyleAttrs;

public class PageControlView extends LinearLayout {

    /**
     * save context
     */
    private Context mContext;
    /**
     * gap
     */
    private int mGap = 0;
    /**
     * count
     */
    private int mCount;
    /**
     * default max page size
     */
    private static final int DEAULT_MAX_PAGESIZE = 30;
    /**
     * size
     */
    private int mSize = 0;

    /**
     * normal image id
     */
    private int mNormlImage = -1;

    /**
     * focus image
     */
    private int mFocusImage = -1;

    private boolean mHideView = false;

    public PageControlView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 
     * @param context context
     * @param attrs attr
     */
    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleAttrs.Styleable.PageControlView);
        // Index 0 is the gap and index 1 the dot size, both in the order of
        // StyleAttrs.Styleable.PageControlView; each defaults to 0 when unset.
        mGap = (int) a.getDimension(StyleAttrs.Styleable.PageControlView_marginLeft, 0);
        mSize = (int) a.getDimension(StyleAttrs.Styleable.PageControlView_dotsize, 0);
        a.recycle();

        init(context);
    }

    /**
     * constructor
     * @param context context
     * @param attrs  attribute
     * @param gap gap
     */
    public PageControlView(Context context, AttributeSet attrs, int gap) {
        super(context, attrs);
        init(context);
        // The gap is set after init, so this constructor reads no styled attributes and the dot
        // size stays 0 unless set elsewhere.
        this.mGap = gap;
    }

    public void hideTipView(boolean hideView) {
        mHideView = hideView;
    }

    /**
     * get count
     * @return int
     */
    public int getCount() {
        return mCount;
    }

    /**
     * set count
     * @param count the count to set
     */
    public void setCount(final int count) {
        this.mCount = count;
    }

    /**
     * init image id
     * @param normlImageId normlImageId
     * @param focusImageId focusImageId
     */
    public void initImageSourceId(final int normlImageId, final int focusImageId) {
        this.mNormlImage = normlImageId;
        this.mFocusImage = focusImageId;
    }

    /**
     * Setter for count; the size argument is ignored
     * @param count count
     * @param size size
     */
    public void setCount(final int count, final int size) {
        this.mCount = count;
    }

    /**
     * setter for gap
     * @param gap gap
     */
    public void setGap(final int gap) {
        this.mGap = gap;
    }

    /**
     * setter for current index
     * 
     * @param currentIndex currentIndex
     */
    public void snapCurrentIndex(int currentIndex) {
        // The check is skipped when the dots are hidden, since no image resource is applied in
        // that case.
        if (!mHideView && (mNormlImage == -1 || mFocusImage == -1)) {
            // MissingImageException extends NullPointerException, so callers catching NPE also
            // catch this.
            throw new MissingImageException("plase init  image source id ..");
        }

        generatePageControl(currentIndex);
    }

    /**
     * init method
     * 
     * @param context context
     */
    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * generate a dynamic page control with a certain layout depends on the page
     * 
     * @param currentIndex current Index
     */
    private void generatePageControl(int currentIndex) {
        // Every call rebuilds all dots from scratch, so the dot count always follows the current
        // mCount.
        this.removeAllViews();
        // Above 30 pages the dots show one block of 30; e.g. 65 pages with index 40 gives 30 dots
        // with dot 10 focused.
        if (mCount > DEAULT_MAX_PAGESIZE) {
            // Within the last partial block only its dots are shown: 65 pages with index 62 gives
            // 65 % 30 = 5 dots with dot 2 focused. When mCount is a multiple of 30 every block is
            // full.
            if (mCount - currentIndex <= mCount % DEAULT_MAX_PAGESIZE) {
                for (int i = 0; i < mCount % DEAULT_MAX_PAGESIZE; i++) {
                    ImageView imgView = new ImageView(mContext);
                    // Weight 1.0 lets the dots share any spare width equally; a size of 0 leaves
                    // the width to the weight.
                    LayoutParams lp = new LayoutParams(mSize, mSize, 1.0f);
                    if (mGap != 0) {
                        lp.setMargins(mGap, 0, mGap, 0);
                    }
                    imgView.setLayoutParams(lp);
                    // The index is folded into the 0..29 range so it can match a loop position.
                    if (currentIndex >= DEAULT_MAX_PAGESIZE) {
                        currentIndex = currentIndex % DEAULT_MAX_PAGESIZE;
                    }
                    if (!mHideView) {
                        if (currentIndex == i) {
                            imgView.setImageResource(mFocusImage);
                        } else {
                            imgView.setImageResource(mNormlImage);
                        }
                    }
                    this.addView(imgView);
                }
            } else {
                for (int i = 0; i < DEAULT_MAX_PAGESIZE; i++) {
                    ImageView imgView = new ImageView(mContext);
                    LayoutParams lp = new LayoutParams(mSize, mSize, 1.0f);
                    if (mGap != 0) {
                        lp.setMargins(mGap, 0, mGap, 0);
                    }
                    imgView.setLayoutParams(lp);
                    if (currentIndex >= DEAULT_MAX_PAGESIZE) {
                        currentIndex = currentIndex % DEAULT_MAX_PAGESIZE;
                    }
                    if (!mHideView) {
                        if (currentIndex == i) {
                            imgView.setImageResource(mFocusImage);
                        } else {
                            imgView.setImageResource(mNormlImage);
                        }
                    }
                    this.addView(imgView);
                }
            }
        } else {
            // With 30 or fewer pages there is one dot per page; a count of 0 leaves the view
            // empty.
            for (int i = 0; i < mCount; i++) {
                ImageView imgView = new ImageView(mContext);
                LayoutParams lp = new LayoutParams(mSize, mSize, 1.0f);
                if (mGap != 0) {
                    lp.setMargins(mGap, 0, mGap, 0);
                }
                imgView.setLayoutParams(lp);
                if (!mHideView) {
                    if (currentIndex == i) {
                        imgView.setImageResource(mFocusImage);
                    } else {
                        imgView.setImageResource(mNormlImage);
                    }
                }
                this.addView(imgView);
            }
        }
    }

    /**
     * The message is only logged here; the super constructor is called without it, so getMessage()
     * returns null.
     */
    private class MissingImageException extends NullPointerException {
        private static final long serialVersionUID = 1L;

        public MissingImageException(String message) {
            Log.e("exception", "class name:" + this.getClass().getName()
                    + "  method is  snapCurrentIndex()..." + "\n exception message is :" + message);
        }
    }
}
