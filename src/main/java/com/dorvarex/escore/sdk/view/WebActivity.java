/*
 * Shows the shared entry's resourceUrl in a full-screen, portrait WebView with JavaScript enabled
 * and a WebPageClient. It finishes at once when there is no entry, the URL is blank or no network
 * is available. Back first walks the WebView's history and closes the activity only when no
 * history is left.
 */
package com.dorvarex.escore.sdk.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorvarex.escore.sdk.CoopConfig;
import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.widget.WallInfo;

public class WebActivity extends Activity {
    WallInfo wallInfo;

    private WebView webView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The entry comes from the static CoopConfig.wallInfo rather than intent extras, so it
        // must be set before this activity starts.
        wallInfo = CoopConfig.wallInfo;
        // Trimming makes a whitespace-only URL count as blank, so it ends in the finish branch
        // too.
        if (wallInfo != null && wallInfo.resourceUrl != null && !wallInfo.resourceUrl.trim().equals("") && DeviceUtil.isNetworkAvailable(this)) {
            this.webView = new WebView(this);
            this.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(this.webView);
            WebSettings webSettings = this.webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebPageClient(this));
            webView.loadUrl(wallInfo.resourceUrl);
        } else {
            finish();
        }
        // The report thread starts in both branches, including the one that has just called
        // finish().
        new Thread(new WebReportTask(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        boolean flag;
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            if(this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                finish();
            }
            flag = true;
        } else {
            flag = false;
        }
        return flag;

    }

}
