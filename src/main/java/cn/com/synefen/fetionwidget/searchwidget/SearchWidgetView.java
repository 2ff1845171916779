/*
 * A search bar skinned by a stored theme name; once inflated, it sends clicks on itself, its inner
 * layout and both buttons to one handler, and long presses to its parent. After inflation it reads
 * the screen width, then the theme name from preferences, then sets the backgrounds for that
 * theme. A click on the bar, its inner layout or the normal button starts QuickSearchBox with the
 * normal-search action; the voice button starts it with the voice-search action. Both starts pass
 * layout id "search1" and scale the new screen up from this view. Padding is only set for the
 * "default" theme, scaled to the screen width.
 */
package cn.com.synefen.fetionwidget.searchwidget;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.util.BitmapLoader;
import cn.com.synefen.launcher.util.StateDrawableFactory;
import cn.com.synefen.theme.update.parser.ThemePathUtil;
import cn.com.synefen.theme.update.model.layout.WidgetSearch;
import cn.com.synefen.widget.search.qsb.quicksearchbox2.QuickSearchBox;

public class SearchWidgetView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {
	private Context mContext;
	private ImageButton voiceSearch;
	private ImageButton normalSearch;
	private RelativeLayout relativeLayout;

	private SharedPreferences sp;
	private String theme;
	private WidgetSearch widgetSearch;

	/**
	 * Screen width in pixels, set by getScreenDensity. It stays 0 before that call, and
	 * computeScreenValue then treats the screen as narrow.
	 */
	private int displayWidth;

	public SearchWidgetView(Context context) {
		this(context, null);
	}

	public SearchWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setWillNotCacheDrawing(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnLongClickListener(this);
		setOnClickListener(this);

		// Must run before setThemePic, because the "default" theme's padding is scaled from
		// displayWidth.
		getScreenDensity();
		voiceSearch = (ImageButton) findViewById(R.id.voice_search);
		normalSearch = (ImageButton) findViewById(R.id.normal_search);
		relativeLayout = (RelativeLayout) findViewById(R.id.search_layout);

		voiceSearch.setOnClickListener(this);
		normalSearch.setOnClickListener(this);
		relativeLayout.setOnClickListener(this);

		voiceSearch.setOnLongClickListener(this);
		normalSearch.setOnLongClickListener(this);
		relativeLayout.setOnLongClickListener(this);
		
		// A missing "theme" key reads as "default".
		sp = mContext.getSharedPreferences("theme", Context.MODE_PRIVATE);
		theme = sp.getString("theme", "default");
		// 设置搜索框的背景
		setThemePic(theme);
	}

