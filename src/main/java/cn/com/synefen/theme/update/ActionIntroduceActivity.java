/*
 * Shows a web page whose address comes from the launching intent's "url" extra, with a loading
 * panel visible until a page finishes. IntroWebViewClient loads any link the page follows back
 * into the same WebView. The back key steps through that WebView's history before falling back to
 * the default handling, while the title's left image closes the screen directly. Resume and pause
 * are forwarded to the Umeng analytics agent.
 */
package cn.com.synefen.theme.update;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.synefen.R;

import com.umeng.analytics.MobclickAgent;

public class ActionIntroduceActivity extends Activity implements OnClickListener
{
    private WebView webview;
    private ImageView leftIv;
    private LinearLayout loadingView;
    private String intentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_action_introduce);
        leftIv = (ImageView) findViewById(R.id.action_introduce_webview_title_left_iv);
        leftIv.setOnClickListener(this);
        loadingView = (LinearLayout) findViewById(R.id.theme_update_webview_load_ll);
        loadingView.setVisibility(View.VISIBLE);
        intentUrl = getIntent().getStringExtra("url");
        webview = (WebView) findViewById(R.id.action_introduce_webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(intentUrl);
        webview.setWebViewClient(new IntroWebViewClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returns true when the back key was used to go back in the page history. Any other key,
        // or back with no history left, gets the default handling, which for back finishes the
        // activity.
        boolean ret = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            // 点击回退键进行返回
            webview.goBack();
        }
        else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.action_introduce_webview_title_left_iv:
                finish();
                break;
                default:break;
        }
    }

    private class IntroWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            //增加WebView拦截URL之后对应的逻辑，并消除WebView自带的系统默认处理
            // 调用系统进行一遍加载操作加载url进行相应
            view.loadUrl(url);
            // Returning true tells the WebView that this client has handled the URL, after it has
            // been loaded into the same view.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Runs for every finished page but only ever hides the panel, so it stays hidden for
            // later pages.
            loadingView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
