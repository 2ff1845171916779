/*
 * Draws volume rings and drives dictation through the iFlytek SpeechRecognizer. The constructors
 * create the recognizer with the app id. kedaStartListening then hands it mRecoListener, whose
 * callbacks build up the text in mRecogResult. When recognition ends, the listener tidies that
 * text, notifies the VoiceListener and plays a stop sound. Volume callbacks go to the
 * VolumeMicrophone, so setVolumeMicrophone must be called before listening starts.
 */
package cn.com.synefen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.com.synefen.R;
import cn.com.synefen.util.AppUtils;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechRecognizer;

import java.util.ArrayList;

public class VoiceToTextBottomView extends View{
	
	Paint mPaint;
	private float mVolume;
	private Context mContext;
	
	private SpeechRecognizer mRecognizer;
	
	/**
	 * Builds up across onResults calls. It is reset on an error and by kedaClearResult, kedaCancel
	 * and kedaFinishAndReset.
	 */
	private String mRecogResult = "";
	
	//科大讯飞语音
	public static final String KE_DA_XUN_FEI_APP_ID = "YOUR_IFLYTEK_APP_ID";
	private final static String TAG="VoiceToTextBottomView";
	
	private VoiceListener mListener; 
	
	private VolumeMicrophone volumeMic;
	
	private final Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			}
		}

	};
	 private final static int MESSAGE_WHAT = 510;
	/**
	 * onSpeechEnded fires when the speaker stops. onRecognitionFinished fires after onEnd has
	 * finalised mRecogResult.
	 */
	public interface VoiceListener{
		void onSpeechEnded();
		void onRecognitionFinished();
	}
	
	public VoiceToTextBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VoiceToTextBottomView(Context context) {
		super(context);
		init(context);
	}
	
	public void setVolumeMicrophone(VolumeMicrophone volumeMic){
		this.volumeMic = volumeMic;
	}

	void init(Context context) {
		mContext  = context;
		kedaInit(mContext);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(5);
		mPaint.setColor(context.getResources().getColor(R.color.audio_record_color_gray));
	}

	public void setVolume(float volume) {
		mVolume = volume;
		invalidate();
	}
	
	private static final int VOLUME_RANDOM_VALUE = 30;;
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();

		// Integer division: a height of 400 gives a base radius of 50, so the rings can have radii
		// 50, 80, 110 and 140.
		float radius = (float) (h / 8);
	
		// Each threshold passed adds one ring: a volume of 12 draws three rings, and zero or
		// negative volume draws none.
		if (mVolume > 0) {
			canvas.drawCircle(w / 2, h / 2, radius, mPaint);
		}
		if (mVolume > 5) {
			canvas.drawCircle(w / 2, h / 2, radius+VOLUME_RANDOM_VALUE, mPaint);
		}
		if (mVolume > 10) {
			canvas.drawCircle(w / 2, h / 2, radius+VOLUME_RANDOM_VALUE*2, mPaint);
		}
		if (mVolume > 15) {
			canvas.drawCircle(w / 2, h / 2, radius+VOLUME_RANDOM_VALUE*3, mPaint);
		}
		
		// Schedules the next frame, so the view keeps repainting every 70 ms even when setVolume
		// is not called.
		postInvalidateDelayed(ANIMATION_INTERVAL);
	}
	
	static final long ANIMATION_INTERVAL = 70;
	
	
	
	
	public String getRecogResult(){
		return mRecogResult;
	}
	
	
	
	
	/**
	 * 科大讯飞听写初始化
	 */
	 private void kedaInit(Context con) {
	        //参数1:上下文;参数2:AppID
	        mRecognizer = SpeechRecognizer.createRecognizer(con, "appid=" + KE_DA_XUN_FEI_APP_ID);
	    }
	 
	  /**
	   * Listens at a 16 kHz sample rate in the "sms" domain, with default endpoint timing.
	   */
	  public void kedaStartListening() {
	        mRecognizer = SpeechRecognizer.getRecognizer();
	        //设置采样率
	        mRecognizer.setSampleRate(SpeechConfig.RATE.rate16k);
	        //参数1:听写监听器;参数2:领域,可扩展;参数3:Vad上端点时长;参数4:Vad下端点时长
	        if(mRecognizer != null){
	            mRecognizer.startListening(mRecoListener, "sms", null, null);
	        }
	    }
	  
	  private final RecognizerListener mRecoListener = new RecognizerListener() {

	        //听写结果回调接口
	        public void onResults(ArrayList<RecognizerResult> results,
	                              boolean isLast) {
	             Log.e(TAG, "onResults");
	            // Appends each result's text in order, so results "ab" then "c" leave "abc".
	            for(int i=0; i<results.size(); i++){
	            	Log.e(TAG, "onResults   results.size()  =  "+results.size());

	                RecognizerResult result = results.get(i);
	                mRecogResult += result.text;
	            }
	        }

	        //听写结束回调接口
	        public void onEnd(SpeechError error) {
	        	Log.e(TAG, "onEnd");
	            // On an error, any partial text is thrown away before listeners are told.
	            if(error != null){
	               Log.e(TAG, "onEnd  error code = " + error.getErrorCode() + "   error desc = "  + error.getErrorDesc());
	               mRecogResult = "";
	            }else{
	                if(!TextUtils.isEmpty(mRecogResult)){
	                	Log.e(TAG, "onEnd  请求成功且结果不为空");
	                	// Drops one trailing full-width period only, so "ok。" becomes "ok".
	                	if(mRecogResult.charAt(mRecogResult.length() - 1) == '。'){
	                		mRecogResult = mRecogResult.substring(0, mRecogResult.length() -1);
	                	}
	                }
	            }
	            // Called after clean-up, so getRecogResult returns the final text here.
	            if( mListener != null ){
	            	mListener.onRecognitionFinished();
	            }
	            AppUtils.playSound(mContext, R.raw.stoprecord);;
	        }

	        public void onBeginOfSpeech() {
	        	Log.e(TAG, "onBeginOfSpeech");
	        	AppUtils.playSound(mContext, R.raw.startrecord);;
	        }

	        public void onEndOfSpeech() {
	        	Log.e(TAG, "onEndOfSpeech");
	            if( mListener != null ){
	            	mListener.onSpeechEnded();
	            }
	        }

	        public void onVolumeChanged(int volume) {
	        	Log.i(TAG, "onVolumeChanged :  volume = " + volume);
	        	// Scales the reported volume by 1.5 before passing it to the microphone view, so
	        	// 20 becomes 30.
	        	volumeMic.setVolume((float)(volume*1.5));
	        }

	        @Override
	        public void onCancel() {
	        }

	    };

		public void kedaChangeStatueToRecognizeing() {
		}
	 
    public void kedaStopListening() {
        if (null != mRecognizer) {
            mRecognizer.stopListening();
        }
    }
    
    /**
     * Besides cancelling, clears any text already gathered.
     */
    public void kedaCancel(){
    	
    	
    	 if (null != mRecognizer) {
    	        mRecognizer.cancel();
    	    }
		kedaClearResult();
    }
    
    public void kedaClearResult(){
    	mRecogResult = "";
    }
    
    public void kedaFinishAndReset(){
    	kedaClearResult();
    }
	    
		public void setOnKedaListener(VoiceListener listener){
			mListener = listener ;
		}
    
}
