/*
 * Builds the score wall screen in code: a vertical root holding a 44dp black title bar, then a
 * RelativeLayout in which a full-size content frame sits under a 30dp translucent footer bar
 * pinned to the bottom. The constructor calls init, which calls buildContent for the tab bar, list
 * and empty view and buildFooter for the footer, so every public view field is set once
 * construction returns. The tab and footer listeners hold this layout and read wallTabListener,
 * footerListener and signInSelected at click time, so these package fields can be set after
 * building, and both tab listeners share signInSelected.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.util.BitmapUtils;

/**
 * 积分墙布局
 * 
 */
public class ScoreWallLayout extends LinearLayout {
	
	public TextView titleView;
    public LinearLayout titleBar;
    public ListView listView;
    public LinearLayout tabLayout;
    public LinearLayout emptyView;
    public LinearLayout listContainer;
    public FrameLayout contentFrame;
    public RelativeLayout footerBar;
    /**
     * Null until set; both tab listeners skip the call when it is null.
     */
    WallTabListener wallTabListener;
    /**
     * Null until set; both footer text listeners skip the call when it is null.
     */
    FooterBarListener footerListener;
    /**
     * Starts false, matching the earn tab being drawn as selected; only the two tab listeners
     * change it.
     */
    boolean signInSelected = false;

    
    private Activity activity;
    
    public ScoreWallLayout(Activity wrappedActivity) {
    	super(wrappedActivity);
		this.activity = wrappedActivity;
		init(activity);
	}

	/*
	 * 内容视图
	 */
    private FrameLayout buildContent(Context context, FrameLayout contentFrame) {

		// Begin list container

		listContainer = new LinearLayout(context);
		// The list container fills the frame and stacks the tab bar, list and empty view from top
		// to bottom.
		listContainer.setOrientation(LinearLayout.VERTICAL);
		listContainer.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		listContainer.setBackgroundColor(Color.rgb(77, 89, 103));

		/*
		 * ----------------TAB栏布局-----------------
		 */
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabLayout.setGravity(Gravity.CENTER);
		// The tab bar and both tabs are 36dp high, turned into pixels by DeviceUtil.dpToPx.
		LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(
						getContext(), 36.0F));
		tabLayout.setLayoutParams(tabLayoutParams);

