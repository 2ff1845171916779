package com.dorvarex.escore.scorewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorvarex.escore.TestHost;
import com.dorvarex.escore.sdk.SdkManager;
import com.dorvarex.escore.sdk.download.ScoreManager;
import com.dorvarex.escore.sdk.widget.WallInfo;
import com.dorvarex.escore.stub.EscoreServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowWallActivityTest {

    private static WallItemView row(ShowWallActivity wall, int position) {
        // Builds a fresh row view for the position, whatever the list has laid out itself.
        return (WallItemView) wall.adapter.getView(position, null, wall.layout.listView);
    }

    @Test
    public void wallShowsTheFirstTenItemsAndLogsThem() throws Exception {
        EscoreServer server = TestHost.prepare();
        ShowWallActivity wall = (ShowWallActivity) TestHost.openWall(new TestHost.Calls());
        // The first page holds 10 items; the row texts come from the stub server's data.
        assertEquals(10, wall.adapter.getCount());
        assertEquals("记事本Pro", row(wall, 0).titleView.getText().toString());
        assertEquals("3万次下载|24.0K", row(wall, 0).countView.getText().toString());
        assertEquals("+50", row(wall, 0).scoreView.getText().toString());
        assertEquals("下载", row(wall, 0).signInView.getText().toString());
        assertEquals("打开", row(wall, 2).signInView.getText().toString());
        // The sign-in tab stays hidden unless the server turns it on.
        assertEquals(View.GONE, wall.layout.tabLayout.getVisibility());
        // only the item with an ad image is flagged as having one
        assertEquals(0, ((WallInfo) wall.adapter.getWallInfos().get(0)).hasImage);
        assertEquals(1, ((WallInfo) wall.adapter.getWallInfos().get(1)).hasImage);
        // Earlier logs may remain, so this waits for the latest to be an "ac" 6 log; its ids list
        // the shown items in list order, comma-separated.
        TestHost.waitFor(() -> !server.actionLogs.isEmpty()
                && "6".equals(server.actionLogs.get(server.actionLogs.size() - 1).get("ac")));
        assertEquals("101,102,103,104,105,106,107,108,109,110",
                server.actionLogs.get(server.actionLogs.size() - 1).get("ids"));
    }

    @Test
    public void scrollingToTheEndLoadsTheSecondPage() throws Exception {
        TestHost.prepare();
        ShowWallActivity wall = (ShowWallActivity) TestHost.openWall(new TestHost.Calls());
        AbsListView.OnScrollListener scroll = shadowOf(wall.layout.listView).getOnScrollListener();
        // First visible 5 plus 6 visible equals the total of 11, so the end is in view; the next
        // page loads only once scrolling goes idle.
        scroll.onScroll(wall.layout.listView, 5, 6, 11);
        scroll.onScrollStateChanged(wall.layout.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds 3 items: 10 + 3 = 13.
        TestHost.waitFor(() -> wall.adapter.getCount() == 13);
        assertEquals("日历", row(wall, 12).titleView.getText().toString());
    }

    @Test
    public void serverErrorCodesShowTheErrorViewOrCloseTheWall() throws Exception {
        TestHost.prepare();
        Application app = RuntimeEnvironment.getApplication();
        // a uuid the server does not know: code 1001, the error view
        app.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0).edit()
                .putString("uuid", "nobody").putString("sid", "none").commit();
        ShowWallActivity wall = (ShowWallActivity) TestHost.openWall(new TestHost.Calls());
        TestHost.waitFor(() -> wall.layout.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wall.layout.listView.getVisibility());
        // Waits briefly to show the error view does not go on to close the wall.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!wall.isFinishing());

        // a stale sid: code 3001, a toast and the wall closes
        app.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0).edit().clear().commit();
        // Init with cleared prefs gives a uuid the server knows, so only the stale sid below
        // triggers the failure.
        TestHost.Calls init = new TestHost.Calls();
        SdkManager.getInstance(app, init).startDownload("app-1", "key-1", "dev-1", "adview");
        init.await();
        app.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0).edit().putString("sid", "old").commit();
        ShowWallActivity closed = (ShowWallActivity) TestHost.openWall(new TestHost.Calls());
        TestHost.waitFor(closed::isFinishing);
        assertEquals("会话已过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInTabAppearsWhenTheServerSaysSoAndListsTheRewardedApps() throws Exception {
        TestHost.prepare();
        Application app = RuntimeEnvironment.getApplication();
        TestHost.Calls init = new TestHost.Calls();
        SdkManager.getInstance(app, init).startDownload("app-1", "key-1", "dev-1", "adview");
        init.await();
        WallInfo notes = new WallInfo();
        notes.id = 101;
        TestHost.Calls reward = new TestHost.Calls();
        ScoreManager.getInstance().setAddScoreListener(reward);
        // A reward for item 101 reports type 3, 50 points and a change of 50.
        ScoreManager.getInstance().addScoreFromServer(app, notes);
        assertEquals("ok 3 50 50 金币", reward.last());

        ShowWallActivity wall = (ShowWallActivity) TestHost.openWall(reward);
        assertEquals(View.VISIBLE, wall.layout.tabLayout.getVisibility());
        ((LinearLayout) wall.layout.tabLayout.getChildAt(1)).performClick();
        TestHost.waitFor(() -> wall.adapter.getCount() == 1);
        assertEquals("记事本Pro", row(wall, 0).titleView.getText().toString());
        // The sign-in count shown comes from the server.
        assertEquals("可签到2次", row(wall, 0).signInView.getText().toString());
    }

    @Test
    public void feedbackIsCheckedThenSent() throws Exception {
        EscoreServer server = TestHost.prepare();
        ShowWallActivity wall = (ShowWallActivity) TestHost.openWall(new TestHost.Calls());
        // The feedback button is found by its id, 10000.
        wall.layout.footerBar.findViewById(10000).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<EditText> edits = TestHost.find(dialog.getWindow().getDecorView(), EditText.class);
        Button submit = TestHost.find(dialog.getWindow().getDecorView(), Button.class).get(0);
        int sent = server.feedbacks.size();

        // The second field takes an email address.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                edits.get(1).getInputType());
        // An empty suggestion is refused before the email is looked at.
        submit.performClick();
        assertEquals("亲,您还没有填写您的建议. ", ShadowToast.getTextOfLatestToast());
        edits.get(0).setText("列表加载慢");
        // "user@example" has no dot in its domain, so it is refused and nothing is sent.
        edits.get(1).setText("user@example");
        submit.performClick();
        assertEquals("亲,邮箱格式不正确. ", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.feedbacks.size());

        edits.get(1).setText("user@example.com");
        submit.performClick();
        // The thanks toast comes after the server's reply; the dialog is closed by then.
        TestHost.waitFor(() -> "谢谢您的反馈!".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> got = server.feedbacks.get(server.feedbacks.size() - 1);
        assertEquals("列表加载慢", got.get("userFeedback"));
        assertEquals("user@example.com", got.get("emailAddr"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void pointsDescriptionOpensTheServersPage() throws Exception {
        EscoreServer server = TestHost.prepare();
        ShowWallActivity wall = (ShowWallActivity) TestHost.openWall(new TestHost.Calls());
        // The first footer child opens the points description.
        wall.layout.footerBar.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = TestHost.find(dialog.getWindow().getDecorView(), WebView.class).get(0);
        // The URL is built on the stub server's base address.
        assertEquals(server.baseUrl() + "/EScore_Service/common/getScoreDesc.do", shadowOf(page).getLastLoadedUrl());
    }
}
