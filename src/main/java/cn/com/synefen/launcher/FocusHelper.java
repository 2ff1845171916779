package cn.com.synefen.launcher;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key focus moves between desktop tabs; the default handling is kept.
 */
public class FocusHelper {

    static boolean handleTabKeyEvent(View v, int keyCode, KeyEvent e) {
        return false;
    }
}
