package cn.com.synefen.widget.search.qsb.quicksearchbox2;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One search hit: its text, its icon (null keeps the view's own), the data its intent opens (a contact
 * lookup URI for contacts) and the intent a tap starts.
 */
public class Suggestion {

	private final String mText1;
	private final Drawable mIcon;
	private final String mIntentData;
	private final Intent mIntent;

	/**
	 * Icon and intentData may be null: app hits carry no data and contact hits no icon.
	 */
	public Suggestion(String text1, Drawable icon, String intentData, Intent intent) {
		mText1 = text1;
		mIcon = icon;
		mIntentData = intentData;
		mIntent = intent;
	}

	public String getText1() {
		return mText1;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public String getIntentData() {
		return mIntentData;
	}

	/**
	 * Passed to startActivity unchanged when the row is tapped.
	 */
	public Intent getIntent() {
		return mIntent;
	}
}
