package cn.com.synefen.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.synefen.R;
import cn.com.synefen.StartApp;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opens the screen editor through the launcher menu and checks the "ScreenData" preferences it
 * writes and the home screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {

    private Launcher launcher;
    private ActivityController<EditScreen> editor;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareHost();
        // The default desktop: three screens, its shortcuts on the main screen 1.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(launcher).clickMenuItem(Launcher.MENU_SCREEN_EDIT);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // The editor is built from the intent the launcher itself started, so it gets the same
        // extras a real menu tap gives.
        editor = Robolectric.buildActivity(EditScreen.class, intent).setup();
        grid = (GridView) editor.get().findViewById(R.id.edit_screen_grid);
        idle();
    }

    /**
     * Runs the work posted to the main looper, so the grid and preferences show each click before
     * the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The back click and the full teardown come before any "ScreenData" read; the asserts after
     * this call rely on that.
     */
    private void leaveEditor() {
        editor.get().findViewById(R.id.back_iv).performClick();
        editor.pause().stop().destroy();
        idle();
    }

    /**
     * Sends one event at the centre of `over`, using its left and top in the grid's coordinates.
     * The event is recycled after dispatch.
     */
    private static void touch(View grid, int action, View over) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                over.getLeft() + over.getWidth() / 2f, over.getTop() + over.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    private SharedPreferences screenData() {
        return launcher.getSharedPreferences("ScreenData", Context.MODE_PRIVATE);
    }

    @Test
    public void addingMovingAndMakingAScreenMainChangesTheHomeScreen() {
        assertTrue(AddDialogTest.titles(launcher.getWindow().getDecorView()).contains("主题"));
        // Add a screen: the last cell, which offers no "make main".
        assertEquals(java.util.Arrays.asList("添加屏幕"), AddDialogTest.titles(grid.getChildAt(3)));
        // With three screens the grid holds four cells, so index 3 is the add cell. After the
        // click there are four screens plus the add cell, five children in all.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        idle();
        assertEquals(5, grid.getChildCount());
        // Drag the new screen (position 3) to the front.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(3));
        // Idling past the tap timeout and then the long-press timeout, each with 50 ms to spare,
        // makes the held DOWN a long press before the moves start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(0));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));
        // Make it the main screen.
        grid.getChildAt(0).findViewById(R.id.set_mian_screen_ll).performClick();
        idle();
        leaveEditor();

        // The editor saves four screens, and the dragged screen at index 0 as the main one.
        assertEquals(4, screenData().getInt("FETION_SCREEN_COUNT", 0));
        assertEquals(0, screenData().getInt("defaultMain", -1));
        // The shown home screen follows: four page buttons, its screen 1 is the old (empty) screen 0,
        // the shortcuts moved with their screen to 2.
        List<String> home = AddDialogTest.titles(launcher.getWindow().getDecorView());
        assertTrue(home.toString(), home.contains("4") && !home.contains("主题"));
        // A new start of the home screen opens on the new main screen (empty); page 3 holds the shortcuts.
        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        assertFalse(AddDialogTest.titles(again.getWindow().getDecorView()).contains("主题"));
        // Page indexes start at 0, so index 2 is the third page.
        again.showScreen(2);
        assertTrue(AddDialogTest.titles(again.getWindow().getDecorView()).contains("主题"));
    }

    @Test
    public void deletingAScreenAsksFirst() {
        // Screen 1 holds the default shortcuts.
        grid.getChildAt(1).findViewById(R.id.del_edit_screenf).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("确定要删除此非空白屏幕吗？",
                ((TextView) ask.findViewById(R.id.textview_middle)).getText().toString());
        ask.findViewById(R.id.button_left).performClick();
        idle();
        // The left button dismisses without deleting: three screens plus the add cell.
        assertEquals(4, grid.getChildCount());

        grid.getChildAt(1).findViewById(R.id.del_edit_screenf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        idle();
        // The right button confirms: two screens plus the add cell.
        assertEquals(3, grid.getChildCount());
        leaveEditor();

        assertEquals(2, screenData().getInt("FETION_SCREEN_COUNT", 0));
        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        again.showScreen(0);
        assertFalse(AddDialogTest.titles(again.getWindow().getDecorView()).contains("主题"));
        again.showScreen(1);
        assertFalse(AddDialogTest.titles(again.getWindow().getDecorView()).contains("主题"));
    }

    @Test
    public void anEmptyScreenGoesAtOnceTheMainMovesOnAndOneToNineScreensStay() {
        // Screen 0 is empty, so no question is asked and it goes at once.
        grid.getChildAt(0).findViewById(R.id.del_edit_screenf).performClick();
        idle();
        // A null here means no dialog was shown at any point in this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(3, grid.getChildCount());
        // The main screen (with the shortcuts) goes after the question; the main moves to the remaining one.
        grid.getChildAt(0).findViewById(R.id.del_edit_screenf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        idle();
        assertEquals(EditScreen.screens.get(0).getPageId(), EditScreen.MainPage);
        // The last screen cannot be deleted.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.del_edit_screenf).getVisibility());
        // At most nine screens: then the "add screen" cell is gone.
        for (int i = 0; i < 8; i++) {
            // Each pass clicks the cell after the last screen, which is the add cell. Eight adds
            // raise one screen to nine.
            grid.performItemClick(grid.getChildAt(i + 1), i + 1, i + 1);
            idle();
        }
        assertEquals(9, grid.getAdapter().getCount());
        assertFalse(AddDialogTest.titles(grid).contains("添加屏幕"));
        leaveEditor();
        assertEquals(9, screenData().getInt("FETION_SCREEN_COUNT", 0));
        assertEquals(0, screenData().getInt("defaultMain", -1));
    }
}
