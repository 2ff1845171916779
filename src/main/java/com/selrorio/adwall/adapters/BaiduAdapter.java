/*
 * Adapter for the Baidu offer wall, registered only when the Baidu OffersManager class can be
 * loaded. handle sets the app credentials from the ration, or debug values in test mode. showWall
 * opens the wall and reports an impression. getPoints reads the Baidu balance, reports a click,
 * credits the scaled points and subtracts the raw amount from Baidu. Every SDK call uses mContext,
 * which only initAdapter sets.
 */
package com.selrorio.adwall.adapters;

import android.app.Activity;
import android.content.Context;

import com.selrorio.adwall.AdViewAdRegistry;
import com.selrorio.adwall.AdViewOffer;
import com.selrorio.adwall.AdViewOfferManager;
import com.selrorio.adwall.AdViewTargeting;
import com.selrorio.adwall.util.AdWallUtil;
import com.selrorio.adwall.obj.Ration;
import com.baidu.mobads.appoffers.OffersManager;

public class BaiduAdapter extends AdViewAdapter {
	/**
	 * The offer's activity, held strongly once initAdapter has run.
	 */
	Context mContext;

	public BaiduAdapter() {
	}

	public BaiduAdapter(AdViewOffer adViewLayout, Ration ration) {
		super(adViewLayout, ration);
	}

	public static void load(AdViewAdRegistry registry) {
		try {
			// If the SDK is absent, Class.forName throws and the adapter is not registered, so
			// rations of this type reach unknownAdNetwork.
			Class offersManager = Class
					.forName("com.baidu.mobads.appoffers.OffersManager");
			if (offersManager != null)
				registry.registerClass(networkType(), BaiduAdapter.class);

		} catch (ClassNotFoundException e) {
		}
	}

	private static int networkType() {
		return 101;
	}

	@Override
	public void clear() {

	}

	@Override
	public void getPoints() {
		int points = OffersManager.getPoints(mContext);
		AdWallUtil.info("百度积分查询:" + points
				+ OffersManager.getCurrencyName(mContext));
		// A zero balance triggers no click report and no credit.
		if (points > 0) {
			AdViewOffer offer = (AdViewOffer) adViewLayoutReference
					.get();
			if (offer != null) {
				offer.reportClick();
			}
			deal_withPoints(points);
		}
	}
	private void deal_withPoints(int points) {
		if (points > 0) {
			// With 20 points and a rate of 1, 20.0 is credited and then 20 is subtracted; the
			// subtraction is never scaled.
			AdViewOfferManager.addPoints(points * scoreRate(), mContext);
			// 调用减分接口
			OffersManager.subPoints(mContext, points);
		}
	}

	@Override
	public void handle() {
		AdViewOffer adViewLayout = (AdViewOffer) adViewLayoutReference
				.get();

		if (adViewLayout == null) {
			return;
		}

		Activity activity = (Activity) adViewLayout.activityReference.get();

		if (activity == null) {
			return;
		}

		// Marks the pending ration as the one now running.
		adViewLayout.activeRation = adViewLayout.nextRation;
		// 是否调试模式， 用来在开发者测试阶段进行测试之用
		if (AdViewTargeting.getRunMode() == AdViewTargeting.RunMode.TEST) {
			OffersManager.setAppSid("debug");
			OffersManager.setAppSec("debug");
		} else {
			OffersManager.setAppSid(ration.key);
			OffersManager.setAppSec(ration.key2);
		}
		OffersManager.setAppChannel("YOUR_CHANNEL_ID");
	}

	@Override
	public void initAdapter(AdViewOffer offer, Ration ration) {
		// Null if the activity has already been collected.
		mContext = (Context) offer.activityReference.get();
	}

	@Override
	public void onresume() {

	}

	@Override
	public void showWall() {
		OffersManager.showOffers(mContext);
		AdViewOffer offer = (AdViewOffer) adViewLayoutReference.get();
		if (offer != null) {
			offer.reportImpression();
		}
	}
}
