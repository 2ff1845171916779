package com.selrorio.adwall.adapters;

import android.content.Context;
import android.content.Intent;

import cn.immob.sdk.AdUtility;
import cn.immob.sdk.listener.AdUtilityListener;

import com.selrorio.adwall.AdViewAdRegistry;
import com.selrorio.adwall.AdViewOffer;
import com.selrorio.adwall.AdViewOfferManager;
import com.selrorio.adwall.util.AdWallUtil;
import com.selrorio.adwall.obj.Ration;

/**
 * Registered under type 103 only when the LiMei (immob) SDK is on the classpath; its wall is
 * AdwallActivity, started with the ration's key.
 */
public class LiMeiAdapter extends AdViewAdapter implements AdUtilityListener {
	Context mContext;

	public LiMeiAdapter() {
	}

	/**
	 * Registers type 103 only if the immob SDK class loads; a ClassNotFoundException is swallowed
	 * and leaves the type unregistered.
	 */
	public static void load(AdViewAdRegistry registry) {
		try {
			Class immobView = Class.forName("cn.immob.sdk.ImmobView");
			if (immobView != null)
				registry.registerClass(networkType(), LiMeiAdapter.class);

		} catch (ClassNotFoundException e) {
		}
	}

	private static int networkType() {
		return 103;
	}

	@Override
	public void initAdapter(AdViewOffer offer, Ration ration) {
		// If the activity reference has been cleared, mContext stays null and showWall does
		// nothing.
		mContext = (Context) offer.activityReference.get();
	}

	@Override
	public void handle() {
		AdViewOffer offer = (AdViewOffer) adViewLayoutReference.get();
		if (offer != null) {
			// Only makes the next ration active; nothing is shown until showWall runs.
			offer.activeRation = offer.nextRation;
		}
	}

	@Override
	public void showWall() {
		// Without a Context no activity can be started and no impression is reported.
		if (mContext == null) {
			return;
		}
		Intent intent = new Intent(mContext, AdwallActivity.class);
		intent.putExtra("key", ration.key);
		mContext.startActivity(intent);
		// The impression is reported only after the wall activity has been started.
		AdViewOffer offer = (AdViewOffer) adViewLayoutReference.get();
		if (offer != null) {
			offer.reportImpression();
		}
	}

	@Override
	public void getPoints() {
		AdUtility.getScore(ration.key, mContext, this, null);
	}

	@Override
	public void onReceiveScore(int type, int score) {
		AdWallUtil.info("力美积分查询:" + score);
		// Only type 1 with a positive score counts. The whole score is credited at scoreRate, e.g.
		// 5 points at a rate of 10 adds 50, and then the same 5 are passed to reducScore.
		if (type == 1 && score > 0) {
			AdViewOffer offer = (AdViewOffer) adViewLayoutReference.get();
			if (offer != null) {
				offer.reportClick();
			}
			AdViewOfferManager.addPoints(score * scoreRate(), mContext);
			AdUtility.reducScore(ration.key, mContext, this, score, null);
		}
	}

	@Override
	public void onReceiveScoreFailed(int type, int enumCode) {
		AdWallUtil.info("力美积分查询失败:" + enumCode);
	}

	@Override
	public void clear() {
	}

	@Override
	public void onresume() {
	}
}
