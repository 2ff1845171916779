/*
 * Wraps an inflated voice-to-text panel and runs it as a three-state cycle: press-to-speak,
 * speaking and recognizing. The current state is kept only in the tip TextView's text. When the
 * view is shown and the network is available, each click moves the cycle on by calling into the
 * bottom view and toggling the progress bar. Entering recognizing arms a 10-second Handler timer,
 * and when it fires while the tip still reads recognizing, the session is cancelled and reset.
 */
package cn.com.synefen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.synefen.R;
import cn.com.synefen.dialog.ToastUtils;
import cn.com.synefen.util.AppUtils;

public class FetionAudioToTextViewLayout extends FrameLayout {

	private static final String TAG = "FetionAudioToTextViewLayout";
	private Context mContext;
	private TextView mTextviewAudioTip;
	private ImageView mVoiceWave;
	private VoiceToTextBottomView mVoiceToTextBottomView;
	private ProgressBar mProgressBar;
	private VolumeMicrophone mMicrophoneView;
	private KedaListener mListener;
	private KedaFinishListener mFinishListener;

	public FetionAudioToTextViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FetionAudioToTextViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FetionAudioToTextViewLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.fetion_audio_to_text_view_layout, null);
		mTextviewAudioTip = (TextView) view.findViewById(R.id.textview_audio_tip);
		mVoiceWave = (ImageView)view.findViewById(R.id.voice_wave);
		mMicrophoneView = (VolumeMicrophone) view.findViewById(R.id.microphone);
		mVoiceWave.setBackgroundResource(R.anim.voice_search_wave_animation);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mVoiceToTextBottomView = (VoiceToTextBottomView) view.findViewById(R.id.imageview_audio_to_text_gray);
		mVoiceToTextBottomView.setVolumeMicrophone(mMicrophoneView);
		// Bottom view events are passed to the KedaListener only when one is registered; with none
		// set they are dropped.
		mVoiceToTextBottomView.setOnKedaListener(new VoiceToTextBottomView.VoiceListener() {
			@Override
			public void onSpeechEnded() {
				if(mListener != null) {
					mListener.onListeningStart();
				}
			}

			@Override
			public void onRecognitionFinished() {
				if(mListener != null) {
					mListener.onListeningStop();
				}
			}
		});
		// The layout was inflated with a null parent, so its root XML layout params are not
		// applied when it is added to this FrameLayout.
		addView(view);
		setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Clicks are ignored unless this view and all its ancestors are visible; with no
				// network only a toast is shown and the state stays as it was.
				if(isShown()) {
					if(AppUtils.isNetworkAvailable(mContext)) {
						// The state is found by comparing the displayed tip text with string
						// resources, so a tip text that matches none of the three makes the click
						// do nothing; for example, is_speaking stops listening and moves to
						// recognizing, which also arms the timeout.
						if(getStateString().equals(getResources().getString(R.string.activity_conversation_is_speaking))) {
							kedaStopListening();
							kedaChangeStatueToRecognizeing();
						} else if(getStateString().equals(getResources().getString(R.string.activity_conversation_is_recognizing))) {
							kedaCancel();
							kedaFinishAndReset();
						} else if(getStateString().equals(getResources().getString(R.string.activity_conversation_press_to_speak))) {
							kedaStartListening();
						}
					} else {
						ToastUtils.makeToast(mContext, R.string.activity_conversation_audio_to_text_nonetwork, Toast.LENGTH_LONG).show();
					}						
				}
			}
		});
	}
	
	public interface KedaListener {
		public void onListeningStart();
		public void onListeningStop();
	}
	
	/**
	 * The tip text doubles as the state that the click handler and kedaCheckRecognizeing compare
	 * against.
	 */
	public String getStateString() {
		return mTextviewAudioTip.getText().toString();
	}
	
	public void setOnKedaListener(KedaListener listener) {
		mListener = listener;
	}
	
	public interface KedaFinishListener {
		public void onFinish();
	}
	
	public void setOnKedaFinishListener(KedaFinishListener finishListener) {
		mFinishListener = finishListener;
	}
	
	public void kedaStartListening() {
		mVoiceToTextBottomView.kedaStartListening();
		mProgressBar.setVisibility(View.INVISIBLE);
		mTextviewAudioTip.setText(R.string.activity_conversation_is_speaking);
	}

	private void kedaStopListening() {
		mVoiceToTextBottomView.kedaStopListening();
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void kedaCancel() {
		mVoiceToTextBottomView.kedaCancel();
		mProgressBar.setVisibility(View.INVISIBLE);
	}
	/**
	 * Delay in milliseconds (10 s) before a recognizing session is checked and, if still pending,
	 * cancelled.
	 */
	private final static int AUDIO_TO_TEXT_TIMER = 10000;
	private final static int WHAT_AUDIO_TO_TEXT_TIMER = 0x2713;
	
	/**
	 * 听写状态改变
	 * @method kedaChangeStatueToRecognizeing 
	 */
	public void kedaChangeStatueToRecognizeing() {
		// Any earlier timer message is removed first, so only one is queued and each call restarts
		// the full 10 s wait.
		if (mHandler.hasMessages(WHAT_AUDIO_TO_TEXT_TIMER)) {
            mHandler.removeMessages(WHAT_AUDIO_TO_TEXT_TIMER);
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_AUDIO_TO_TEXT_TIMER, null), AUDIO_TO_TEXT_TIMER);
		mTextviewAudioTip.setText(R.string.activity_conversation_is_recognizing);
		mVoiceToTextBottomView.kedaChangeStatueToRecognizeing();
		mProgressBar.setVisibility(View.VISIBLE);
		kedaStopListening();
	}
	
	/**
	 * Called by the timer or directly; it cancels and resets only if the tip still shows
	 * recognizing, then drops any pending timer so a stale message cannot fire later.
	 */
	public void kedaCheckRecognizeing() {
		if (getStateString().equals(getResources().getString(R.string.activity_conversation_is_recognizing))) {
			kedaCancel();
			kedaFinishAndReset();
		}
		if (mHandler.hasMessages(WHAT_AUDIO_TO_TEXT_TIMER)) {
            mHandler.removeMessages(WHAT_AUDIO_TO_TEXT_TIMER);
        }
	}

	/**
	 * With a finish listener set, the tip text is not changed here, so the state seen by the next
	 * click depends on what the listener leaves in the tip.
	 */
	public void kedaFinishAndReset() {
		mVoiceToTextBottomView.kedaFinishAndReset();
		if(mFinishListener != null) {
			mFinishListener.onFinish();
		} else {
			mTextviewAudioTip.setText(R.string.activity_conversation_press_to_speak);
		}
		mProgressBar.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 得到语音识别的结果
	 * @method getResult 
	 */
	public String getResult() {
		return mVoiceToTextBottomView.getRecogResult();
	}
	
	/**
	 * 清楚语音识别的结果
	 * @method clearResult 
	 */
	public void clearResult() {
		mVoiceToTextBottomView.kedaClearResult();
	}
	
	/**
	 * Built in a field initializer, so it exists before init runs and is bound to the Looper of
	 * the thread that constructs the view; it handles only the recognizing timeout.
	 */
	@SuppressLint("HandlerLeak") 
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            	case WHAT_AUDIO_TO_TEXT_TIMER:
                    kedaCheckRecognizeing();
                    break;
                default:
                	break;
            }
        }
    };
	
}
