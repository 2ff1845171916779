/*
 * A second search bar with no theming; after inflation, clicks on itself, its inner layout and
 * both buttons go to one handler, and long presses go to the parent. A click on the bar, its inner
 * layout or the normal button starts QuickSearchBox with the normal-search action, and the voice
 * button starts it with the voice-search action. Both pass layout id "search2", so the search
 * screen can tell which bar opened it. Its backgrounds come only from the inflated layout.
 */
package cn.com.synefen.fetionwidget.searchwidget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.com.synefen.R;
import cn.com.synefen.widget.search.qsb.quicksearchbox2.QuickSearchBox;

public class SearchWidgetView2 extends RelativeLayout implements
		View.OnClickListener, View.OnLongClickListener {
	private Context mContext;
	private ImageButton voiceSearch;
	private ImageButton normalSearch;
	private RelativeLayout relativeLayout;

	public SearchWidgetView2(Context context) {
		this(context, null);
	}

	public SearchWidgetView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setWillNotCacheDrawing(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnLongClickListener(this);
		setOnClickListener(this);

		voiceSearch = (ImageButton) findViewById(R.id.voice_search);
		normalSearch = (ImageButton) findViewById(R.id.normal_search);
		relativeLayout = (RelativeLayout) findViewById(R.id.search_layout);

		voiceSearch.setOnClickListener(this);
		normalSearch.setOnClickListener(this);
		relativeLayout.setOnClickListener(this);

		voiceSearch.setOnLongClickListener(this);
		normalSearch.setOnLongClickListener(this);
		relativeLayout.setOnLongClickListener(this);
	}

	public static SearchWidgetView2 createSearchWidgetView(Context context,
			ViewGroup root, LayoutInflater layoutInflater) {

		// attachToRoot is false, so the caller adds the view itself. The cast needs
		// widget_default_search2's root element to be this class.
		return (SearchWidgetView2) layoutInflater
				.inflate(R.layout.widget_default_search2, root, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_layout:
		// Falls through on purpose: a tap on the background acts like the normal-search button.
		case R.id.normal_search:
			Intent intent = new Intent(mContext, QuickSearchBox.class);
			intent.setAction("cn.com.synefen.widget.action.NORMAL_SEARCH");
			intent.putExtra("layoutID", "search2");
			// Unlike SearchWidgetView, this starts the activity without a scale-up animation.
			mContext.startActivity(intent);
			break;
		case R.id.voice_search:
			Intent voiceIntent = new Intent(mContext, QuickSearchBox.class);
			voiceIntent.setAction("cn.com.synefen.widget.action.VOICE_SEARCH");
			voiceIntent.putExtra("layoutID", "search2");
			mContext.startActivity(voiceIntent);
			break;
		}
	}

	/**
	 * A long press on any child is passed up to the host, so the whole widget reacts as one
	 * long-pressed view (calling this view's own would recurse).
	 */
	@Override
	public boolean onLongClick(View v) {
		return getParent() instanceof View && ((View) getParent()).performLongClick();
	}

}
