package cn.com.synefen.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.com.synefen.StartApp;
import cn.com.synefen.widget.search.qsb.quicksearchbox2.SearchTestSupport;

import com.iflytek.msc.recognizer.RecognizerSession;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppVoiceSearchDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // The property is process-wide, so clearing it stops later tests from reading this audio
        // file.
        System.clearProperty(RecognizerSession.AUDIO_FILE_PROPERTY);
    }

    @Test
    public void returnsTheSpokenTextWithoutPunctuation() throws Exception {
        StartApp.prepareHost();
        File audio = tmp.newFile("asr_input.pcm");
        SearchTestSupport.writeTone(audio, 300);
        // The expected text is written beside the audio file; the test expects the trailing "？" to
        // be gone from the result.
        SearchTestSupport.write(new File(tmp.getRoot(), "asr_input.txt"), "计算器？");
        // This is set before the dialog is created so that the dialog started below sees it.
        System.setProperty(RecognizerSession.AUDIO_FILE_PROPERTY, audio.getPath());
        AppVoiceSearchDialog dialog = Robolectric.setupActivity(AppVoiceSearchDialog.class);
        SearchTestSupport.awaitFinish(dialog);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals("计算器", shadowOf(dialog).getResultIntent().getStringExtra(AppVoiceSearchDialog.AUDIO_SEARCH_RESULT));
    }
}
