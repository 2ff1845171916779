package com.dorvarex.escore.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.dorvarex.escore.TestHost;
import com.dorvarex.escore.scorewall.WallItemView;
import com.dorvarex.escore.stub.EscoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /** Taps the row at position on the wall and returns the intent it started. */
    private static Intent tapRow(Activity wall, int position) {
        // Clicks rootRow, which opens the detail. The download tests click rightPanel instead.
        ListView list = TestHost.find(wall.getWindow().getDecorView(), ListView.class).get(0);
        WallItemView row = (WallItemView) list.getAdapter().getView(position, null, list);
        row.rootRow.performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Pops the oldest start not yet read, so an earlier start left unread would be returned
        // instead.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void detailShowsScreenshotsWithDotsExpandableTextAndSimilarApps() throws Exception {
        TestHost.prepare();
        Activity wall = TestHost.openWall(new TestHost.Calls());
        Intent intent = tapRow(wall, 0);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // loaded is set once the detail data arrives. Reading views before that would find them
        // empty.
        TestHost.waitFor(() -> detail.loaded);
        AppDetailView view = detail.wallView;
        assertEquals("安全认证", view.securityText.getText().toString());
        assertEquals(3, view.dotViewsList.size());
        // The text starts collapsed at 3 lines, and tapping openImage expands it.
        assertEquals(3, view.textView.getMaxLines());
        view.openImage.performClick();
        assertTrue(view.isOpen);
        assertTrue(view.textView.getMaxLines() > 3);
        assertEquals("开始任务", view.buttonText.getText().toString());

        // four similar apps (the wall's other items); tapping one opens its detail
        android.widget.TextView similar = TestHost.find(view, android.widget.TextView.class).stream()
                .filter(t -> "天气通".contentEquals(t.getText())).findFirst().get();
        ((android.view.View) similar.getParent()).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent carries the tapped app's WallInfo rather than the current one.
        assertEquals(102, ((com.dorvarex.escore.sdk.widget.WallInfo) next.getParcelableExtra("wallInfo")).id);
    }

    @Test
    public void recreatedDetailKeepsItsHeader() throws Exception {
        TestHost.prepare();
        // The adType extra is added before building, and the header text is expected again after
        // recreate.
        Intent intent = tapRow(TestHost.openWall(new TestHost.Calls()), 0).putExtra("adType", 1);
        org.robolectric.android.controller.ActivityController<DetailActivity> detail =
                Robolectric.buildActivity(DetailActivity.class, intent).setup();
        TestHost.waitFor(() -> detail.get().loaded);
        detail.recreate();
        // detail.get() now returns the new instance, which loads again, so the wait is repeated.
        TestHost.waitFor(() -> detail.get().loaded);
        assertTrue(TestHost.find(detail.get().getWindow().getDecorView(), android.widget.TextView.class).stream()
                .anyMatch(t -> "精品推荐".contentEquals(t.getText())));
    }

    @Test
    public void webTaskOpensItsPage() throws Exception {
        EscoreServer server = TestHost.prepare();
        Activity wall = TestHost.openWall(new TestHost.Calls());
        Intent intent = tapRow(wall, 2);
        // Row 2 is a web task, so its tap starts WebActivity rather than DetailActivity.
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertFalse(web.isFinishing());
        android.webkit.WebView page = TestHost.find(web.getWindow().getDecorView(), android.webkit.WebView.class).get(0);
        // The page URL is the server base URL plus the task's own page.
        assertEquals(server.baseUrl() + "/web/task_103.html", shadowOf(page).getLastLoadedUrl());
    }
}
