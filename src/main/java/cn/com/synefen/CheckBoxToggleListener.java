/*
 * A click listener that flips the checked state of the CheckBox it was built with, whichever view
 * was clicked.
 */
package cn.com.synefen;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements View.OnClickListener {
	final LauncherApplication application;
	final CheckBox cb;

	CheckBoxToggleListener(LauncherApplication application, CheckBox box) {
		this.application = application;
		cb = box;
	}

	@Override
	public void onClick(View v) {
		cb.toggle();
	}
};
