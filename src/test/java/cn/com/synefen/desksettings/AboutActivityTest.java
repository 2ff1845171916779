package cn.com.synefen.desksettings;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.com.synefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTitleAndVersion() {
        aboutActivity activity = Robolectric.setupActivity(aboutActivity.class);
        // The title TextView sits inside the back_title layout, so it is looked up from there.
        TextView title = (TextView) activity.findViewById(R.id.back_title).findViewById(R.id.title);
        assertEquals(activity.getString(R.string.about_desk), title.getText().toString());
        assertEquals("A桌面V1.0", ((TextView) activity.findViewById(R.id.aboutbody)).getText().toString());
    }
}
