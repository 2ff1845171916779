/*
 * Lets the user write feedback of up to 200 characters and hand it, with a generated subject, to
 * any app that accepts a plain-text ACTION_SEND. The draft is read from the "feedbackSP"
 * preferences in onCreate and written back on every onPause, so it survives leaving the screen. A
 * TextWatcher keeps the counter, the commit button's background and the length limit in step with
 * each edit. Committing shows a progress dialog, and onActivityResult dismisses it when the
 * chooser returns.
 */
package cn.com.synefen.desksettings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.synefen.R;
import cn.com.synefen.dialog.ProgressDialogF;

import com.umeng.analytics.MobclickAgent;

/**
  * Description：意见反馈
  */
public class FeedBackActivity extends Activity implements View.OnClickListener{
	//意见反馈内容
	private EditText mFeedBackContent;
	//键入字符个数
	private TextView mFontNumberTextView;
	//删除全部按钮布局
	private LinearLayout mDeleteContentLinearLayout;
	/** Defines the Max Feedback Font number. */
	private final int MAX_FEEDBACK_FONTNUMBER = 200;
	private Button btn_feed_commit;
	// 进度条
	private ProgressDialogF mProgressDialog;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Get the feedback content from shared preference.
		SharedPreferences feedbackSP = getSharedPreferences("feedbackSP", MODE_PRIVATE);
		// A missing key yields the empty string, so a first visit starts with no draft rather than
		// null.
		String feedbackContent = feedbackSP.getString("feedback","");
		
