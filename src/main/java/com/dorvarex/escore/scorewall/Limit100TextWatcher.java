/*
 * Watches a text field and shows a toast each time an edit leaves it holding 100 or more
 * characters.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * 输入达到100个字符时提示
 * 
 */
class Limit100TextWatcher implements TextWatcher {

	final ScoreDialogHelper helper;
    private final Activity activity;

	Limit100TextWatcher(ScoreDialogHelper scoreDialogHelper, Activity activity) {
		helper = scoreDialogHelper;
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		// The text is only warned about, not cut, and the check runs on every edit, so deleting
		// from 102 down to 101 characters shows the toast again.
		if (s.toString().length() >= 100)
			Toast.makeText(activity, "\u4e0d\u80fd\u8d85\u8fc7100\u4e2a\u5b57\u7b26", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only afterTextChanged acts; this and onTextChanged are required by TextWatcher and left
	 * empty.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
