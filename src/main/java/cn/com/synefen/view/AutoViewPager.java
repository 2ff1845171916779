/*
 * A ViewPager whose paging can be switched off and whose height can wrap its tallest child. While
 * setNeedMove(true) is in effect, it neither intercepts nor handles touches. Under an AT_MOST
 * height spec, onMeasure measures twice: first normally, then with the height fixed to the tallest
 * child.
 */
package cn.com.synefen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AutoViewPager extends ViewPager{
	
    public AutoViewPager(Context context) {  
        super(context);  
    }  
    public AutoViewPager(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }
    
    private boolean mIsNeedMove;
    
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves swipes to the child views instead of taking them over.
		return mIsNeedMove ? false : super.onInterceptTouchEvent(ev);
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mIsNeedMove ? false : super.onTouchEvent(ev);
    }  
    
    public void setNeedMove(boolean need) {
		mIsNeedMove = need;
	}
    
    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
         
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         
        // Only AT_MOST specs are adjusted; EXACTLY and UNSPECIFIED specs keep the result of the
        // first pass.
        boolean wrapHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;
         
        if(wrapHeight) {
             int width = getMeasuredWidth();
             int height = getMeasuredHeight();
             
             int wSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
             int hSpec = 0;
      
             int maxH = 0;              
             for(int i=0; i< getChildCount(); i++) {                  
                 View view = getChildAt(i);                  
                 //计算出真实的高度
                 view.measure(wSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                 int h = view.getMeasuredHeight();
                 if(h > maxH) {
                     maxH = h;
                 }                 
             }   
             
             //修改高度
             hSpec = MeasureSpec.makeMeasureSpec(maxH, MeasureSpec.EXACTLY);       
             super.onMeasure(wSpec, hSpec);             
        }
	}

}
