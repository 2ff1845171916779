package cn.com.synefen.theme.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when the SD card is ejected or removed (the screen registers it for
 * MEDIA_EJECT / MEDIA_REMOVED).
 */
public class SDcardBroadcastReceiver extends BroadcastReceiver {
	private OnSdcardUnmountedListener mListener;

	public SDcardBroadcastReceiver(Context context) {
	}

	public void setOnSdcardUnmountedListener(OnSdcardUnmountedListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ((Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_REMOVED
				.equals(action)) && mListener != null) {
			mListener.onSdcardUnmounted();
		}
	}

	public interface OnSdcardUnmountedListener {
		void onSdcardUnmounted();
	}
}
