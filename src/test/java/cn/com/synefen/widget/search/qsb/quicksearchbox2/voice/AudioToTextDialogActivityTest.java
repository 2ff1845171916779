package cn.com.synefen.widget.search.qsb.quicksearchbox2.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.com.synefen.R;
import cn.com.synefen.StartApp;
import cn.com.synefen.widget.search.qsb.quicksearchbox2.SearchTestSupport;

import com.iflytek.msc.recognizer.RecognizerSession;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioToTextDialogActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        StartApp.prepareHost();
    }

    @After
    public void tearDown() {
        System.clearProperty(RecognizerSession.AUDIO_FILE_PROPERTY);
    }

    /**
     * Writes a tone of the given length and its transcript, then points the recognizer at the
     * tone. At 30000 ms the tone outlasts each test's own steps.
     */
    private void speak(int millis, String transcript) throws Exception {
        File audio = tmp.newFile("asr_input.pcm");
        SearchTestSupport.writeTone(audio, millis);
        SearchTestSupport.write(new File(tmp.getRoot(), "asr_input.txt"), transcript);
        System.setProperty(RecognizerSession.AUDIO_FILE_PROPERTY, audio.getPath());
    }

    @Test
    public void textModeReturnsTheTextWithoutPunctuation() throws Exception {
        // Half- and full-width punctuation and quotes are all stripped in text mode.
        speak(300, "打开,\"微信\"！");
        // VOICE_TO_TEXT returns the spoken characters; without this extra the result is pinyin
        // ("wei xin" below).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioToTextDialogActivity.class)
                .putExtra("ActivityMode", AudioToTextDialogActivity.VOICE_TO_TEXT);
        AudioToTextDialogActivity dialog = Robolectric.buildActivity(AudioToTextDialogActivity.class, intent)
                .setup().get();
        SearchTestSupport.awaitFinish(dialog);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals("打开微信", shadowOf(dialog).getResultIntent()
                .getStringExtra(AudioToTextDialogActivity.AUDIO_SEARCH_RESULT));
    }

    @Test
    public void aTapWhileSpeakingRecognizesWhatWasHeard() throws Exception {
        speak(30000, "微信");
        AudioToTextDialogActivity dialog = Robolectric.buildActivity(AudioToTextDialogActivity.class).setup().get();
        // A tap ends listening early and recognizes what was heard so far; the tip changes at
        // once.
        dialog.findViewById(R.id.layout_audio_to_text).performClick();
        assertEquals(dialog.getString(R.string.activity_conversation_is_recognizing),
                ((android.widget.TextView) dialog.findViewById(R.id.textview_audio_tip)).getText().toString());
        SearchTestSupport.awaitFinish(dialog);
        assertEquals("wei xin", shadowOf(dialog).getResultIntent()
                .getStringExtra(AudioToTextDialogActivity.AUDIO_SEARCH_RESULT));
    }

    @Test
    public void backWhileSpeakingCancelsAndNoResultComesLater() throws Exception {
        speak(30000, "微信");
        AudioToTextDialogActivity dialog = Robolectric.buildActivity(AudioToTextDialogActivity.class).setup().get();
        // Idles so listening has started before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.onBackPressed();
        assertTrue(dialog.isFinishing());
        // Waits past the point where a result could arrive; none may be set after back.
        Thread.sleep(1800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertNull(shadowOf(dialog).getResultIntent());
    }

    @Test
    public void aTapWithoutNetworkSaysSoAndKeepsListening() throws Exception {
        speak(30000, "微信");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network.
        shadowOf(cm).setActiveNetworkInfo(null);
        AudioToTextDialogActivity dialog = Robolectric.buildActivity(AudioToTextDialogActivity.class).setup().get();
        dialog.findViewById(R.id.layout_audio_to_text).performClick();
        // The tap is refused with a toast, and the speaking tip shows listening goes on.
        assertEquals(dialog.getString(R.string.activity_conversation_audio_to_text_nonetwork),
                ShadowToast.getTextOfLatestToast());
        assertEquals(dialog.getString(R.string.activity_conversation_is_speaking),
                ((android.widget.TextView) dialog.findViewById(R.id.textview_audio_tip)).getText().toString());
        // Back ends the long recording so it does not carry into the next test.
        dialog.onBackPressed();
    }

    @Test
    public void thePopupDismissesWithNothingShown() {
        // Dismissing a popup that was never shown must not throw.
        new AudioToTextPopupWindow().dismiss();
    }
}