		// setTitle
		{
		    FrameLayout titleFrameLayout = (FrameLayout)findViewById(R.id.back_title);
			TextView titleTextView = (TextView) titleFrameLayout.findViewById(R.id.title);
			titleTextView.setText(R.string.suggestion);
			ImageView backImageView = (ImageView) titleFrameLayout.findViewById(R.id.back_iv);
			backImageView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					FeedBackActivity.this.finish();
				}
				
			});
		}
		
		// Initialize the commit button.
		btn_feed_commit = (Button) findViewById(R.id.btn_feed_commit);
		btn_feed_commit.setOnClickListener(this);
		
		
		// Initialize the feedback content.(输入框)
		mFeedBackContent = (EditText) findViewById(R.id.edittext_id_feedback);
		mFeedBackContent.setText(feedbackContent);
		
		// The watcher is attached only after setText, so restoring the draft does not trigger it
		// and the initial button background has to be chosen here.
		if (TextUtils.isEmpty(feedbackContent) || "".equals(feedbackContent)) {
			btn_feed_commit.setBackgroundResource(R.drawable.button_noupdate);
		} else {
			btn_feed_commit.setBackgroundResource(R.drawable.btn_feed_commit_selector);
		}	
		
		// Puts the cursor after the restored draft so that typing continues at its end.
		CharSequence text = mFeedBackContent.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		
		//初始化键入字符个数
		mFontNumberTextView = (TextView) findViewById(R.id.textview_id_fontnumber);
		if(feedbackContent != null && feedbackContent.length() > 0){
			mFontNumberTextView.setText(feedbackContent.length() + "/200");
		}else{
			mFontNumberTextView.setText("0" + "/200");
		}
		// Added after the draft is loaded, so from here on every edit updates the counter and the
		// button and enforces the limit.
		mFeedBackContent.addTextChangedListener(new FeedbackTextWatcher());
		
		//初始化删除全部按钮
		mDeleteContentLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_id_deleteallcontent);
		mDeleteContentLinearLayout.setOnClickListener(this);
		
		mProgressDialog =new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.activity_editusername_progress_dialog_body));
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			// Clearing the text fires the watcher, which resets the counter to 0/200 and gives the
			// button its empty-state background.
			case R.id.linearlayout_id_deleteallcontent:
				/* Delete the feedback content. */
				mFeedBackContent.setText(null);
				break;
			case R.id.btn_feed_commit:
				//内容不为空时显示进度框
				String content = mFeedBackContent.getText().toString().trim();
				// Text made only of whitespace trims to empty and sends nothing. The sent text is
				// trimmed, but the saved draft is not.
				if(!TextUtils.isEmpty(content)){
					mProgressDialog.show();
					Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
							.putExtra(Intent.EXTRA_SUBJECT, getFeedbackTitle()).putExtra(Intent.EXTRA_TEXT, content);
					// Request code 0 is not checked later; any return from the chooser only closes
					// the progress dialog.
					startActivityForResult(Intent.createChooser(send, getString(R.string.suggestion)), 0);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * This method is used to get the feedback title.
	 * 
	 * @return
	 */
	private String getFeedbackTitle() {
		// Builds "Android_<versionName>_sdk:<SDK>_Phone Model:<MODEL>" and cuts it to 40
		// characters. If the package lookup throws, the version part stays empty.
		PackageInfo pi = null;
		String appVersion = "";
		try {
			PackageManager pm = getApplicationContext().getPackageManager();
			pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
			appVersion = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuffer mFeedbackTitle = new StringBuffer();
		mFeedbackTitle.append("Android_")
				.append(appVersion).append("_")
				.append("sdk:").append(Build.VERSION.SDK);

		if (android.os.Build.MODEL != null) {
			mFeedbackTitle.append("_").append("Phone Model:")
					.append(android.os.Build.MODEL);
		}

		// The fixed parts take 26 characters, leaving 14 for the version, SDK and model together.
		// For example, a two-character SDK and a five-character version leave 7 characters of the
		// model name.
		if (mFeedbackTitle != null && mFeedbackTitle.length() > 40) {
			return mFeedbackTitle.substring(0, 40);
		}
		return mFeedbackTitle.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any outcome, including a cancelled chooser; the request code, result code and
		// data are all ignored.
		showFeedBackResult(data);
	}

	private void showFeedBackResult(Intent data){
		if(mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		//保存内容
		// Save the content.
		SharedPreferences.Editor editor = getSharedPreferences("feedbackSP", MODE_PRIVATE).edit();
		// Stores the raw, untrimmed text on every pause, including when the activity finishes, so
		// an emptied box also clears the stored draft.
		editor.putString("feedback", mFeedBackContent.getText().toString());
		editor.commit();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
	}
	
	/**
	 * Every callback recolours the commit button from lastText, which holds the text as of the
	 * latest onTextChanged. beforeTextChanged therefore sees the previous edit's text, and before
	 * the first edit it sees null, which TextUtils.isEmpty treats as empty.
	 */
	class FeedbackTextWatcher implements TextWatcher {
		private CharSequence lastText;
		private int selectionStart;

		private int selectionEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			lastText = s;
			/* Updata the commit button. */
			updateCommitButton(lastText); 
		}
        /* (non-Javadoc)
         * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
         */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			/* Updata the commit button. */
			updateCommitButton(lastText); 
			
		}
		
		public void afterTextChanged(Editable editable) {
			/* Updata the commit button. */
			updateCommitButton(lastText); 
			
			//得到剩下文字个数
			int leftLength = MAX_FEEDBACK_FONTNUMBER - editable.length();
			
			//显示如：10/200
			mFontNumberTextView.setText(editable.length() + "/" + MAX_FEEDBACK_FONTNUMBER);
			
			//截取200字以内
			selectionStart = mFeedBackContent.getSelectionStart();
			selectionEnd = mFeedBackContent.getSelectionEnd();
			// Over the limit, the excess characters before the cursor are removed in one pass, e.g.
			// typing a 201st character at the end removes it and a long paste keeps its first part.
			if (lastText.length() > MAX_FEEDBACK_FONTNUMBER) {
				editable.delete(selectionStart - (lastText.length() - MAX_FEEDBACK_FONTNUMBER), selectionEnd);
				int tempSelection = selectionStart;
				// Setting the text runs this watcher again with the shortened text, so the counter
				// is refreshed and no further deletion happens.
				mFeedBackContent.setText(editable);				
				mFeedBackContent.setSelection(tempSelection);
			}
			
		}
		
		@SuppressLint("NewApi")
		public void updateCommitButton(CharSequence s) {
			// Null or empty text gets the inactive background, and any non-empty text gets the
			// commit selector.
			if (TextUtils.isEmpty(s)) {
				btn_feed_commit.setBackgroundResource(R.drawable.button_noupdate);
			} else if(s.length() > 0){
				btn_feed_commit.setBackgroundResource(R.drawable.btn_feed_commit_selector);
			}else{
				btn_feed_commit.setBackgroundResource(R.drawable.group_joinbutton_press);
			}
		}
	}
	
	

}
