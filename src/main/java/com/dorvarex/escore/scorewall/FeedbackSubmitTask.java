/*
 * Sends one feedback submission off the UI thread: onPreExecute shows a progress dialog,
 * doInBackground calls submit, which posts the text through ServerRequests, and onPostExecute
 * hands the reply to handleResult, which hides the dialog and shows a toast.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvarex.escore.sdk.download.ServerRequests;

/**
 * 开启新线程提交反馈信息
 * 
 */
final class FeedbackSubmitTask extends AsyncTask<Void, Void, String> {
    final ScoreDialogHelper helper;
    String suggestion;
    String email;
    Activity activity;
    ProgressDialog progressDialog;

    public FeedbackSubmitTask(ScoreDialogHelper scoreDialogHelper, String suggestion,
                              String email, Activity activity) {
        super();
        helper = scoreDialogHelper;
        this.suggestion = suggestion;
        this.email = email;
        this.activity = activity;
        // The progress dialog is created in the constructor, so the task has to be built where a
        // dialog can be made, as FeedbackSubmitListener does inside a click.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("\u6570\u636e\u6b63\u5728\u63d0\u4ea4,\u8bf7\u7a0d\u5019.....");
    }

    protected String submit(Void params[]) {
        return ServerRequests.submitFeedback(activity, suggestion, email);
    }

    protected void handleResult(String result) {
        progressDialog.cancel();
        // TextUtils.isEmpty treats a null reply as empty too, so a null result also takes this
        // branch.
        if (TextUtils.isEmpty(result))
            Toast.makeText(activity, "\u670d\u52a1\u5668\u5fd9,\u8bf7\u7a0d\u540e\u518d\u8bd5...", Toast.LENGTH_SHORT).show();
        else {
            // Only the reply ok, in any letter case, counts as success and also closes the
            // helper's feedback dialog; any other non-empty reply leaves that dialog open.
            if ("ok".equalsIgnoreCase(result)) {
                Toast.makeText(activity, "\u8c22\u8c22\u60a8\u7684\u53cd\u9988!", Toast.LENGTH_SHORT).show();
                helper.dialog.cancel();
            } else {
                Toast.makeText(activity, "\u670d\u52a1\u5668\u5fd9...", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected String doInBackground(Void[] params) {
        return submit(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
        super.onPreExecute();
    }
}
