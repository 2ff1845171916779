/*
 * Keeps link navigation inside the same WebView.
 */
package com.dorvarex.escore.scorewall;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在当前WebView中打开链接
 * 
 */
class ScoreWebViewClient extends WebViewClient {

	final ScoreDialogHelper helper;

	ScoreWebViewClient(ScoreDialogHelper scoreDialogHelper) {
		helper = scoreDialogHelper;
	}

	/**
	 * Loading the URL in the given view and returning true tells WebView the host handled it, so
	 * the link does not leave this view.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
