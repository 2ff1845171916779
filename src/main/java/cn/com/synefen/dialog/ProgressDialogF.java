/*
 * Themed dialog inflated from a fixed layout. Its message view is looked up once in the
 * constructor, and both setMessage overloads write to it whether or not the dialog is showing.
 */
package cn.com.synefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.com.synefen.R;

/**
 * Progress dialog; setMessage shows its text in the layout's message view.
 */
public class ProgressDialogF extends Dialog {

    private final TextView mMessage;

    public ProgressDialogF(Context context) {
        super(context, R.style.ThemeDialog);

        setContentView(R.layout.dialog_progress);

        mMessage = (TextView) findViewById(R.id.textview_message);
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    /**
     * The TextView resolves the string resource id itself.
     */
    public void setMessage(int resId) {
        mMessage.setText(resId);
    }

    public void setIndeterminate(boolean indeterminate) {
    }
}
