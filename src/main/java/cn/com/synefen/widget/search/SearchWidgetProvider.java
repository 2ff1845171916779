/*
 * Sets up each search widget instance with click targets that open QuickSearchBox, one in voice
 * mode through a custom action and the others in plain mode. It also records a behavior trace when
 * the widget is enabled or deleted.
 */
package cn.com.synefen.widget.search;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import cn.com.synefen.R;
import cn.com.synefen.behavior.BehaviorTally;
import cn.com.synefen.widget.search.qsb.quicksearchbox2.QuickSearchBox;

public class SearchWidgetProvider extends AppWidgetProvider {
    @Override
    public void onEnabled(Context context) {
        // onEnabled and onDeleted record the same trace code.
        BehaviorTally.recordTrace(11504030001L);
        super.onEnabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        BehaviorTally.recordTrace(11504030001L);
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i("SearchWidgetProvider", "onUpdate");
        for (int appWidget : appWidgetIds) {
            Intent voiceSearchIntent = new Intent(context, QuickSearchBox.class);
            // The custom action makes this intent differ from the plain one, so the two
            // PendingIntents stay distinct even though both use request code 0.
            voiceSearchIntent.setAction("cn.com.synefen.widget.action.VOICE_SEARCH");
            PendingIntent voiceSearchPendingIntent = PendingIntent.getActivity(context, 0, voiceSearchIntent, 0);

            PendingIntent normalSearchPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context,
                    QuickSearchBox.class), 0);

            // Get the layout for the App Widget and attach an on-click
            // listener to the button
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_search);
            views.setOnClickPendingIntent(R.id.voice_search, voiceSearchPendingIntent);
            views.setOnClickPendingIntent(R.id.normal_search, normalSearchPendingIntent);
            // The search layout itself and the normal_search button both open the plain search.
            views.setOnClickPendingIntent(R.id.search_layout, normalSearchPendingIntent);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidget, views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
