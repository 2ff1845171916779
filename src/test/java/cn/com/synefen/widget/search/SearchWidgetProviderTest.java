package cn.com.synefen.widget.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.com.synefen.R;
import cn.com.synefen.behavior.BehaviorTally;
import cn.com.synefen.widget.search.qsb.quicksearchbox2.QuickSearchBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SearchWidgetProviderTest {

    @Test
    public void theWidgetsButtonsOpenTheQuickSearchScreenAndItsTraceIsRecorded() {
        Application app = RuntimeEnvironment.getApplication();
        // Empties the trace log first so the counts checked below come from this test alone.
        BehaviorTally.takeTraceLog();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SearchWidgetProvider.class, R.layout.appwidget_search);
        View view = widgets.getViewFor(id);
        // adding the first one enables the provider
        assertEquals(Integer.valueOf(1), BehaviorTally.traceCounts.get(11504030001L));

        view.findViewById(R.id.voice_search).performClick();
        // The click's work is posted, so the main looper is idled before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent voice = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickSearchBox.class.getName(), voice.getComponent().getClassName());
        assertEquals("cn.com.synefen.widget.action.VOICE_SEARCH", voice.getAction());

        view.findViewById(R.id.normal_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent normal = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickSearchBox.class.getName(), normal.getComponent().getClassName());
        // Both buttons open the same screen; only the voice one sets an action, and that is what
        // tells them apart.
        assertNull(normal.getAction());

        // the system's broadcast when the user removes it
        new SearchWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // The key counted once when the first widget was added is counted again on delete, so it
        // reads 2.
        assertEquals(Integer.valueOf(2), BehaviorTally.takeTraceLog().get(11504030001L));
    }
}
