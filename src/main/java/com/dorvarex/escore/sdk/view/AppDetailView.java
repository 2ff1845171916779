/*
 * Builds a scrolling detail page for one app entry entirely in code, from a WallInfo entry, its
 * AdInfo, a raw list of other entries and a list of screenshot URLs. The constructor stores the
 * entry, ad info and type, then runs init, which stacks every section into one vertical
 * LinearLayout: a header, an optional score message, a screenshot gallery with page dots, a
 * collapsible description, up to four similar apps and an empty ad area. createButtonBar is called
 * separately and returns a bottom action bar whose label follows the entry state and the
 * CoopConfig sign-in values. Package-private fields are shared with the click listeners, which
 * read the entry and flip the description state. onInterceptTouchEvent leaves mostly horizontal
 * swipes to child views.
 */
package com.dorvarex.escore.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvarex.escore.sdk.CoopConfig;
import com.dorvarex.escore.sdk.graphics.DotBitmaps;
import com.dorvarex.escore.sdk.c.ImageLoader;
import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.util.BitmapUtils;
import com.dorvarex.escore.sdk.widget.AdInfo;
import com.dorvarex.escore.sdk.widget.UiTexts;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

public class AppDetailView extends ScrollView{
	
	/**
	 * Running totals of absolute horizontal and vertical finger movement since the last
	 * ACTION_DOWN, compared in onInterceptTouchEvent to tell a sideways swipe from a scroll.
	 */
	private float xDistance;
	private float yDistance;
	/**
	 * Previous pointer position, so each ACTION_MOVE adds only the distance moved since the last
	 * event.
	 */
	private float lastX;
	private float lastY;

	private ImageView iconView;
	private TextView nameText;
	private TextView subtitleText;
	private TextView infoText;
	private TextView versionText;
	public RelativeLayout titleLayout;
	public TextView securityText;
	public RelativeLayout buttonContainer;
	TextView textView;
	public TextView buttonText;
	private ImageView headerImageView;
	private TextView desTitle;
	public RelativeLayout adLayout;
	/**
	 * Package-private because DownloadClickListener reads and resets its state; createButtonBar
	 * also reads state, requiredDays and taskStatus from it.
	 */
	WallInfo info;
	Context mContext;
	//图片容器
	public LinearLayout screenshotsLayout;
	public LinearLayout desLayout;
	/**
	 * Description expanded flag, flipped by ExpandToggleListener; false matches the three-line
	 * collapsed text that init sets up.
	 */
	boolean isOpen = false;
	ImageView openImage;
	/**
	 * One dot per screenshot URL, in URL order, with the first one starting selected; stays empty
	 * when there are no URLs.
	 */
	List<ImageView> dotViewsList;
	private ScreenshotAdapter adapter;
	int mCurrIndex = 0;
	/**
	 * Kept for createButtonBar, which checks its rewardType.
	 */
	private AdInfo config;
	/**
	 * Value 0 adds the score message bar and gives the button black text on teal; 1 picks the
	 * xiazai.png button icon; any other value gets white text on blue.
	 */
	private int type;
	/**
	 * list is a raw List whose elements are cast to WallInfo, so any other element type throws
	 * ClassCastException; adInfo must be non-null because its fields are read directly.
	 */
	public AppDetailView(Context context, List list, WallInfo info,
			AdInfo adInfo, List urlList, int type) {
		super(context);
		this.mContext = context;
		this.info = info;
		this.config = adInfo;
		this.type = type;
		init(context, list, info, adInfo, urlList, type);
	}
	
	
	private void init(Context context, List list, WallInfo info, AdInfo adInfo, List urlList, int type){
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// fillViewport stretches the content to the full height when the sections are shorter than
		// the screen.
		this.setFillViewport(true);
		LinearLayout llayout = new LinearLayout(context);
		llayout
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		llayout.setOrientation(LinearLayout.VERTICAL);
		
		iconView = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtil.dp(context, 50),
				DeviceUtil.dp(context, 50));
		params.topMargin = DeviceUtil.dp(context, 9);
		params.leftMargin = DeviceUtil.dp(context, 13);
		params.rightMargin = DeviceUtil.dp(context, 10);
		params.bottomMargin = DeviceUtil.dp(context, 16);
		iconView.setLayoutParams(params);
		// Fixed ids let the RelativeLayout rules below refer to views: the texts sit RIGHT_OF id
		// 2001 and are chained BELOW one another.
		iconView.setId(2001);
		ImageLoader.INSTANCE.displayImage(context, adInfo.iconUrl, iconView, 100, 100);

