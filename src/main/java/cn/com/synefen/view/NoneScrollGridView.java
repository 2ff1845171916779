/*
 * Grid view that takes as much height as its rows need, instead of the height limit its parent
 * passes in.
 */
package cn.com.synefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoneScrollGridView extends GridView {

    public NoneScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The right shift keeps the size small enough to fit in the bits that MeasureSpec leaves
        // for it.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
