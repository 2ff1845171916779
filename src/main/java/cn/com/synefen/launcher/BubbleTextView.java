package cn.com.synefen.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A desktop item's text view.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation from XML calls this two-argument constructor.
     */
    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
