/*
 * Tab strip placed over a ViewPager, with one text label per title, each half the display wide,
 * and a bar that slides beneath them. onFinishInflate inflates the pager, the label row and the
 * indicator into this view, and initTitle then adds the labels. Page swipes move the bar and
 * select the matching label. Label taps select the page through setSelector, which also tells the
 * listener. init needs the context to be an Activity in order to read the display width.
 */
package cn.com.synefen.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.synefen.R;
import cn.com.synefen.launcher.DensityUtil;

import java.util.ArrayList;

public class TabScrollView extends LinearLayout implements View.OnClickListener {

    /**
     * Number of tabs per display width; each label and the sliding bar take width / 2.
     */
    private static final int SHOW_TAB_COUNT = 2;

    private LinearLayout mTabView;

    private LayoutInflater mInflater;

    private LinearLayout mLinearLayout;

    private int mTabWidth;

    private ImageView mIndicator;

    private Context mContext;

    private String[] mTitles;

    private ViewPager mViewPager;

    private ArrayList<TextView> mTextViews;

    OnTabChangeListener mListener;

    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TabScrollView(Context context) {
        super(context, null);
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());

        // The cast throws unless the context is an Activity. Example: a 1080 pixel wide display
        // gives 540 per tab.
        WindowManager wm = ((Activity) mContext).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        mTabWidth = width / SHOW_TAB_COUNT;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTabView = (LinearLayout) mInflater.inflate(R.layout.tab_view_theme, this, false);
        mViewPager = (ViewPager) mTabView.findViewById(R.id.pager);
        mLinearLayout = (LinearLayout) mTabView.findViewById(R.id.ll_main);
        mIndicator = (ImageView) mTabView.findViewById(R.id.moveing_image);
        // The sliding bar is one tab wide plus one pixel, while the fixed bar below it spans the
        // whole display width.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();

        params.width = mTabWidth + 1;

        mIndicator.setLayoutParams(params);

        ImageView indicator = (ImageView) mTabView.findViewById(R.id.unmove_image);
        FrameLayout.LayoutParams unParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        unParams.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        indicator.setLayoutParams(unParams);

        mViewPager.clearAnimation();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @SuppressLint("NewApi")
            @Override
            public void onPageSelected(int position) {
                // A settled page recolours the labels and tells the listener.
                setSelector(position);

            }

            @SuppressLint("NewApi")
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the bar along with the swipe: halfway from page 0 to page 1, with tabs 540
                // wide, it sits 270 pixels to the right.
                mIndicator.setTranslationX((position + positionOffset) * mTabWidth);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // initTitle needs mLinearLayout, which is set here, so it must run after inflation.
        this.addView(mTabView);
        super.onFinishInflate();
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Each label's id is its index, which onClick turns back into a tab. A 2 pixel divider goes
     * between labels, and the first tab is selected at the end. Labels are added to the row
     * without removing any earlier ones.
     */
    public void initTitle(String[] titles) {
        this.mTitles = titles;
        mTextViews = new ArrayList<TextView>();
        // Label height comes from DensityUtil.dpToPx(mContext, 30), and each divider is 5 pixels
        // shorter.
        int height = DensityUtil.dpToPx(mContext, 30.0F);
        for (int i = 0; i < titles.length; i++) {
            TextView title = new TextView(mContext);
            title.setText(titles[i]);
            title.setTextSize(15F);
            title.setTextColor(Color.parseColor("#a1a1a1"));
            title.setWidth(mTabWidth);
            title.setHeight(height);
            title.setGravity(Gravity.CENTER);
            title.setId(i);
            title.setOnClickListener(this);
            mTextViews.add(title);

            View divider = new View(mContext);
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.width = 2;
            params.height = height - 5;
            params.gravity = Gravity.CENTER;
            divider.setLayoutParams(params);
            divider.setBackgroundColor(Color.parseColor("#e1e3e5"));

            mLinearLayout.addView(title);
            // 最后一项后不加分隔线
            if (i != titles.length - 1) {
                mLinearLayout.addView(divider);
            }

        }
        setSelector(0);
    }

    @Override
    public void onClick(View view) {
        // The view id equals the tab index set in initTitle.
        setSelector(view.getId());
    }

    @SuppressLint("ResourceAsColor")
    protected void setSelector(int position) {
        // Before initTitle, only the listener is told. Otherwise the chosen label turns green, the
        // rest turn grey, and the pager moves to that page.
        if (mTitles != null) {
            for (int i = 0; i < mTitles.length; i++) {
                if (position == i) {
                    mTextViews.get(position).setTextColor(Color.parseColor("#189b11"));
                    mViewPager.setCurrentItem(i);
                } else {
                    mTextViews.get(i).setTextColor(Color.parseColor("#a1a1a1"));
                }
            }
        }
        if (mListener != null) {
            mListener.onTabSelected(position);
        }

    }

    public void setTabChangeListener(OnTabChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Replaces the titles; any entries beyond the existing labels have no label to update.
     */
    public void setTexts(String[] texts) {
        this.mTitles = texts;
        for (int i = 0; i < this.mTitles.length; i++) {
            if (i < mTextViews.size()) {
                mTextViews.get(i).setText(this.mTitles[i]);
            }
        }

    }

    /**
     * Changes the label and the stored title separately, each only when the index is within its
     * range.
     */
    public void updateText(int position, String text) {
        if (position < mTextViews.size()) {
            mTextViews.get(position).setText(text);
        }
        if (position < mTitles.length) {
            mTitles[position] = text;
        }

    }

    public interface OnTabChangeListener {
        public void onTabSelected(int position);
    }

}
