/*
 * Refreshes an ad-wall offer's configuration on a background thread behind a modal progress
 * dialog. onPreExecute shows the dialog, doInBackground fetches config through the offer's lazily
 * created AdViewManager, schedules the next fetch and rotates the ad, and onPostExecute sets the
 * status back to SHOWWALL and dismisses the dialog.
 */
package com.selrorio.adwall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

final class ConfigRefreshTask extends AsyncTask {
	private WeakReference adViewLayoutReference;
	private ProgressDialog progressDialog;
	AdViewOffer offer;

	ConfigRefreshTask(AdViewOffer offer) {
		this.offer = offer;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		adViewLayoutReference = new WeakReference(offer);
		AdViewOffer adViewOffer = (AdViewOffer) adViewLayoutReference.get();
		// The status is set before the null checks, so it changes even when the offer or activity
		// is gone.
		offer.status = AdViewOffer.GETPOINTS;
		if (adViewOffer != null) {
			Activity activity = (Activity) adViewOffer.activityReference.get();
			// Without a live activity there is no context for a manager, so the points task is
			// cancelled and nothing is fetched.
			if (activity == null) {
				offer.pointsTask.cancel(true);
				return null;
			}
			if (offer.adViewManager == null) {
				offer.adViewManager = new AdViewManager(
						new WeakReference(activity.getApplicationContext()),
						offer.keyAdView);
			}
			offer.adViewManager.fetchConfig();
			// Retry soon when no config was obtained, otherwise wait for it to expire
			if (offer.adViewManager.configFetched) {
				adViewOffer.fetchConfigThreadedDelayed(offer.adViewManager
						.getConfigExpiereTimeout());
			} else {
				adViewOffer.fetchConfigThreadedDelayed(10);
			}

			adViewOffer.rotateAd();
		}
		publishProgress(new String[0]);
		return null;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		offer.status = AdViewOffer.SHOWWALL;
		// AsyncTask runs onPreExecute first, so the dialog is set by this point.
		progressDialog.dismiss();
		super.onPostExecute(obj);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(offer.context);
		progressDialog.setMessage("\u6b63\u5728\u5237\u65b0...\u8bf7\u7a0d\u5019\uff01");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new TaskCancelListener(this));
		progressDialog.show();
	}
}
