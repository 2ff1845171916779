package cn.com.synefen.launcher;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen editor (issue 5 owns the full version).
 */
public class EditScreen extends Activity {
    public static List<ScreenItem> l = new ArrayList<ScreenItem>();
    public static List<String> pageIds = new ArrayList<String>();
    public static String MainPage = "1";
    public static int totalScreenSum;
}
