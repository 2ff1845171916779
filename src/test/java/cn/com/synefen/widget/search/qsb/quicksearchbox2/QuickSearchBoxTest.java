package cn.com.synefen.widget.search.qsb.quicksearchbox2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.com.synefen.R;
import cn.com.synefen.StartApp;
import cn.com.synefen.fetionwidget.searchwidget.SearchWidgetView;
import cn.com.synefen.fetionwidget.searchwidget.SearchWidgetView2;
import cn.com.synefen.launcher.Launcher;
import cn.com.synefen.widget.search.qsb.quicksearchbox2.voice.AudioToTextDialogActivity;

import com.iflytek.msc.recognizer.RecognizerSession;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QuickSearchBoxTest {

    /**
     * A fresh folder per test holds the tone file and the transcript beside it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity home;
    private FrameLayout root;

    @Before
    public void setUp() throws Exception {
        // Host setup and the test apps and contacts go in before any activity is built.
        StartApp.prepareHost();
        SearchTestSupport.installAppsAndContacts();
        home = Robolectric.setupActivity(Activity.class);
        root = new FrameLayout(home);
        home.setContentView(root);
    }

    @After
    public void tearDown() {
        // The audio file property is process-wide; clearing it keeps one test's recording out of
        // the next.
        System.clearProperty(RecognizerSession.AUDIO_FILE_PROPERTY);
    }

    /** Taps a widget's button and opens the quick search screen it asked for. */
    private QuickSearchBox open(View widget, int button) {
        // The widget is added to a shown activity so its click can start one. The screen is then
        // built from the very intent the widget sent, so its action and extras reach it.
        root.addView(widget);
        widget.findViewById(button).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(QuickSearchBox.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(QuickSearchBox.class, started).setup().get();
    }

    /** The search widget on the home screen. */
    private static SearchWidgetView find(View view) {
        // Depth-first; the first SearchWidgetView found wins, and null means there is none under
        // the view.
        if (view instanceof SearchWidgetView) {
            return (SearchWidgetView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchWidgetView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void typingTwoLettersListsMatchingAppsAndContactsAndATapOpensOne() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Idles so the launcher's posted work has run before its window is searched for the
        // widget.
        shadowOf(Looper.getMainLooper()).idle();
        find(launcher.getWindow().getDecorView()).findViewById(R.id.normal_search).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(QuickSearchBox.class.getName(), started.getComponent().getClassName());
        QuickSearchBox qsb = Robolectric.buildActivity(QuickSearchBox.class, started).setup().get();
        // The launcher's widget asks for the "search1" layout and the normal search action.
        assertEquals("search1", qsb.getIntent().getStringExtra("layoutID"));
        assertEquals("cn.com.synefen.widget.action.NORMAL_SEARCH", qsb.getIntent().getAction());

        SearchTestSupport.type(qsb, "wx");
        // "wx" matches both the app and the contact, and the app comes first.
        assertEquals(Arrays.asList("微信", "王小明"), SearchTestSupport.listed(qsb));
        // the typed letters are dark on the white row
        assertEquals(0xFF212121, ((android.widget.EditText) qsb.findViewById(R.id.search_src_text)).getCurrentTextColor());

        ListView list = (ListView) qsb.findViewById(R.id.suggestions);
        // Position 1 is the contact; tapping it views the contact through its lookup URI.
        list.performItemClick(null, 1, 1);
        Intent contact = shadowOf(qsb).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertTrue(contact.getDataString().startsWith(ContactsContract.Contacts.CONTENT_LOOKUP_URI.toString()));

        // Position 0 is the app, started through its launcher activity.
        list.performItemClick(null, 0, 0);
        assertEquals("com.example.chat.Main", shadowOf(qsb).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void voiceSearchReturnsPinyinAndTheScreenListsThatApp() throws Exception {
        File audio = tmp.newFile("asr_input.pcm");
        // The transcript sits beside the audio file under the same base name.
        SearchTestSupport.writeTone(audio, 300);
        SearchTestSupport.write(new File(tmp.getRoot(), "asr_input.txt"), "微信。");
        System.setProperty(RecognizerSession.AUDIO_FILE_PROPERTY, audio.getPath());

        QuickSearchBox qsb = open(SearchWidgetView2.createSearchWidgetView(home, root, LayoutInflater.from(home)),
                R.id.voice_search);
        ShadowActivity.IntentForResult voice = shadowOf(qsb).getNextStartedActivityForResult();
        AudioToTextDialogActivity dialog = Robolectric.buildActivity(AudioToTextDialogActivity.class, voice.intent)
                .setup().get();
        SearchTestSupport.awaitFinish(dialog);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        Intent data = shadowOf(dialog).getResultIntent();
        // Search mode returns pinyin with spaces, not the spoken characters, and the full stop is
        // dropped.
        assertEquals("wei xin", data.getStringExtra(AudioToTextDialogActivity.AUDIO_SEARCH_RESULT));

        // Handing the dialog's data back as the activity result makes the box search for that
        // text.
        shadowOf(qsb).receiveResult(voice.intent, Activity.RESULT_OK, data);
        assertEquals(Arrays.asList("微信"), SearchTestSupport.listed(qsb));
    }

    @Test
    public void withoutAudioFileTheVoiceScreenReportsTheErrorAndSearchStaysUsable() throws Exception {
        // No file exists at this path, so recognition fails.
        System.setProperty(RecognizerSession.AUDIO_FILE_PROPERTY, new File(tmp.getRoot(), "none.pcm").getPath());
        QuickSearchBox qsb = open(SearchWidgetView.createSearchWidgetView(home, root, LayoutInflater.from(home)),
                R.id.voice_search);
        ShadowActivity.IntentForResult voice = shadowOf(qsb).getNextStartedActivityForResult();
        AudioToTextDialogActivity dialog = Robolectric.buildActivity(AudioToTextDialogActivity.class, voice.intent)
                .setup().get();
        SearchTestSupport.awaitFinish(dialog);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VoiceToTextBottomView")) {
            // The failure shows only in the log, under this tag, with code 9.
            reported |= item.msg.contains("error code = 9");
        }
        assertTrue(reported);

        // A cancelled result carries no data; typing must still search afterwards.
        shadowOf(qsb).receiveResult(voice.intent, Activity.RESULT_CANCELED, null);
        SearchTestSupport.type(qsb, "js");
        assertEquals(Arrays.asList("计算器"), SearchTestSupport.listed(qsb));
    }
}
