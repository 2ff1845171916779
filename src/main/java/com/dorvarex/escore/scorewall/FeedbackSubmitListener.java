package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvarex.escore.sdk.util.DeviceUtil;

/**
 * 提交反馈信息的按钮点击事件
 * 
 */
class FeedbackSubmitListener implements OnClickListener {
	final ScoreDialogHelper helper;
	
	private final EditText suggestionEdit;
	private final EditText emailEdit;
	private final Activity activity;

	FeedbackSubmitListener(ScoreDialogHelper scoreDialogHelper, EditText suggestionEdit, EditText emailEdit, Activity activity) {
		helper = scoreDialogHelper;
		this.suggestionEdit = suggestionEdit;
		this.emailEdit = emailEdit;
		this.activity = activity;
	}

	/**
	 * A new FeedbackSubmitTask is built for each valid click because an AsyncTask instance can run
	 * only once.
	 */
	public void onClick(View v) {
		// Both fields are trimmed, so input made only of spaces counts as empty.
		String suggestion = suggestionEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		// Checks run in order and stop at the first failure, so with both fields empty only the
		// missing-suggestion toast shows; the format check re-reads and trims the field, which
		// gives the same text as email.
		if (TextUtils.isEmpty(suggestion))
			Toast.makeText(activity, "\u4eb2,\u60a8\u8fd8\u6ca1\u6709\u586b\u5199\u60a8\u7684\u5efa\u8bae. ", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(email))
			Toast.makeText(activity, "\u4eb2,\u90ae\u7bb1\u4e0d\u80fd\u4e3a\u7a7a. ", Toast.LENGTH_SHORT).show();
		else if (!DeviceUtil.isValidEmail(emailEdit.getText().toString().trim()))
			Toast.makeText(activity, "\u4eb2,\u90ae\u7bb1\u683c\u5f0f\u4e0d\u6b63\u786e. ", Toast.LENGTH_SHORT).show();
		else
			(new FeedbackSubmitTask(helper, suggestion, email, activity)).execute(new Void[0]);
	}
}
