/*
 * Adapter for the YiJiFen offer wall. handle starts SdkManager with the ration's three keys, or
 * fixed values in test mode. showWall opens the WallManager wall and reports an impression.
 * getPoints queries the score on a new thread. A successful query returns as optType 1, where a
 * positive balance is consumed in the SDK, a click is reported and the scaled points are credited.
 * Other optTypes are only logged. Every SDK call uses mContext, which initAdapter sets.
 */
package com.selrorio.adwall.adapters;

import android.content.Context;

import com.selrorio.adwall.AdViewAdRegistry;
import com.selrorio.adwall.AdViewOffer;
import com.selrorio.adwall.AdViewOfferManager;
import com.selrorio.adwall.AdViewTargeting;
import com.selrorio.adwall.util.AdWallUtil;
import com.selrorio.adwall.obj.Ration;
import com.dorvarex.escore.scorewall.WallManager;
import com.dorvarex.escore.sdk.SdkManager;
import com.dorvarex.escore.sdk.widget.ScoreCallback;

/**
 * Registered under type 104 only when the YiJiFen SDK class is present; score results arrive
 * through the ScoreCallback callbacks.
 */
public class YiJiFenAdapter extends AdViewAdapter implements ScoreCallback {
	Context mContext;
	/**
	 * Filled only by showWall.
	 */
	AdViewOffer adViewOffer;

	public YiJiFenAdapter() {
	}

	/**
	 * Sets only the ration; the offer reference stays unset until setParamters runs, as
	 * getNetworkAdapter does.
	 */
	public YiJiFenAdapter(AdViewOffer adViewLayout, Ration ration) {
		this.ration = ration;
	}

	public static void load(AdViewAdRegistry registry) {
		try {
			Class sdkManager = Class.forName("com.dorvarex.escore.sdk.SdkManager");
			if (sdkManager != null)
				registry.registerClass(networkType(), YiJiFenAdapter.class);

		} catch (ClassNotFoundException e) {
		}
	}

	private static int networkType() {
		return 104;
	}

	@Override
	public void clear() {
		SdkManager.getInstance(mContext, this).release();
	}

	@Override
	public void getPoints() {
		// The query runs off the calling thread, and its result reaches this adapter through
		// updateScoreSuccess or updateScoreFailed.
		new Thread(new Runnable() {
			public void run() {
				WallManager.getInstance(mContext).queryScore(mContext,
						YiJiFenAdapter.this);
			}
		}).start();
	}

	@Override
	public void handle() {
		if (AdViewTargeting.getRunMode() == AdViewTargeting.RunMode.TEST) {
			SdkManager.getInstance(mContext, this).startDownload("YOUR_APP_ID",
					"YOUR_APP_KEY", "YOUR_DEV_ID", "adview");
		} else {
			SdkManager.getInstance(mContext, this).startDownload(
					ration.key, ration.key2, ration.key3, "adview");
		}
	}

	@Override
	public void initAdapter(AdViewOffer offer, Ration ration) {
		mContext = (Context) offer.activityReference.get();
	}

	@Override
	public void onresume() {
	}

	@Override
	public void showWall() {
		// Without a context, the wall is not opened and no impression is reported.
		if (mContext != null) {
			WallManager.getInstance(mContext).showWall(this);
			adViewOffer = (AdViewOffer) adViewLayoutReference.get();
			if (adViewOffer != null) {
				adViewOffer.reportImpression();
			}
		}
	}

	@Override
	public void updateScoreFailed(int optType, int errorCode, String errorMsg) {
		AdWallUtil.info("易积分积分操作失败, type=" + optType + ", code="
				+ errorCode + ", error=" + errorMsg);
		// Per the log messages, 1 is a query, 2 a consume and 3 a reward.
		switch (optType) {
		case 1:
			AdWallUtil.info("易积分查询积分失败");
			break;

		case 2:
			AdWallUtil.info("易积分消费积分失败");
			break;

		case 3:
			AdWallUtil.info("易积分奖励积分失败");
			break;
		}
	}

	@Override
	public void updateScoreSuccess(int optType, int score, int change,
			String unit) {
		adViewLayoutReference.get();

		switch (optType) {
		case 1:
			AdWallUtil.info("易积分查询积分成功");
			AdWallUtil.info("易积分当前:" + score + unit + ";易积分变化:" + change
					+ unit);
			// For a score of 40, the SDK is asked to consume 40, a click is reported and 40.0 is
			// credited; the consume result returns later as optType 2.
			if (score > 0) {
				WallManager.getInstance(mContext).consumeScore(mContext,
						this, score);
				AdViewOffer offer = (AdViewOffer) adViewLayoutReference.get();
				if (offer != null) {
					offer.reportClick();
				}
				deal_withPoints(score);
			}
			break;

		case 2:
			AdWallUtil.info("易积分消费积分成功");
			break;

		case 3:
			AdWallUtil.info("易积分奖励积分成功");
			break;
		}
	}

	@Override
	protected float scoreRate() {
		return 1;
	}

	private void deal_withPoints(int points) {
		if (points > 0) {
			// Nothing is subtracted here, unlike Baidu, because updateScoreSuccess has already
			// asked the SDK to consume the score.
			AdViewOfferManager.addPoints(points * scoreRate(), mContext);
		}
	}
}
