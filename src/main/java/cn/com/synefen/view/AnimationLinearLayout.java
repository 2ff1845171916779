/*
 * A LinearLayout that accepts invalidation from any Drawable, including ones that are not its own.
 * It redraws itself whenever such a drawable invalidates, which keeps those drawables' animations
 * on screen.
 */
package cn.com.synefen.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AnimationLinearLayout extends LinearLayout{

	public AnimationLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationLinearLayout(Context context) {
		super(context);
		
	}
	
	@Override
	protected boolean verifyDrawable(final Drawable who) {
		return true;
	}
	
	@Override
	public void invalidateDrawable(final Drawable drawable) {
		super.invalidateDrawable(drawable);
		
		this.invalidate();
	}

}
