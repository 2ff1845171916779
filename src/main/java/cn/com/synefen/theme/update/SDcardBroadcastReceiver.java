package cn.com.synefen.theme.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * SD卡被拔出或卸载时通知监听者。
 */
public class SDcardBroadcastReceiver extends BroadcastReceiver {

	public interface OnSdcardUnmountedListener {
		void onSdcardUnmounted();
	}

	private Context mContext;
	private OnSdcardUnmountedListener mListener;

	public SDcardBroadcastReceiver(Context context) {
		mContext = context;
	}

	public void setOnSdcardUnmountedListener(OnSdcardUnmountedListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only eject and removal trigger the listener; other media actions are ignored. With no
		// listener set, nothing happens.
		if ((Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_REMOVED.equals(action))
				&& mListener != null) {
			mListener.onSdcardUnmounted();
		}
	}
}
