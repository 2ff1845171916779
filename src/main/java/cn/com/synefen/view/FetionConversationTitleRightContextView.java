/*
 * Image button that, on each click, first starts the menu builder's intent if there is one, then
 * shows the builder's popup dialog placed against the stored title bar view, and finally notifies
 * the click callback if one is set. Each instance creates its own ContextMenuBuilder in init.
 */
package cn.com.synefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.com.synefen.dialog.PopMenuDialog;

public class FetionConversationTitleRightContextView extends ImageView implements View.OnClickListener {
	private Context mContext;
	private View mTitleBarView;
	private ContextMenuBuilder contextMenuControler;

	public FetionConversationTitleRightContextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FetionConversationTitleRightContextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public FetionConversationTitleRightContextView(Context context) {
		super(context);
		init(context);
	}

	public interface ViewClickCallback {
		public void onViewClick(View view);
	}

	private ViewClickCallback mOnViewClickListener;
	
	/**
	 * 设置菜单显示的位置，要是一个控件
	 * @method setTitleBar 
	 * @param v 控件
	 */
	public void setTitleBar(View v) {
		// The stored view is read again on every click that shows a menu dialog, so changing it
		// here affects the next showing.
		mTitleBarView = v;
	}

	private void init(Context context) {
		mContext = context;
		this.contextMenuControler =  new ContextMenuBuilder(context);
		this.setOnClickListener(this);
	}
	
	 public static class MenuPlaceholder {
	 }
	  
	 public static class MenuClickHandler {
	    /**
	     * Dismisses only the given dialog; the placeholder argument is not read.
	     */
	    public void dismissMenu(MenuPlaceholder place,PopMenuDialog menuDialog) {
	      menuDialog.dismiss();
	    }
	 }
	 
	@Override
	public void onClick(View v) {
		// The intent and the dialog are checked independently, so when both are set one click
		// starts the activity and also shows the menu.
		if(contextMenuControler.intent != null)
			mContext.startActivity(contextMenuControler.intent);
		if(contextMenuControler.menuDialog != null) {
			contextMenuControler.menuDialog.setDialogLoaction(mTitleBarView);
			contextMenuControler.menuDialog.show();
			contextMenuControler.menuDialog.setCanceledOnTouchOutside(true);
		}
		if(mOnViewClickListener != null) {
			mOnViewClickListener.onViewClick(this);
		}
	}
}
