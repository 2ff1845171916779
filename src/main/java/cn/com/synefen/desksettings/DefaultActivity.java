package cn.com.synefen.desksettings;

import android.app.Activity;
import android.os.Bundle;

/**
 * A second HOME activity, disabled in the manifest; DeskSetting switches it on and off so the
 * system forgets the preferred home screen and shows its chooser again.
 */
public class DefaultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes at once: it exists only to be chosen as home, never to show anything.
		finish();
	}
}
