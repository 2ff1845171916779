/*
 * Dialog-style activity that starts listening for speech as soon as it is created and returns the
 * recognized text to its caller. When listening stops, a background task strips punctuation from
 * the layout's result. In pinyin mode it also converts the text to space-separated pinyin. It then
 * sets the text as the RESULT_OK extra and resets the layout. The layout's finish callback cancels
 * that task and closes the activity; back presses and touches the layout does not consume close it
 * too.
 */
package cn.com.synefen.widget.search.qsb.quicksearchbox2.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;

import cn.com.synefen.R;
import cn.com.synefen.view.FetionAudioToTextViewLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.lite.PinyinHelper;

public class AudioToTextDialogActivity extends Activity {
	private boolean DEBUG = true;
	private static final String TAG = "AudioToTextDialogActivity";
	public static final String AUDIO_SEARCH_RESULT = "audio_search_result";
	private AsyncTask<?, ?, ?> mSyncTask;
	private FetionAudioToTextViewLayout mAudioToTextLayout;
	public static final int VOICE_TO_PINYIN = 0;
	public static final int VOICE_TO_TEXT = 1;
	/**
	 * Static, so the mode read from the intent is shared by every instance of this activity; 0
	 * means pinyin and 1 means plain text.
	 */
	private static int mCurrentMode = VOICE_TO_PINYIN;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) Log.i(TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog_audio_to_text);
		// A missing ActivityMode extra falls back to pinyin mode.
		mCurrentMode = getIntent().getIntExtra("ActivityMode", VOICE_TO_PINYIN);
		mAudioToTextLayout = (FetionAudioToTextViewLayout) findViewById(R.id.layout_audio_to_text);
		// Clickable, so touches on the layout are consumed there and do not reach onTouchEvent,
		// which would close the dialog.
		mAudioToTextLayout.setClickable(true);
		mAudioToTextLayout.setOnKedaListener(new FetionAudioToTextViewLayout.KedaListener() {
			
			@Override
			public void onListeningStart() {
				mAudioToTextLayout.kedaChangeStatueToRecognizeing();
			}
			
			@Override
			public void onListeningStop() {
				mSyncTask = new AsyncTask<Void, Void, String>(){

					@Override
					protected void onPreExecute() {
					}

					@Override
					protected String doInBackground(Void... params) {
						return processResult(params);
					}

					@Override
					protected void onPostExecute(String result) {
						deliverResult(result);
					}

					protected String processResult(Void... params) {
						String result = mAudioToTextLayout.getResult();
						if(!TextUtils.isEmpty(result)){
							// Removes ASCII and full-width punctuation; for example, "Hello,
							// world!" becomes "Hello world".
							result = Pattern.compile("[.,\"\\?!:'？。！]")
									.matcher(result).replaceAll("");
							if(mCurrentMode == AudioToTextDialogActivity.VOICE_TO_PINYIN){
								result = PinyinHelper.getInstance().getPinyins(
										result, " ");
							}
							return result;
						}
						return null;
					}

					protected void deliverResult(String result) {
						// An empty result sets nothing, so the caller gets the activity's default
						// canceled result.
						if (!TextUtils.isEmpty(result)) {
							Intent intent = new Intent();
							intent.putExtra(AUDIO_SEARCH_RESULT, result);
							setResult(RESULT_OK, intent);
						} 
						// Resets the layout whether or not a result was set.
						mAudioToTextLayout.kedaFinishAndReset();
					}
				}.execute();
				
			}
		});
		mAudioToTextLayout.setOnKedaFinishListener(new FetionAudioToTextViewLayout.KedaFinishListener(){

			@Override
			public void onFinish() {
				// Cancels a conversion that is still running so it does not deliver after the
				// activity finishes.
				if (mSyncTask != null) mSyncTask.cancel(true);
				finish();
			}});
		mAudioToTextLayout.clearResult();
		mAudioToTextLayout.kedaStartListening();
	}	
	@Override
	public void onBackPressed() {
		if (mAudioToTextLayout.isShown()) {
			mAudioToTextLayout.kedaCancel();
			mAudioToTextLayout.kedaFinishAndReset();
		}
		// Cancels any pending conversion before the default back handling closes the activity.
		if (mSyncTask != null) mSyncTask.cancel(true);
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		if(DEBUG) Log.i(TAG,"onPause");
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumed is handled like a back press, closing the dialog.
		onBackPressed();
		return super.onTouchEvent(event);
	}
	@Override
	protected void onStop() {
		if(DEBUG) Log.i(TAG,"onStop");
		super.onStop();
	}
	
}
