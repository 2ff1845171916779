package cn.com.synefen.widget.search.qsb.quicksearchbox2.voice;

import android.view.View;

/**
 * Click listener that dismisses the owning popup, which also stops recognition.
 */
class AudioToTextPopupWindow$1
	implements android.view.View.OnClickListener
{

	final AudioToTextPopupWindow this$0;

	public void onClick(View view)
	{
		this$0.dismiss();
	}

	AudioToTextPopupWindow$1(AudioToTextPopupWindow popupWindow)
	{
		this$0 = popupWindow;
	}
}
