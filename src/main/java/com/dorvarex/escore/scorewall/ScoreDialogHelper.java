/*
 * Builds two full-screen, title-less dialogs entirely in code. One shows a points description page
 * inside a WebView. The other collects feedback text and an email address and hands both fields to
 * a submit listener. The helper is a lazily created singleton, and the feedback dialog is kept in
 * the package-visible dialog field, so the text watchers and submit listener, which each receive
 * this helper, can reach it. Each method shows its dialog only while the activity is not
 * finishing, and prints the stack trace of any exception instead of throwing it.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.widget.WallInfo;

public class ScoreDialogHelper {
	private static ScoreDialogHelper instance;
	Dialog dialog;
	private final Handler handler = new Handler();

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static ScoreDialogHelper getInstance() {
		if (instance == null) {
			instance = new ScoreDialogHelper();
		}
		return instance;
	}

	public void showScoreDescription(final Activity activity) {
		try {
			// This dialog is a local variable, not the dialog field, so showing the description
			// never replaces the feedback dialog held in the field.
			final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
			final LinearLayout pLayout = new LinearLayout(activity);
			pLayout.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			pLayout.setLayoutParams(pLayoutParams);
			pLayout.setOrientation(LinearLayout.VERTICAL);

			TextView title = new TextView(activity);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			title.setLayoutParams(layoutParams);
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			title.setPadding(0, 10, 0, 10);
			title.setText("赠送积分说明");
			title.setTextColor(Color.WHITE);
			title.setBackgroundColor(Color.BLACK);

			final WebView webView = new WebView(activity);
			// The WebView asks for FILL_PARENT height and is added after the title, so in the
			// vertical layout it takes the space left below the title.
			LinearLayout.LayoutParams personal_layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			webView.setLayoutParams(personal_layoutParams);
			// Page navigation goes through ScoreWebViewClient, which is given this helper.
			webView.setWebViewClient(new ScoreWebViewClient(this));
			// 启用支持javascript
			webView.getSettings().setJavaScriptEnabled(true);

			// The base address comes from the escore.scoreservice.url system property, or the
			// built-in default when the property is unset, and a fixed service path is appended to
			// it.
			String url = System.getProperty("escore.scoreservice.url", "http://sdk.scoreservice.example") + "/EScore_Service/common/getScoreDesc.do";

			webView.loadUrl(url);
			pLayout.addView(title, 0);
			pLayout.addView(webView, 1);

			dialog.setContentView(pLayout);
			// Adding a dialog window for a finishing activity fails, so in that case the dialog is
			// built but not shown.
			if (activity != null && !activity.isFinishing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showFeedbackDialog(Activity activity, WallInfo wallInfo) {
		try {
			// A new dialog replaces the field on every call, even when wallInfo is null and the
			// method returns next without building or showing anything.
			this.dialog = new Dialog(activity,
					android.R.style.Theme_NoTitleBar);
			if (wallInfo == null)
				return;
			LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

			// The form sits in a ScrollView, so the ten-line box, the email field and the button
			// can still be scrolled to when the screen height is too small.
			ScrollView rootScrollView = new ScrollView(activity);
			rootScrollView.setBackgroundColor(Color.rgb(77, 89, 103));
			rootScrollView.setLayoutParams(rootLayoutParams);
			final LinearLayout rootLayout = new LinearLayout(activity);
			rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			rootLayout.setLayoutParams(pLayoutParams);
			rootLayout.setOrientation(LinearLayout.VERTICAL);

			TextView title = new TextView(activity);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			title.setLayoutParams(layoutParams);
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			title.getPaint().setFakeBoldText(true);
			title.setPadding(0, 10, 0, 10);
			title.setText("问题反馈");

			// The margin is set on the params object already given to the title, so the 20 px gap
			// below the title still applies when layout reads it.
			layoutParams.bottomMargin = 20;
			title.setTextColor(Color.WHITE);
			title.setBackgroundColor(Color.BLACK);

			final EditText feedbackContent = new EditText(activity);
			LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
					activity.getWindowManager().getDefaultDisplay().getWidth() - 10,
					LayoutParams.FILL_PARENT);

			feedbackContent.setLayoutParams(textLayoutParams);
			feedbackContent.setTextColor(Color.GRAY);
			feedbackContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			feedbackContent.setHint("请输入您的反馈意见");
			feedbackContent.setGravity(Gravity.TOP);
			feedbackContent.setLines(10);
			feedbackContent.setBackgroundColor(Color.WHITE);
			feedbackContent.setMaxLines(10);

			// The length filter drops input past 100 characters, and Limit100TextWatcher, given
			// this helper and the activity, is told of each change.
			InputFilter[] inputs = { new InputFilter.LengthFilter(100) };
			feedbackContent.setFilters(inputs);
			feedbackContent
					.addTextChangedListener(new Limit100TextWatcher(this,activity));

			final EditText feedbackEmail = new EditText(activity);

			LinearLayout.LayoutParams emailLayoutParams = new LinearLayout.LayoutParams(
					activity.getWindowManager().getDefaultDisplay().getWidth() - 10,
					LayoutParams.FILL_PARENT);
			feedbackEmail.setLayoutParams(emailLayoutParams);
			feedbackEmail.setTextColor(Color.GRAY);

			feedbackEmail.setGravity(Gravity.CENTER_VERTICAL);
			feedbackEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			feedbackEmail.setPadding(10, 0, 10, 0);
			// These margins are set after the params were attached, which still works because the
			// view keeps the same params object.
			emailLayoutParams.setMargins(0, 10, 0, 10);
			feedbackEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			feedbackEmail.setHint("请输入您的邮箱");
			feedbackEmail.setSingleLine(true);
			feedbackEmail.setHeight(DeviceUtil.dipToPx(activity, 40));
			feedbackEmail.setBackgroundColor(Color.WHITE);

			// The email is capped at 20 characters by the filter, with Limit20TextWatcher
			// receiving each change.
			InputFilter[] emailFilters = { new InputFilter.LengthFilter(20) };
			feedbackEmail.setFilters(emailFilters);
			feedbackEmail
					.addTextChangedListener(new Limit20TextWatcher(this,activity));

			Button feedbackSubmit = new Button(activity);
			LinearLayout.LayoutParams feedbackSubmitLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			feedbackSubmitLayoutParams.bottomMargin = DeviceUtil.dipToPx(activity, 12);

			feedbackSubmit.setLayoutParams(feedbackSubmitLayoutParams);
			feedbackSubmit.setGravity(Gravity.CENTER);
			feedbackSubmit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			feedbackSubmit.setText("提交反馈");
			feedbackSubmit.setTextColor(Color.WHITE);
			feedbackSubmit.setBackgroundColor(Color.rgb(59, 228, 189));
			// The listener gets the two EditText views rather than their text, so it reads
			// whatever is typed at the moment of the click.
			feedbackSubmit.setOnClickListener(new FeedbackSubmitListener(this,feedbackContent,feedbackEmail,activity));
			rootLayout.addView(title, 0);
			rootLayout.addView(feedbackContent, 1);
			rootLayout.addView(feedbackEmail, 2);
			rootLayout.addView(feedbackSubmit, 3);
			rootScrollView.addView(rootLayout);
			// A ScrollView holds a single child, so rootLayout goes inside it and the ScrollView
			// becomes the dialog content.
			this.dialog.setContentView(rootScrollView);
			if (activity != null && !activity.isFinishing()) {
				this.dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
