/*
 * Shows a dialog-style activity that starts speech listening as soon as it is created and hands
 * the recognized text, with punctuation removed, back to the caller under AUDIO_SEARCH_RESULT.
 * When listening stops, an AsyncTask fetches the result off the UI thread, sets RESULT_OK only for
 * non-empty text, then finishes and resets the layout. The finish listener cancels any pending
 * task and closes the activity, and a back press cancels listening first. If nothing usable was
 * recognized, the activity keeps the default canceled result.
 */
package cn.com.synefen.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import cn.com.synefen.R;
import cn.com.synefen.view.FetionAudioToTextViewLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

/**
 * 语音识别完毕后回调并finish
 *
 */
public class AppVoiceSearchDialog extends Activity{
    public static final String AUDIO_SEARCH_RESULT = "audio_search_result";

    private FetionAudioToTextViewLayout mAudioToTextLayout;

    /**
     * Kept so that finishing and back press can cancel it; it is null until listening first stops,
     * and each stop replaces it with a new task.
     */
    private AsyncTask<?, ?, ?> mSyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_audio_to_text);
        mAudioToTextLayout = (FetionAudioToTextViewLayout) findViewById(R.id.layout_audio_to_text);
        mAudioToTextLayout.setClickable(true);
        mAudioToTextLayout.setOnKedaListener(new FetionAudioToTextViewLayout.KedaListener() {
            @Override
            public void onListeningStart() {
                mAudioToTextLayout.kedaChangeStatueToRecognizeing();
            }

            @Override
            public void onListeningStop() {
                mSyncTask = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {

                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        String result = mAudioToTextLayout.getResult();
                        Log.d("AppVoiceSearchDialog", "lumo: result="
                                + result);
                        if (TextUtils.isEmpty(result)) {
                            return null;
                        }
                        // 去掉识别结果中的标点
                        return Pattern.compile("[.,\"\\?!:'？。！]").matcher(result).replaceAll("");
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // Text made only of stripped marks, such as "?!", becomes empty here, so
                        // no result is set.
                        if (!TextUtils.isEmpty(result)) {
                            Intent intent = new Intent();
                            intent.putExtra(AUDIO_SEARCH_RESULT, result);
                            setResult(RESULT_OK,intent);
                        }
                        // Runs on the UI thread after setResult, so any result is already in place
                        // before the activity can finish; a cancelled task never reaches this.
                        mAudioToTextLayout.kedaFinishAndReset();
                    }
                }.execute();
            }
        });

        mAudioToTextLayout.setOnKedaFinishListener(new FetionAudioToTextViewLayout.KedaFinishListener() {
            @Override
            public void onFinish() {
                if(mSyncTask != null) {
                    // cancel(true) interrupts the background step and skips onPostExecute, so no
                    // result gets set afterwards.
                    mSyncTask.cancel(true);
                }
                finish();
            }
        });
        // Clearing first keeps a previous session's text from being returned.
        mAudioToTextLayout.clearResult();
        mAudioToTextLayout.kedaStartListening();
    }

    @Override
    public void onBackPressed() {
        // Recognition is cancelled only while the layout is visible; any pending task is cancelled
        // in every case.
        if (mAudioToTextLayout.isShown()) {
            mAudioToTextLayout.kedaCancel();
            mAudioToTextLayout.kedaFinishAndReset();
        }

        if(mSyncTask != null) {
            mSyncTask.cancel(true);
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Analytics session tracking: this call must stay paired with MobclickAgent.onPause in
        // onPause.
        super.onResume();
        /**********  umeng **********/
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**********  umeng **********/
        MobclickAgent.onPause(this);
    }
}
