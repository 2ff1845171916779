package cn.com.synefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.com.synefen.R;

/**
 * Progress dialog whose setters currently accept arguments and do nothing; the layout alone
 * decides what is shown.
 */
public class ProgressDialogF extends Dialog {

    private final TextView mMessage;

    public ProgressDialogF(Context context) {
        super(context, R.style.ThemeDialog);

        setContentView(R.layout.dialog_progress);

        mMessage = (TextView) findViewById(R.id.textview_message);
    }

    public void setMessage(CharSequence message) {
    }

    public void setMessage(int resId) {
    }

    public void setIndeterminate(boolean indeterminate) {
    }
}
