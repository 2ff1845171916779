/*
 * Shows the detail screen for one entry. onCreate reads the entry, its index and the list from
 * saved state or intent extras, builds the header and a loading placeholder in code, then starts a
 * DetailLoader thread. The loader fetches the details and posts message 0 or 1 to DetailHandler on
 * the main thread. On 0 the handler swaps the placeholder for an AppDetailView and adds its button
 * bar; on 1 it shows a toast and closes the screen. adType is static, so every instance shares it,
 * and it must be set before buildLayout reads it.
 */
package com.dorvarex.escore.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarex.escore.init.AppSetup;
import com.dorvarex.escore.sdk.c.ImageLoader;
import com.dorvarex.escore.sdk.util.PackageUtils;
import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.util.BitmapUtils;
import com.dorvarex.escore.sdk.widget.AdInfo;
import com.dorvarex.escore.sdk.widget.UiTexts;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends Activity {
	/**
	 * Static field, so each instance's read from extras or saved state overwrites the value for
	 * all instances; 0 and 1 choose the header styles in buildLayout.
	 */
	public static int adType;

	/**
	 * Position of this entry within wallInfos; used only when no single entry was passed, and
	 * saved with the state.
	 */
	int adIndex;

	WallInfo wallInfo;

	/**
	 * Kept as a raw List but saved as an ArrayList in onSaveInstanceState.
	 */
	List wallInfos = null;

	/**
	 * Written by DetailLoader on its worker thread before it posts message 0; DetailHandler reads
	 * it, including its screenshots.
	 */
	AdInfo adInfo;

	/**
	 * Stays null until DetailHandler handles message 0, which is why onResume checks loaded first.
	 */
	AppDetailView wallView;

	/**
	 * A FrameLayout root, so the button bar the handler adds later lies over the scrolling content
	 * instead of below it.
	 */
	FrameLayout rootLayout;

	/**
	 * Placeholder shown in contentContainer until DetailHandler removes all of that container's
	 * views.
	 */
	private LoadingFooterView contentView;

	/**
	 * Created only for adType 0 or 1, so it stays null otherwise.
	 */
	private TextView actionText;

	private Button backButton;

    private RelativeLayout headerLayout;

	private TextView titleText;

    LinearLayout contentContainer;

    /**
     * Set to true on the main thread once the detail view exists.
     */
    boolean loaded = false;

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (AppSetup.entryCache == null) {
			finish();
		}
		if (bundle != null) {
			this.adIndex = bundle.getInt("adIndex");
			this.adType = bundle.getInt("adType");
			wallInfo = bundle.getParcelable("wallInfo");
			wallInfos = bundle.getParcelableArrayList("wallInfos");
			// Falls back to the list only when no single entry came in. For example, adIndex 2
			// with a list of five entries selects the third.
			if (wallInfo == null && wallInfos != null && wallInfos.size() > 0) {
				wallInfo = (WallInfo) wallInfos.get(adIndex);
			}
		} else {
			Bundle args = getIntent().getExtras();
			this.adIndex = args.getInt("adIndex");
			this.adType = args.getInt("adType");
			wallInfo = args.getParcelable("wallInfo");
			wallInfos = args.getParcelableArrayList("wallInfos");
			if (wallInfo == null && wallInfos != null && wallInfos.size() > 0) {
				wallInfo = (WallInfo) wallInfos.get(adIndex);
			}
		}
		if (wallInfo == null) {
			Toast.makeText(this, "服务器忙..稍后再试", Toast.LENGTH_SHORT).show();
			finish();
			// nothing to load without an entry
			return;
		}
		// The layout is built only after an entry is known, since the loader needs its id.
		rootLayout = new FrameLayout(this);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		rootLayout.addView(buildLayout());
		// If setting the content or starting the thread throws, the error is logged and the
		// activity closes rather than staying half built.
		try {
			setContentView(rootLayout);
			startLoading();
		} catch (Exception e) {
			Logger.log("[ERR]", "onCreate: " + e);
			finish();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there.
	 */
	public Handler handler = new DetailHandler(this);

	private void startLoading() {
		// Runs the detail fetch off the main thread; DetailLoader reports back through handler.
		new Thread(new DetailLoader(this)).start();
	}

	/**
	 * Builds a vertical column: a 44dp header with the back button, a centred title and an
	 * optional action label, then a white full-size container holding the loading view.
	 */
	private LinearLayout buildLayout() {
		LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        backButton = new Button(this);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(this, 25), DeviceUtil.dpToPx(this, 22));
        backParams.leftMargin = DeviceUtil.dpToPx(this, 18);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(backParams);
        backButton.setOnClickListener(new BackClickListener(this));
        titleText = new TextView(this);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setLayoutParams(titleParams);
        titleText.setShadowLayer(DeviceUtil.dpToPx(this, 2), DeviceUtil.dpToPx(this, -1), DeviceUtil.dpToPx(this, -1), Color.rgb(47, 48, 50));
        // Only adTypes 0 and 1 get the action label, and the later switch adds it to the header
        // only when it exists.
        if (adType == 0 || adType == 1) {
            actionText = new TextView(this);
            RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(this, 55), DeviceUtil.dpToPx(this, 24));
            actionParams.rightMargin = DeviceUtil.dpToPx(this, 18);
            actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            actionParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            actionText.setLayoutParams(actionParams);
            actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            actionText.setText(UiTexts.moreText);
            actionText.setGravity(Gravity.CENTER);
            actionText.setOnClickListener(new ActionClickListener(this));
        }

        headerLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams headerParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(this, 44));
        headerLayout.setLayoutParams(headerParams);
        headerLayout.addView(backButton);
        backButton.setBackgroundDrawable(BitmapUtils.loadAssetDrawable("yback.png", this));
        headerLayout.addView(titleText);
        headerLayout.setGravity(Gravity.CENTER);

        rootLayout.addView(headerLayout);

        contentView = new LoadingFooterView(this);
        contentContainer = new LinearLayout(this);
        contentContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        contentContainer.addView(contentView);
        rootLayout.addView(contentContainer);
        // adType 0 gets a black header with a cyan-on-grey label; 1 gets a blue header with a
        // blue-on-light-grey label; any other value gets a blue header and no label.
        switch (adType) {
            case 0:
                titleText.setText("安装应用获得奖励");
                if(actionText != null) {
                    actionText.setTextColor(Color.rgb(58, 228, 219));
                    actionText.setBackgroundColor(Color.rgb(77, 89, 103));
                    headerLayout.addView(actionText);
                }
                headerLayout.setBackgroundColor(Color.BLACK);
                break;
            case 1:
                titleText.setText("精品推荐");
                if(actionText != null) {
                    actionText.setTextColor(Color.rgb(0, 128, 255));
                    actionText.setBackgroundColor(Color.rgb(231, 231, 231));
                    headerLayout.addView(actionText);
                }
                headerLayout.setBackgroundColor(Color.rgb(0, 128, 255));
                break;
            default:
                titleText.setText("精品推荐");
                headerLayout.setBackgroundColor(Color.rgb(0, 128, 255));
                break;
        }
		return rootLayout;
	}

	protected void onDestroy() {
		// Releases the shared ImageLoader singleton when this screen goes away.
		ImageLoader.INSTANCE.release();
		try {
			finalize();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Called again after returning from another app, so the button switches between the open and
	 * install labels depending on whether the package is now installed.
	 */
	protected void onResume() {
        super.onResume();
        if(loaded) {
            if (PackageUtils.isPackageInstalled(this, wallInfo.packageName)) {
                wallView.buttonText.setText(UiTexts.openText);
            } else {
                wallView.buttonText.setText(UiTexts.installText);
            }
        }
	}

	/**
	 * adType is saved with the entry, so a restored instance keeps its header style.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("wallInfo", wallInfo);
		outState.putInt("adIndex", adIndex);
		outState.putInt("adType", adType);
		// The cast requires wallInfos to be null or an ArrayList; any other List type would throw
		// ClassCastException here.
		outState.putParcelableArrayList("wallInfos", (ArrayList) wallInfos);
		super.onSaveInstanceState(outState);
	}
}
