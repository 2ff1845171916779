/*
 * Shows a dialog placed just below a clicked view by setting the window's gravity and its x and y
 * offsets. The three setDialogLoaction overloads differ only in gravity and in the extra offsets.
 */
package cn.com.synefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.synefen.R;

public class PopMenuDialog extends Dialog {
	public PopMenuDialog(Context context) {
		super(context, R.style.PopwindowBgNoDark);
	}

	public PopMenuDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * y is clickView.getBottom(), which View measures relative to its parent rather than the
	 * screen; with top-right gravity, x 0 keeps the window at the right edge.
	 */
	public void setDialogLoaction(View clickView) {
		Window window = getWindow();
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		WindowManager.LayoutParams p = window.getAttributes();
		p.x = 0;
		p.y = clickView.getBottom();
		window.setAttributes(p);
	}

	/**
	 * With a null clickView only the gravity changes and the existing offsets stay.
	 */
	public void setDialogLoaction(View clickView, int gravity) {
		Window window = getWindow();
		window.setGravity(gravity);
		WindowManager.LayoutParams p = window.getAttributes();
		if (clickView != null) {
			p.x = 0;
			p.y = clickView.getBottom();
		}
		window.setAttributes(p);
	}

	/**
	 * For example, a bottom of 120 with xOffset 16 and yOffset 8 gives x 16 and y 128.
	 */
	public void setDialogLoaction(View clickView, int xOffset, int yOffset) {
		Window window = getWindow();
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		WindowManager.LayoutParams p = window.getAttributes();
		p.x = xOffset;
		p.y = clickView.getBottom() + yOffset;
		window.setAttributes(p);
	}
}
