package cn.com.synefen.launcher;

import android.content.Context;
import android.widget.GridView;

/**
 * The add dialog's page grid: four columns.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, int verticalSpacing) {
        super(context);
        // The column count is fixed. verticalSpacing is in pixels, as setVerticalSpacing expects.
        setNumColumns(4);
        setVerticalSpacing(verticalSpacing);
    }
}
