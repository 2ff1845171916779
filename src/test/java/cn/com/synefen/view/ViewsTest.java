package cn.com.synefen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import cn.com.synefen.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pageDotsShowTheBlockOfTheCurrentPage() {
        PageControlView dots = new PageControlView(context);
        dots.initImageSourceId(R.drawable.bg_switch_off, R.drawable.bg_switch_on);
        // Dots come in blocks of 30. With 65 pages, index 50 falls in block 30–59: 30 dots, focus
        // 50−30=20. Index 62 falls in the last block 60–64: 5 dots, focus 2.
        dots.setCount(65);
        assertDots(dots, 50, 30, 20);
        assertDots(dots, 62, 5, 2);
        // With 60 pages, index 45 falls in 30–59: 30 dots, focus 15.
        dots.setCount(60);
        assertDots(dots, 45, 30, 15);
    }

    private static void assertDots(PageControlView dots, int index, int count, int focus) {
        dots.snapCurrentIndex(index);
        assertEquals(count, dots.getChildCount());
        for (int i = 0; i < count; i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            // getCreatedFromResId tells which resource each dot's drawable was built from.
            assertEquals(i == focus ? R.drawable.bg_switch_on : R.drawable.bg_switch_off,
                    shadowOf(dot.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void deletingACapsuleByKeyDropsItsNameAndEachFieldKeepsItsOwnMode() {
        ParticipantEditText field = participants("张三", "李四", "王五");
        // With the cursor at the end, one DEL removes the whole last capsule, both its id 3 and
        // its name.
        field.setSelection(field.length());
        assertTrue(field.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        assertEquals(Arrays.asList(1, 2), field.getTargetContacts());
        // Losing focus shows the names joined by commas.
        field.onFocusChanged(false, 0, null);
        assertEquals("张三,李四", field.getText().toString());

        ParticipantEditText other = participants("赵六", "钱七");
        other.onFocusChanged(false, 0, null);
        // A touch on one field switches only that field. field, still unfocused, must switch on
        // its own touch afterwards.
        other.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("赵六钱七", other.getText().toString());
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("张三李四", field.getText().toString());
    }

    private ParticipantEditText participants(String... names) {
        ParticipantEditText field = new ParticipantEditText(context, null);
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // Ids run from 1 in the same order as names, so deleting the last name leaves [1, 2].
        for (int i = 1; i <= names.length; i++) {
            ids.add(i);
        }
        field.updateTargets(ids);
        field.setUserName(new ArrayList<String>(Arrays.asList(names)));
        return field;
    }

    @Test
    public void roundImageDrawsAtZeroSizeAndRedrawsTheNewImageAndCorners() {
        RoundAngleImageView round = new RoundAngleImageView(context);
        Bitmap out = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // Drawing before layout, at 0×0, must not throw.
        round.draw(new Canvas(out));
        round.layout(0, 0, 20, 20);
        round.setImageDrawable(new ColorDrawable(Color.RED));
        round.draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(10, 10));
        // A transparent corner pixel shows the corners are clipped.
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));

        round.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Erasing first keeps leftover red from passing for the new image.
        out.eraseColor(Color.TRANSPARENT);
        round.draw(new Canvas(out));
        assertEquals(Color.TRANSPARENT, out.getPixel(10, 10));

        // New corner values followed by a new image must still clip the corners.
        round.setRoundAngle(context, 4, 4);
        round.setImageDrawable(new ColorDrawable(Color.BLUE));
        round.draw(new Canvas(out));
        assertEquals(Color.BLUE, out.getPixel(10, 10));
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
    }

    @Test
    public void cutPhotoViewMeasuresWithoutASize() {
        CutPhotoView cut = new CutPhotoView(context);
        // An UNSPECIFIED spec of 0 gives the view no size. Measuring and drawing must not throw,
        // and the width stays 0.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        cut.measure(unspecified, unspecified);
        cut.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertEquals(0, cut.getMeasuredWidth());
    }
}
