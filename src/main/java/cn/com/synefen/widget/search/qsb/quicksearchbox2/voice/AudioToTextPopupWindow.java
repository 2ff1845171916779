/*
 * Wraps a popup that hosts the speech layout. dismiss tears it down in order: it cancels
 * recognition, then any background task, then closes the popup.
 */
package cn.com.synefen.widget.search.qsb.quicksearchbox2.voice;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.synefen.view.FetionAudioToTextViewLayout;

public class AudioToTextPopupWindow {

	private static String TAG = "AudioToTextPopupWindow";
	private PopupWindow mPopupWindow;
	private FetionAudioToTextViewLayout mAudioToTextLayout;
	private AsyncTask<?, ?, ?> mSyncTask;
	private static int sMode = AudioToTextDialogActivity.VOICE_TO_PINYIN;

	private final View.OnClickListener mDismissListener = new View.OnClickListener() {
		public void onClick(View view) {
			dismiss();
		}
	};

	/**
	 * Requires mPopupWindow to be set, since it is not checked for null here.
	 */
	public  boolean isShowing() {
		return mPopupWindow.isShowing();
	}
	
	/**
	 * Each step checks its own state, so calling this when nothing is shown or running does
	 * nothing beyond logging.
	 */
	public void dismiss() {
		Log.e(TAG,"dismiss   <<<<<<<<<<<<<<<<<<<<");
		if (mAudioToTextLayout != null && mAudioToTextLayout.isShown()) {
			Log.e(TAG,"dismiss   mAudioToTextLayout.isShown");
			mAudioToTextLayout.kedaCancel();
			mAudioToTextLayout.kedaFinishAndReset();
		}
		if (mSyncTask != null){
			Log.e(TAG,"dismiss   mSyncTask != null");
			mSyncTask.cancel(true);
		}
		if (mPopupWindow != null && isShowing()){
			Log.e(TAG,"dismiss   mPopupWindow != null && isShowing()");
			mPopupWindow.dismiss();
		}
	}
}