	public static SearchWidgetView createSearchWidgetView(Context context,
			ViewGroup root, LayoutInflater layoutInflater) {
		// root only supplies layout params; attachToRoot is false, so the caller must add the
		// view. The cast needs the layout's root element to be this class.
		return (SearchWidgetView) layoutInflater
				.inflate(R.layout.widget_default_search_parent, root, false);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// Falls through on purpose: a tap on the bar's background acts like the normal-search
		// button.
		case R.id.search_layout:
		case R.id.normal_search:
			Intent intent = new Intent(mContext, QuickSearchBox.class);
			intent.setAction("cn.com.synefen.widget.action.NORMAL_SEARCH");
			intent.putExtra("layoutID", "search1");
			// The new activity grows out of this widget's rectangle, from (0,0) to its measured
			// size, rather than out of the tapped button.
			ActivityOptions options=ActivityOptions.makeScaleUpAnimation(this, 0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
			mContext.startActivity(intent,options.toBundle());
			break;
		case R.id.voice_search:
			Intent voiceIntent = new Intent(mContext, QuickSearchBox.class);
			voiceIntent.setAction("cn.com.synefen.widget.action.VOICE_SEARCH");
			voiceIntent.putExtra("layoutID", "search1");
			 ActivityOptions voiceOptions = ActivityOptions.makeScaleUpAnimation(this, 0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
			mContext.startActivity(voiceIntent, voiceOptions.toBundle());
			break;
		}
	}

	/**
	 * A long press on any child is passed up to the host that holds the widget, so the host
	 * sees one long press for the whole widget (calling this view's own would recurse).
	 */
	public boolean onLongClick(View v) {
		return getParent() instanceof View && ((View) getParent()).performLongClick();
	}

	/**
	 * 设置主题背景
	 * @param theme  当前主题名称
	 */
	private void setThemePic(String theme) {
		// Three separate ifs. A name matching none of them leaves the layout's own backgrounds and
		// padding untouched, and only "default" changes padding.
		if (theme.equals("default")) {
			normalSearch
					.setBackgroundResource(R.drawable.widget_search_icon_default);
			voiceSearch
					.setBackgroundResource(R.drawable.widget_search_vocie_icon_default);
			relativeLayout
					.setBackgroundResource(R.drawable.widget_search_bg_default);
			// 42 becomes 28 on a 480-pixel-wide screen, stays 42 at 720, and becomes 63 at 1080.
			this.setPadding(computeScreenValue(42), 0, computeScreenValue(42),
					0);
		}
		if (theme.equals("current")) {
			try {
				// Each lookup asks the manager again. Any exception from it or from the loads
				// below, for example a null manager, ends in the catch block.
				widgetSearch = LauncherApplication.themeUpdateManager
						.getWidgetSearch();
				String widgetSearchICON = LauncherApplication.themeUpdateManager
						.getWidgetSearch().getWidgetSearchIcon();
				String filePath = ThemePathUtil.getWidgetDir(mContext);
				Bitmap searchBmp = BitmapLoader.loadBitmap(filePath
						+ widgetSearchICON + ".png");
				// Each of the three parts falls back on its own, so a theme may supply some images
				// and not others.
				if (searchBmp != null) {
					normalSearch.setBackgroundDrawable(new BitmapDrawable(
							searchBmp));
				} else {
					normalSearch
							.setBackgroundResource(R.drawable.widget_search_selector);
				}
				Bitmap bgBmp = BitmapLoader.loadBitmap(filePath
						+ LauncherApplication.themeUpdateManager
								.getWidgetSearch().getWidgetSearchBg()
						+ ".png");
				if (bgBmp != null) {
					relativeLayout
							.setBackgroundDrawable(new BitmapDrawable(bgBmp));
				} else {
					relativeLayout
							.setBackgroundResource(R.drawable.widget_search_bg_default);
				}
				// The voice button's normal and pressed images become one state drawable, built at
				// xhigh density. A null result means the bundled selector is used instead.
				StateListDrawable states = StateDrawableFactory.createFileDrawable(
						filePath
								+ LauncherApplication.themeUpdateManager
										.getWidgetSearch()
										.getWidgetSearchVoiceIcon() + ".png",
						filePath
								+ LauncherApplication.themeUpdateManager
										.getWidgetSearch()
										.getWidgetSearchVoiceIconPressed()
								+ ".png", DisplayMetrics.DENSITY_XHIGH);
				if (states == null) {
					voiceSearch
							.setBackgroundResource(R.drawable.widget_search_voice_selector);
				} else {
					voiceSearch.setBackgroundDrawable(states);
				}
			} catch (Exception e) {
				Log.e("CJY", e.toString());
				// Resets all three backgrounds, which replaces any theme images already set before
				// the failure.
				setDefaultCurrentValue();
			}

		}
		if (theme.equals("card")) {
			relativeLayout
					.setBackgroundResource(R.drawable.widget_search_bg_card);
			normalSearch
					.setBackgroundResource(R.drawable.widget_search_icon_card);
			voiceSearch
					.setBackgroundResource(R.drawable.widget_search_voice_card_selector);

		}
	}

	/**
	 * 设置为基本主题
	 */
	private void setDefaultCurrentValue() {
		normalSearch.setBackgroundResource(R.drawable.widget_search_selector);
		voiceSearch.setBackgroundResource(R.drawable.widget_search_voice_selector);
		relativeLayout
				.setBackgroundResource(R.drawable.widget_search_bg_default);
	}

	/**
	 * mContext must be an Activity, or this cast throws. That holds only when the view is inflated
	 * with an Activity context.
	 */
	public void getScreenDensity() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
	}

	/**
	 * Scales a size given for a 720-pixel-wide screen: times 2/3 below 720, times 3/2 from 1080
	 * up, unchanged in between. Integer division rounds down, so 43 becomes 28 on a narrow screen.
	 */
	public int computeScreenValue(int value) {
		int retvalue = value;

		if (displayWidth < 720) {
			retvalue = (value * 2) / 3;
		} else if (displayWidth >= 1080) {
			retvalue = (value * 3) / 2;
		}
		return retvalue;
	}
}