		nameText = new TextView(context);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params1.addRule(RelativeLayout.RIGHT_OF, 2001);
		params1.topMargin = DeviceUtil.dp(context, 11);
		nameText.setLayoutParams(params1);
		nameText.setTextColor(Color.rgb(52, 52, 53));
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		nameText.getPaint().setFakeBoldText(true);
		nameText.setSingleLine();
		nameText.setId(2002);
		nameText.setText(adInfo.name);

		subtitleText = new TextView(context);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Chaining BELOW the previous id stacks name, subtitle and info line as one column to the
		// right of the icon.
		params2.addRule(RelativeLayout.BELOW, 2002);
		params2.addRule(RelativeLayout.RIGHT_OF, 2001);
		subtitleText.setLayoutParams(params2);
		subtitleText.setTextColor(Color.rgb(92, 90, 90));
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		subtitleText.setSingleLine();
		subtitleText.setId(2003);
		subtitleText.setText(adInfo.subtitle);
		infoText = new TextView(context);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.BELOW, 2003);
		params3.addRule(RelativeLayout.RIGHT_OF, 2001);
		infoText.setLayoutParams(params3);
		infoText.setTextColor(Color.rgb(92, 90, 90));
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		infoText.setSingleLine();
		infoText.setId(2004);
		// A null provider becomes empty, so the line ends in "|" instead of the word null.
		String provider = adInfo.provider == null ? "" : adInfo.provider;
		// substring(3) drops the first three characters, so version must be non-null and at least
		// three characters long or this throws; for example version "abc2.1" with provider "P"
		// gives "2.1|P".
		String infos = adInfo.version.substring(3) + "" + "|" + provider;
		infoText.setText(infos);
		versionText = new TextView(context);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params4.addRule(RelativeLayout.BELOW, 2004);
		params4.addRule(RelativeLayout.RIGHT_OF, 2001);
		versionText.setLayoutParams(params4);
		versionText.setTextColor(Color.rgb(92, 90, 90));
		versionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		versionText.setSingleLine();
		versionText.setId(2005);
		versionText.setText(adInfo.version);

		LinearLayout headerLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params5.rightMargin = DeviceUtil.dp(context, 15);
		params5.bottomMargin = DeviceUtil.dp(context, 17);
		headerLayout.setLayoutParams(params5);
		// headerLayout fills the title area and its gravity pushes the badge and security text
		// into the bottom-right corner, inset by the 15dp and 17dp margins.
		headerLayout.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerImageView = new ImageView(context);
		LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(DeviceUtil.dp(context, 19), DeviceUtil.dp(context, 20));
		params9.rightMargin = DeviceUtil.dp(context, 5);
		headerImageView.setLayoutParams(params9);
		headerImageView.setBackgroundDrawable(BitmapUtils.loadAssetDrawable(
			"anquanrenzheng.png", context));
		securityText = new TextView(context);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params6.rightMargin = DeviceUtil.dp(context, 15);
		params6.bottomMargin = DeviceUtil.dp(context, 20);
		securityText.setLayoutParams(params6);
		securityText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		securityText.setId(2006);
		securityText.setText(UiTexts.securityLabel);
		
		headerLayout.addView(headerImageView);
		headerLayout.addView(securityText);

		titleLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DeviceUtil.dp(context, 85));
		titleLayout.setLayoutParams(params7);

		titleLayout.addView(iconView);
		titleLayout.addView(nameText);
		titleLayout.addView(subtitleText);
		titleLayout.addView(infoText);
		titleLayout.addView(headerLayout);
		titleLayout.setBackgroundColor(Color.rgb(255, 255, 255));
		llayout.addView(titleLayout);

		// Only type 0 shows info.scoreMsg in a grey bar; the padding values here are raw pixels,
		// not dp.
		if(type==0){
			LinearLayout limitlayout = new LinearLayout(context);
			limitlayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			limitlayout.setPadding(45, 20, 0, 20);
			limitlayout.setBackgroundColor(Color.rgb(231, 231, 231));
			TextView limitText = new TextView(context);
			limitText.setText(info.scoreMsg);
			limitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			limitText.setTextColor(Color.rgb(154, 154, 154));
			limitlayout.addView(limitText);
			llayout.addView(limitlayout);
		}

		ScreenshotGallery gallery = new ScreenshotGallery(context);
		gallery.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.dp(context, 390),
				DeviceUtil.dp(context, 385)));
		// The gallery item count follows the URL count, and a null or empty list gives 0.
		if (urlList != null && urlList.size() > 0) {
			gallery.setItemCount(urlList.size());
		} else {
			gallery.setItemCount(0);
		}
		if (adapter == null) {
			// The adapter receives urlList as it is, including when it is null.
			adapter = new ScreenshotAdapter(context, urlList);
			gallery.setAdapter(adapter);
		}
		gallery.setSelectListener(new GallerySelectListener(this));


		LinearLayout dotLayout = new LinearLayout(context);
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DeviceUtil.dp(context, 20));
		dotParams.topMargin = DeviceUtil.dp(context, 10);
		dotLayout.setLayoutParams(dotParams);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		dotLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// 动态设置图标数量
		dotViewsList = new ArrayList<ImageView>();
		if (urlList != null && urlList.size() > 0) {
			for (int i = 0; i < urlList.size(); i++) {
				ImageView dotView = new ImageView(context);
				LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				dp.leftMargin = DeviceUtil.dp(context, 5);
				dp.rightMargin = DeviceUtil.dp(context, 5);
				dotView.setLayoutParams(dp);
				if (i == 0) {
					dotView.setImageBitmap(DotBitmaps.selected(getContext()));
				} else {
					dotView.setImageBitmap(DotBitmaps.normal(getContext()));
				}
				dotViewsList.add(dotView);
				dotLayout.addView(dotView);
			}
		} else {
			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dp.leftMargin = DeviceUtil.dp(context, 5);
			dp.rightMargin = DeviceUtil.dp(context, 5);
			dotView.setLayoutParams(dp);
			dotView.setImageBitmap(DotBitmaps.normal(getContext()));
		}

		screenshotsLayout = new LinearLayout(context);
		LinearLayout.LayoutParams itemLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		screenshotsLayout.setLayoutParams(itemLayout);
		screenshotsLayout.setOrientation(LinearLayout.VERTICAL);
		screenshotsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		screenshotsLayout.setPadding(0, DeviceUtil.dp(context, 5), 0, 0);
		// The grey 231 background matches the score bar and the similar apps area.
		screenshotsLayout.setBackgroundColor(Color.rgb(231, 231, 231));
		screenshotsLayout.addView(gallery);
		screenshotsLayout.addView(dotLayout);
		llayout.addView(screenshotsLayout);
		
		
		desTitle = new TextView(context);
		LinearLayout.LayoutParams descriptionTitleLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		descriptionTitleLayout.topMargin = DeviceUtil.dp(context, 4);
		descriptionTitleLayout.leftMargin = DeviceUtil.dp(context, 19);
		descriptionTitleLayout.rightMargin = DeviceUtil.dp(context, 50);
		descriptionTitleLayout.bottomMargin = DeviceUtil.dp(context, 1);
		desTitle.setLayoutParams(descriptionTitleLayout);
		desTitle.setTextColor(Color.rgb(92, 90, 90));
		desTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		desTitle.getPaint().setFakeBoldText(true);
		desTitle.setSingleLine();
		desTitle.setText("应用简介");
		
		LinearLayout desTitleLayout = new LinearLayout(context);
		desTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		desTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		desTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
		desTitleLayout.addView(desTitle);
		
		textView = new TextView(context);
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textViewParams.topMargin = DeviceUtil.dp(context, 6);
		textViewParams.leftMargin = DeviceUtil.dp(context, 19);
		textViewParams.rightMargin = DeviceUtil.dp(context, 27);
		textViewParams.bottomMargin = DeviceUtil.dp(context, 0);
		textView.setLayoutParams(textViewParams);
		textView.setTextColor(Color.rgb(92, 90, 90));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		textView.setText(adInfo.description);
		// Three fixed lines with an end ellipsis is the collapsed state; ExpandToggleListener
		// switches between this and full text through the textView field.
		textView.setLines(3);
		// valueOf("END") gives TruncateAt.END; a name not in the enum would throw
		// IllegalArgumentException.
		textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		
		desLayout = new LinearLayout(context);
		LinearLayout.LayoutParams des = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		desLayout.setLayoutParams(des);
		desLayout.setOrientation(LinearLayout.VERTICAL);
		desLayout.addView(desTitleLayout);

		openImage = new ImageView(context);
		openImage.setBackgroundDrawable(BitmapUtils.loadAssetDrawable(
				"zhankai.png", context));
		LinearLayout.LayoutParams openImageParams = new LinearLayout.LayoutParams(
				DeviceUtil.dp(context, 20), DeviceUtil.dp(context, 15));
		openImageParams.gravity = Gravity.RIGHT;
		openImageParams.topMargin = DeviceUtil.dp(context, 0);
		openImageParams.bottomMargin = DeviceUtil.dp(context, 10);
		openImageParams.rightMargin = DeviceUtil.dp(context, 15);
		openImage.setLayoutParams(openImageParams);
		// The indicator sits right-aligned under the text, and each click flips isOpen.
		openImage.setOnClickListener(new ExpandToggleListener(this, context));
		
		desLayout.addView(textView);
		desLayout.addView(openImage);
		
		LinearLayout lineLayout = new LinearLayout(context);
		lineLayout.setLayoutParams(new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lineLayout.setBackgroundDrawable(BitmapUtils.loadAssetDrawable(
				"line.png", context));
		// line.png is drawn as a divider between the screenshots and the description.
		llayout.addView(lineLayout);

		llayout.addView(desLayout);
		LinearLayout likeLayout = new LinearLayout(context);
		likeLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		likeLayout.setOrientation(LinearLayout.VERTICAL);
		likeLayout.setBackgroundColor(Color.rgb(231, 231, 231));
		TextView likeText = new TextView(context);
		LinearLayout.LayoutParams likeParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		likeParams.leftMargin = DeviceUtil.dp(context, 15);
		likeText.setLayoutParams(likeParams);
		likeText.setTextSize(15);
		likeText.setText(UiTexts.similarAppsLabel);
		likeText.setTextColor(Color.BLACK);
		LinearLayout likesubLayout = new LinearLayout(context);
		LinearLayout.LayoutParams likesubParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		likesubParams.topMargin = DeviceUtil.dp(context, 5);
		likesubParams.bottomMargin = DeviceUtil.dp(context, 15);
		likesubLayout.setLayoutParams(likesubParams);
		// 相似应用

		if (list != null && list.size() > 0) {
			// limit caps the shown entries at four: it starts at 4 and becomes 5 once the current
			// entry is skipped, for example ids [A,B,C,D,E,F] with current C add A, B, D and E and
			// then stop at k 5.
			int limit = 4;
			for (int k = 0; k < list.size(); k++) {
				// Entries are matched to the current one by id, so the current app is never shown
				// as similar to itself.
				if (((WallInfo) list.get(k)).id == info.id) {
					limit = 5;
				} else {
					if (k == limit) {
						break;
					}
					LinearLayout similarlayout = new LinearLayout(context);
					LinearLayout.LayoutParams similarParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					similarlayout.setLayoutParams(similarParams);
					// Weight 1 on each item splits the horizontal row evenly; setting it after
					// setLayoutParams still applies because the view holds this same params object
					// and has not been laid out yet.
					similarParams.weight = 1;
					similarlayout.setOrientation(LinearLayout.VERTICAL);
					similarlayout.setGravity(Gravity.CENTER_HORIZONTAL);
					ImageView similarAppIcon = new ImageView(context);
					LinearLayout.LayoutParams similarappIconParams = new LinearLayout.LayoutParams(
							DeviceUtil.dp(context, 50),
							DeviceUtil.dp(context, 50));
					similarAppIcon.setLayoutParams(similarappIconParams);
					// Each similar entry needs a non-null general field, whose iconUrl is read
					// here.
					ImageLoader.INSTANCE.displayImage(context, ((WallInfo) list
									.get(k)).general.iconUrl, similarAppIcon, 100, 100);
					TextView similarAppName = new TextView(context);
					LinearLayout.LayoutParams similarAppNameP= new LinearLayout.LayoutParams(DeviceUtil.dp(context, 50),LayoutParams.WRAP_CONTENT);
					similarAppName.setLayoutParams(similarAppNameP);
					similarAppName.setTextColor(Color.rgb(92, 90, 90));
					similarAppName.setTextSize(12);
					similarAppName.setText(((WallInfo) list.get(k)).title);
					similarAppName.setSingleLine();
					similarAppName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					similarlayout.addView(similarAppIcon);
					similarlayout.addView(similarAppName);
					likesubLayout.addView(similarlayout);
					WallInfo temp = (WallInfo) list.get(k);
					// The listener receives the tapped entry, the full list and the type.
					similarlayout.setOnClickListener(new SimilarAppClickListener(this,
							temp, list, type, context));
				}
			}
			likeLayout.addView(likeText);
			likeLayout.addView(likesubLayout);
			llayout.addView(likeLayout);
		}
		// An empty 40dp area at the bottom, public so a caller can place content in it.
		adLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams adLayparams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DeviceUtil.dp(context, 40));
		adLayout.setLayoutParams(adLayparams);
		llayout.addView(adLayout);
		// ScrollView accepts only one direct child, so every section goes inside llayout.
		addView(llayout);
	}
	
	/**
	 * Builds a new bar on each call and replaces the buttonText and buttonContainer fields; the
	 * caller adds the returned view itself.
	 */
	public RelativeLayout createButtonBar(){

		buttonText = new TextView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = DeviceUtil.dp(mContext, 5);
		buttonText.setLayoutParams(params);
		buttonText.setTextSize(15);
		// Initial color only: several branches below set white text again.
		if(type==0){
			buttonText.setTextColor(Color.BLACK);
		}else{
			buttonText.setTextColor(Color.WHITE);
		}

		if (info.state == 3) {
			buttonText.setText(UiTexts.openLabel);
		} else {
			buttonText.setText(UiTexts.downloadLabel);
		}

		ImageView iconImg = new ImageView(mContext);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				DeviceUtil.dp(mContext, 16), DeviceUtil.dp(mContext, 16));
		params2.topMargin = DeviceUtil.dp(mContext, 10);
		params2.bottomMargin = DeviceUtil.dp(mContext, 10);
		iconImg.setLayoutParams(params2);
		// type 1 uses xiazai.png; every other type, including 0, uses download02.png.
		if (type==1) {
			iconImg.setBackgroundDrawable(BitmapUtils.loadAssetDrawable(
					"xiazai.png", mContext));
		} else {
			iconImg.setBackgroundDrawable(BitmapUtils.loadAssetDrawable(
				"download02.png", mContext));
		}

		LinearLayout buttonLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				DeviceUtil.dp(mContext, 176), DeviceUtil.dp(mContext, 31));
		params3.topMargin = DeviceUtil.dp(mContext, 10);
		params3.bottomMargin = DeviceUtil.dp(mContext, 10);
		params3.addRule(RelativeLayout.CENTER_IN_PARENT);
		buttonLayout.setLayoutParams(params3);
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.addView(iconImg);
		buttonLayout.addView(buttonText);
		buttonContainer = new RelativeLayout(mContext);
		// FrameLayout params with Gravity.BOTTOM take effect only when the caller adds the bar to
		// a FrameLayout.
		FrameLayout.LayoutParams buttonContainerParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		buttonContainer.setLayoutParams(buttonContainerParams);
		buttonContainer.setBackgroundColor(Color.BLACK);
		buttonContainer.addView(buttonLayout);
		// Background matches the text color chosen above: teal behind black text for type 0, blue
		// behind white for all others.
		switch (type) {
			case 0:
				buttonLayout.setBackgroundColor(Color.rgb(59, 228, 189));
				break;
			default:
				buttonLayout.setBackgroundColor(Color.rgb(0, 128, 255));
				break;
		}
		// When signStatus is zero the task labels apply; otherwise isSign zero selects the
		// sign-in logic and any other value shows a sign-in count.
		if(CoopConfig.signStatus==0){
			if (info.state == 3) {
				buttonText.setText(UiTexts.openTaskLabel);
			} else if(config.rewardType==1&&info.taskStatus==0){
				buttonText.setText(UiTexts.continueTaskLabel);
				buttonText.setTextColor(Color.WHITE);
			}else {
				buttonText.setText(UiTexts.startTaskLabel);
				buttonText.setTextColor(Color.WHITE);
			}
		}else if(CoopConfig.isSign==0){
			switch(info.state){
				case 3:
					// Sign-in applies when requiredDays is neither 0 nor -1 and the next login day
					// reaches it; for example signStatus 2 and requiredDays 3 gives 3 >= 3.
					if(info.requiredDays!=0&&info.requiredDays!=-1&&(CoopConfig.signStatus+1)>=info.requiredDays){
						buttonText.setText("签到");
					}else{
						buttonText.setText(UiTexts.openTaskLabel);
					}
					break;
				default:
					// For states other than 3, requiredDays 0 gives the start label and -1 always
					// the continue label; otherwise, for example, signStatus 0 and requiredDays 2
					// gives 1 >= 2, false, so continue, while signStatus 1 gives 2 >= 2 and the
					// sign-in label.
					switch(info.requiredDays){
						case 0:
							buttonText.setText(UiTexts.startTaskLabel);
							break;
						default:
							if((CoopConfig.signStatus+1)>=info.requiredDays&&info.requiredDays!=-1){
								buttonText.setText("签到");
							}else{
								buttonText.setText(UiTexts.continueTaskLabel);

							}
							break;
					}
			}
		}else{
			// The count is signStatus + 1 - requiredDays; for example signStatus 5 and requiredDays 3
			// shows 3.
			buttonText.setText("可签到" + ""+ (CoopConfig.signStatus + 1 - info.requiredDays) + ""+ "次");
		}

        // The click goes to DownloadClickListener, which acts on info.state when tapped rather
        // than on the label shown here.
        buttonLayout.setOnClickListener(new DownloadClickListener(this));
        return buttonContainer;
	}
	 /**
	  * Decides per touch event whether this ScrollView takes the gesture from its children, such
	  * as the screenshot gallery.
	  */
	 @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	        switch (ev.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                // Reset on each ACTION_DOWN so every gesture is measured from zero.
	                xDistance = yDistance = 0f;
	                lastX = ev.getX();
	                lastY = ev.getY();
	                break;
	            case MotionEvent.ACTION_MOVE:
	                final float curX = ev.getX();
	                final float curY = ev.getY();

	                // Sums absolute steps, so back-and-forth movement counts fully; moves of
	                // (+20,+5) then (-15,+5) give xDistance 35 and yDistance 10.
	                xDistance += Math.abs(curX - lastX);
	                yDistance += Math.abs(curY - lastY);
	                lastX = curX;
	                lastY = curY;

	                // 横向滑动为主时不拦截，交给子控件处理
	                if (xDistance > yDistance) {
	                    return false;
	                }
	        }

	        // Otherwise ScrollView applies its normal interception, which lets vertical drags
	        // scroll the page.
	        return super.onInterceptTouchEvent(ev);
	    }
	 
	 
}
