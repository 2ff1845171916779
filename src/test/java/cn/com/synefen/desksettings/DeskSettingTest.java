package cn.com.synefen.desksettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.com.synefen.R;
import cn.com.synefen.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeskSettingTest {

    /**
     * Reaches settings the way a user does: menu item 5 on the home screen starts it, and that
     * started intent is what the settings screen is built from.
     */
    private ActivityController<DeskSetting> open() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(launcher).clickMenuItem(5);
        return Robolectric.buildActivity(DeskSetting.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    @Test
    public void rowsOpenBackupShareAboutAndTheHomeChooser() {
        DeskSetting settings = open().get();
        assertEquals("当前版本：1.0", ((TextView) settings.findViewById(R.id.about_version)).getText().toString());

        // Only the first of these two clicks starts anything. The DeskBake start comes from
        // bake_goback, and the about click right after it is swallowed.
        settings.findViewById(R.id.bake_goback).performClick();
        settings.findViewById(R.id.about).performClick();
        assertEquals(DeskBake.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // startAct blocks a second start until the screen is resumed again
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.shared).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the share text is checked, so the wording before the download address
        // may change.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://download.example/app"));
        assertEquals("1", send.getStringExtra("cn.com.fetion.android.intent.SHAREMESSAGE"));
    }

    @Test
    public void aboutOpensAfterResume() {
        ActivityController<DeskSetting> c = open();
        c.get().findViewById(R.id.bake_goback).performClick();
        shadowOf(c.get()).getNextStartedActivity();
        // Pausing and resuming clears the block that startAct set, so the about click now goes
        // through.
        c.pause().resume();
        c.get().findViewById(R.id.about).performClick();
        assertEquals("cn.com.synefen.desksettings.aboutActivity",
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void defaultRowShowsTheStateAndBringsUpTheHomeChooser() {
        ActivityController<DeskSetting> c = open();
        DeskSetting settings = c.get();
        // Stays invisible while no preferred home activity is recorded for the launcher.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.fetion_default).getVisibility());

        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // Records the launcher as the preferred home. The row must pick this up again on resume,
        // not only on create.
        settings.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null,
                new ComponentName(settings, Launcher.class));
        // back from the chooser
        c.pause().resume();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fetion_default).getVisibility());
        // A freshly created screen reads the same state in onCreate.
        settings = Robolectric.buildActivity(DeskSetting.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fetion_default).getVisibility());

        settings.findViewById(R.id.default_text).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        // DefaultActivity is switched off again after the chooser reset
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, settings.getPackageManager()
                .getComponentEnabledSetting(new ComponentName("cn.com.synefen", DefaultActivity.class.getName())));
    }
}
