/*
 * Wraps Toast.makeText and swaps the default view for a TextView styled through a theme wrapper;
 * the returned toast still needs show().
 */
package cn.com.synefen.dialog;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.synefen.R;

public class ToastUtils {
	public static Toast makeToast(Context context,int strId,int length)
	{
		// Resolves the string with getText, keeping its styling, and delegates to the text
		// overload.
		return makeToast(context, context.getText(strId), length);
	}
	public static Toast makeToast(Context context,CharSequence text,int length)
	{
		Toast toast = Toast.makeText(context, text, length);
		// The style is applied as a theme so the new TextView takes its attributes; length passes
		// through as the duration, such as Toast.LENGTH_SHORT.
		TextView tv = new TextView(new ContextThemeWrapper(context, R.style.FetionTheme_Dialog_Toast));
		tv.setText(text);
		toast.setView(tv);
		return toast;
	}
}
