/*
 * Shows an ImmobView ad wall full-screen for the key passed in the launching intent's "key" extra,
 * and turns its score into app points. onCreate builds the view, registers this activity as its
 * listener, requests the score and adds the view. The resume, pause and destroy hooks pass through
 * to the view when it exists. When an ad arrives it is displayed. A positive type-1 score is
 * credited through AdViewOfferManager and then reduced by the same amount in the SDK, moving it
 * from the SDK's balance to the app's.
 */
package com.selrorio.adwall.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import cn.immob.sdk.AdUtility;
import cn.immob.sdk.ImmobView;
import cn.immob.sdk.LMAdListener;
import cn.immob.sdk.listener.AdUtilityListener;

import com.selrorio.adwall.AdViewOfferManager;
import com.selrorio.adwall.util.AdWallUtil;

public class AdwallActivity extends  Activity implements LMAdListener, AdUtilityListener{
	private String tag= "AdwallActivity";
	private ImmobView view;
	private String key;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle b = getIntent().getExtras();
		// With no extras or no key, view stays null, nothing is shown, and every lifecycle hook
		// skips the view.
		key = b == null ? null : b.getString("key");
		if (key != null) {
			view = new ImmobView(this,key);
			
			LinearLayout.LayoutParams FFLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			view.setAdListener(this);
			// Requested once per creation; the result comes back through onReceiveScore or
			// onReceiveScoreFailed.
			AdUtility.getScore(key, getApplicationContext(),
					this, null);
			this.addContentView(view,FFLP);	
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(view != null){
			view.onResume();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(view != null){
			view.onPause();
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(view != null){
			view.destroy();
		}
	}

	@Override
	public void onDismissScreen(ImmobView immobView) {
		AdWallUtil.info("onDismissScreen");
	}

	@Override
	public void onFailedToReceiveAd(ImmobView anInstance, int enumCode) {
		AdWallUtil.info("onFailedToReceiveAd");
		//开发者可以在这里打印出enumCode,对错误信息进行分析
	}

	@Override
	public void onLeaveApplication(ImmobView immobView) {
		AdWallUtil.info("onLeaveApplication");
	}

	@Override
	public void onPresentScreen(ImmobView immobView) {
	}

	@Override
	public void onAdReceived(ImmobView immobView) {
		// The view is shown only after its ad has loaded.
		if(view != null){
			view.display();
		}
	}


	@Override
	public void onReceiveScore(int type, int score) {
		// Only type 1 is handled; every other type is ignored.
		switch (type) {
		case 1:
			// Zero or a negative score means there is nothing to credit.
			if (score <= 0) {
				//noScore
				return;
			} else {
				//get the score, give it to the user by yourself.
				AdViewOfferManager.addPoints(score, getApplicationContext()); 
				// For a score of 50, the app gains 50 points and the SDK is asked to reduce its
				// balance by 50.
				AdUtility.reducScore(key, getApplicationContext(),
						this, score, null);
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void onReceiveScoreFailed(int type, int enumCode) {
	}



	/**
	 * Left empty; present to satisfy AdUtilityListener.
	 */
	@Override
	public void getPoints(Activity activity, String keyconfig) {

	}

}
