package cn.com.synefen.fetionwidget.searchwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.com.synefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchWidgetViewTest {

    @Test
    public void followsTheThemePreference() {
        Activity home = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(home);
        // The widget reads the "theme" preference when it is created, so the value is committed
        // before each create.
        home.getSharedPreferences("theme", 0).edit().putString("theme", "card").commit();
        SearchWidgetView card = SearchWidgetView.createSearchWidgetView(home, root, LayoutInflater.from(home));
        assertEquals(R.drawable.widget_search_bg_card,
                shadowOf(card.findViewById(R.id.search_layout).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.widget_search_icon_card,
                shadowOf(card.findViewById(R.id.normal_search).getBackground()).getCreatedFromResId());

        home.getSharedPreferences("theme", 0).edit().putString("theme", "default").commit();
        SearchWidgetView plain = SearchWidgetView.createSearchWidgetView(home, root, LayoutInflater.from(home));
        assertEquals(R.drawable.widget_search_bg_default,
                shadowOf(plain.findViewById(R.id.search_layout).getBackground()).getCreatedFromResId());
        // The expected padding is the widget's own conversion of 42, so the check holds at any
        // screen density.
        assertEquals(plain.computeScreenValue(42), plain.getPaddingLeft());
    }

    @Test
    public void aLongPressGoesToTheHost() {
        Activity home = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(home);
        final int[] pressed = {0};
        // Counts long presses that reach the host. Returning true consumes the press.
        root.setOnLongClickListener(v -> ++pressed[0] > 0);
        SearchWidgetView widget = SearchWidgetView.createSearchWidgetView(home, root, LayoutInflater.from(home));
        root.addView(widget);
        // A long press on the search button is passed up to root instead of being handled by the
        // widget.
        widget.findViewById(R.id.normal_search).performLongClick();
        assertEquals(1, pressed[0]);
    }
}