		LinearLayout earnLayout = new LinearLayout(context);
		earnLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams earnLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(
						getContext(), 36.0F));
		// Both tabs ask for MATCH_PARENT width with weight 1, which splits the row evenly: in a
		// 360px bar each measures 360px, the 360px overflow is shared out, and each ends at 180px.
		earnLayoutParams.weight = 1;
		earnLayout.setLayoutParams(earnLayoutParams);
		// This background and the white title equal EarnTabClickListener's selected colours, so
		// the earn tab looks chosen before any tap.
		earnLayout.setBackgroundColor(Color.rgb(39, 42, 47));

		ImageView plusView = new ImageView(context);
		// Both tab icons are 10 by 13dp and loaded from the app's assets.
		plusView.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.dpToPx(
				getContext(), 10.0F), DeviceUtil.dpToPx(getContext(), 13.0F)));
		plusView.setBackgroundDrawable(BitmapUtils.loadAssetDrawable("plus.png",
				context));

		TextView earnView;
		earnView = new TextView(getContext());
		earnView.setText("\u83b7\u53d6\u79ef\u5206");
		earnView.setTextColor(Color.rgb(255, 255, 255));
		earnView.getPaint().setFakeBoldText(true);
		// The earn tab shows its icon before its text, while the sign-in tab below adds its text
		// first and icon second.
		earnLayout.addView(plusView);
		earnLayout.addView(earnView);


		LinearLayout signinLayout = new LinearLayout(context);
		signinLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams signinLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(
						getContext(), 36.0F));
		signinLayoutParams.weight = 1;
		signinLayout.setLayoutParams(signinLayoutParams);
		// The sign-in tab starts in the unselected background and grey text that the tab listeners
		// use.
		signinLayout.setBackgroundColor(Color.rgb(61, 66, 74));
		
		ImageView bookView = new ImageView(context);
		bookView.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.dpToPx(
				getContext(), 10.0F), DeviceUtil.dpToPx(getContext(), 13.0F)));
		bookView.setBackgroundDrawable(BitmapUtils.loadAssetDrawable(
				"book.png", getContext()));
		
		TextView signinView;
		signinView = new TextView(getContext());
		signinView.setText("\u6211\u7684\u7b7e\u5230\u7c3f");
		signinView.setTextColor(Color.rgb(168, 173, 179));
		signinView.getPaint().setFakeBoldText(true);
		signinLayout.addView(signinView);
		signinLayout.addView(bookView);
		
		tabLayout.addView(earnLayout);
		tabLayout.addView(signinLayout);
		
		listView = new ListView(context);
		listView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		listView.setFocusable(true);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// The divider is an asset image drawn 1px high.
		listView.setDividerHeight(1);
		listView.setDivider(BitmapUtils.loadAssetDrawable("line_jf.jpg", context));
		// The 30dp bottom padding equals the footer bar height set in buildFooter.
		listView.setPadding(0, 0, 0, DeviceUtil.dpToPx(getContext(), 30.0F));// 防止被底部悬浮条遮挡
		listView.setFadingEdgeLength(0);

		emptyView = new LinearLayout(context);
		LinearLayout.LayoutParams emptyViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(emptyViewLayoutParams);
		// This class never changes the empty view's visibility.
		emptyView.setGravity(Gravity.CENTER);
		TextView emptyTextView = new TextView(context);
		LinearLayout.LayoutParams emptyTextViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		emptyTextView.setGravity(Gravity.CENTER);
		emptyTextView.setLayoutParams(emptyTextViewLayoutParams);
		emptyTextView.setTextColor(Color.rgb(168, 173, 179));
		// With no unit given, setTextSize uses scaled pixels, so this is 24sp.
		emptyTextView.setTextSize(24);
		emptyTextView.setText("\u6ca1\u6709\u53ef\u7b7e\u5230\u7684\u5e94\u7528,\n\u5feb\u53bb\u5b89\u88c5\u5427\uff01");
		emptyView.addView(emptyTextView);

		// Finish adding items to list container
		listContainer.addView(tabLayout);
		listContainer.addView(listView);
		listContainer.addView(emptyView);
		contentFrame.addView(listContainer);
		// Hidden with GONE, the tab bar takes no space until tabLayout is made visible.
		tabLayout.setVisibility(View.GONE);
		// Finish adding items to content
		signinLayout.setOnClickListener(new SignInTabClickListener(this, signinView, earnView, signinLayout, earnLayout));
		earnLayout.setOnClickListener(new EarnTabClickListener(this, earnView, signinView, earnLayout, signinLayout));
		
		// Returns the same frame that was passed in, now holding the list container.
		return contentFrame;
	}
	
	/*
	 * 主要视图
	 */
	private void init(Activity mActivity) {
		// The root fills its parent and stacks the title bar above the content.
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		// titleView初始化
		titleView = new TextView(mActivity);
		LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		// The title size is in dip rather than scaled pixels, so it does not follow the user's
		// font size setting.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setLayoutParams(titleViewLayoutParams);
		// Shadow radius is 2dp, shifted 1dp left and 1dp up because both offsets are negative.
		titleView.setShadowLayer(DeviceUtil.dpToPx(mActivity, 2.0F),
				DeviceUtil.dpToPx(mActivity, -1.0F), DeviceUtil.dpToPx(mActivity, -1.0F),
				Color.rgb(47, 48, 50));
		titleView.setText("安装应用获得奖励");

		// titleBar初始化
		titleBar = new LinearLayout(mActivity);
		LinearLayout.LayoutParams titleBarLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(
						mActivity, 44.0F));
		titleBar.setLayoutParams(titleBarLayoutParams);
		titleBar.setBackgroundColor(Color.BLACK);
		titleBar.setGravity(Gravity.CENTER);
		titleBar.addView(titleView);
		// Inserted at index 0, the title bar is the top child of the root.
		this.addView(titleBar, 0);
		// darkLayout初始化
		RelativeLayout darkLayout;
		darkLayout = new RelativeLayout(mActivity);
		// darkLayout lets the footer overlap the content, since a RelativeLayout draws later
		// children over earlier ones.
		RelativeLayout.LayoutParams darkLayoutLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		darkLayout.setLayoutParams(darkLayoutLayoutParams);

		// contentFrame初始化
		contentFrame = new FrameLayout(mActivity);
		FrameLayout.LayoutParams contentFrameLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
		contentFrame.setLayoutParams(contentFrameLayoutParams);
		contentFrame.setBackgroundColor(Color.WHITE);
		// buildContent fills contentFrame and returns the same object, so this reassignment leaves
		// the reference unchanged.
		contentFrame = buildContent(mActivity, contentFrame);
		darkLayout.addView(contentFrame);
		// Appending at getChildCount() places the content below the title bar.
		this.addView(darkLayout, this.getChildCount());
		LinearLayout.LayoutParams titleBarLayoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(
						mActivity, 44.0F));
		titleBar.setLayoutParams(titleBarLayoutParams1);

		// 悬浮条
		footerBar = buildFooter(mActivity);
		// Added after contentFrame, the footer draws over the list's bottom 30dp, which the list's
		// bottom padding keeps free of rows.
		darkLayout.addView(footerBar);
		footerBar.setOnClickListener(new FooterBarClickListener(this));
		this.bringChildToFront(footerBar);
	}

	/*
	 * 底部悬浮条
	 */
	private RelativeLayout buildFooter(final Activity mActivity) {
		RelativeLayout footerLayout = new RelativeLayout(mActivity);
		footerLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Alpha 200 out of 255 leaves the bar partly see-through.
		footerLayout.setBackgroundColor(Color.argb(200, 20, 20, 20));
		RelativeLayout.LayoutParams footerLayoutLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(
						getContext(), 30.0F));
		// Pins the bar to the bottom edge of darkLayout.
		footerLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		footerLayout.setLayoutParams(footerLayoutLayoutParams);

		TextView scoreInfoView;
		scoreInfoView = new TextView(mActivity);
		scoreInfoView.setText("\u8d60\u9001\u79ef\u5206\u8bf4\u660e");
		scoreInfoView.setTextColor(Color.rgb(168, 173, 179));
		// Each footer text gets its own listener holding this layout, separate from the one init
		// gives the whole footer bar.
		scoreInfoView.setOnClickListener(new ScoreInfoClickListener(this, mActivity));

		TextView feedbackView;
		feedbackView = new TextView(mActivity);
		feedbackView.setId(10000);
		feedbackView.setText("\u95ee\u9898\u53cd\u9988");
		feedbackView.setTextColor(Color.rgb(168, 173, 179));
		feedbackView.setOnClickListener(new FeedbackClickListener(this, mActivity));

		footerLayout.addView(scoreInfoView);
		footerLayout.addView(feedbackView);

		RelativeLayout.LayoutParams scoreInfoViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		scoreInfoViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		// Score info sits at the left with a 10dp margin and feedback at the right with a 10dp
		// margin, both centred vertically.
		scoreInfoViewLayoutParams.leftMargin = DeviceUtil.dpToPx(getContext(), 10.0F);
		RelativeLayout.LayoutParams feedbackViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		feedbackViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		feedbackViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		feedbackViewLayoutParams.rightMargin = DeviceUtil.dpToPx(

		getContext(), 10.0F);
		// These params are applied after the views were added and replace the ones addView
		// assigned.
		scoreInfoView.setLayoutParams(scoreInfoViewLayoutParams);
		feedbackView.setLayoutParams(feedbackViewLayoutParams);
		return footerLayout;
	}
}
