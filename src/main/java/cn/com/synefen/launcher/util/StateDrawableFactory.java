/*
 * Builds StateListDrawables for buttons from resource ids, bitmaps or image files, pairing shared
 * state sets with normal, pressed and selected images. Entries are always added from most to least
 * specific, because a StateListDrawable shows the first entry whose states the view's current
 * state includes. The empty set comes last and catches disabled views and anything else, showing
 * the normal image. createFileDrawable decodes both files, scaled for the given density, through
 * BitmapLoader and returns null unless both decodes succeed.
 */
package cn.com.synefen.launcher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

public class StateDrawableFactory {
	static int[] pressedEnabledStates = {android.R.attr.state_enabled, android.R.attr.state_pressed};
	static int[] enabledStates = {android.R.attr.state_enabled};
	static int[] emptyStates = {};

	static int[] selectedEnabledStates = {android.R.attr.state_enabled, android.R.attr.state_selected};
	static int[] selectedPressedEnabledStates = {android.R.attr.state_enabled, android.R.attr.state_pressed,
			android.R.attr.state_selected};

	/**
	 * button中Drawable事件状态的创建
	 * 
	 * @return StateListDrawable
	 */
	public static StateListDrawable createButtonDrawable(Context mContext,
			final int simpleNormalId, final int simplePressedId, final int simpleSelectedNormalId,
			final int simpleSelectedPressedId) {

		StateListDrawable mDrawable = new StateListDrawable();
		// An enabled, pressed and selected button matches this entry first. An enabled, selected
		// button that is not pressed falls to the next entry. An enabled, pressed button that is
		// not selected skips both and takes the pressed image.
		mDrawable.addState(selectedPressedEnabledStates,
				mContext.getResources().getDrawable(simpleSelectedPressedId));
		mDrawable.addState(selectedEnabledStates,
				mContext.getResources().getDrawable(simpleSelectedNormalId));
		mDrawable.addState(pressedEnabledStates,
				mContext.getResources().getDrawable(simplePressedId));
		mDrawable.addState(enabledStates,
				mContext.getResources().getDrawable(simpleNormalId));
		mDrawable.addState(emptyStates,
				mContext.getResources().getDrawable(simpleNormalId));
		return mDrawable;
	}

	/**
	 * 一般情况下，除焦点事件外的Drawable事件状态的创建
	 * 
	 * @return StateListDrawable
	 */
	public static StateListDrawable createSimpleDrawable(Context mContext,
			final int simpleNormalId, final int simplePressedId) {
		StateListDrawable mDrawable = new StateListDrawable();
		mDrawable.addState(pressedEnabledStates,
				mContext.getResources().getDrawable(simplePressedId));
		mDrawable.addState(enabledStates,
				mContext.getResources().getDrawable(simpleNormalId));
		mDrawable.addState(emptyStates,
				mContext.getResources().getDrawable(simpleNormalId));
		return mDrawable;
	}

	/**
	 * button中Bitmap事件状态的创建
	 * 
	 * @return StateListDrawable
	 */
	public static StateListDrawable createBitmapButtonDrawable(Context mContext,
			Bitmap simpleNormal, Bitmap simplePressed, Bitmap simpleSelectedNormal, Bitmap simpleSelectedPressed,
			String text) {

		StateListDrawable mDrawable = new StateListDrawable();
		// Each BitmapDrawable wraps the caller's bitmap; the normal bitmap is wrapped twice, once
		// for the enabled entry and once for the catch-all.
		mDrawable.addState(selectedPressedEnabledStates, new BitmapDrawable(simpleSelectedPressed));
		mDrawable.addState(selectedEnabledStates, new BitmapDrawable(simpleSelectedNormal));
		mDrawable.addState(pressedEnabledStates, new BitmapDrawable(simplePressed));
		mDrawable.addState(enabledStates, new BitmapDrawable(simpleNormal));
		mDrawable.addState(emptyStates, new BitmapDrawable(simpleNormal));
		return mDrawable;
	}

	/**
	 * 创建图片资源的状态 鼠标按下 点击等的状态的DrawableStateList<br>
	 * 注意：自行保证图片文件存在，否则失败，返回为null
	 * 
	 * @return 当且仅当两个资源图片都存在时才创建Drawable，否则如果有其中一个没有或损坏，或者两个都没有时，
	 *         将返回为null，已解析的资源将被回收
	 */
	public static StateListDrawable createFileDrawable(String simpleNormal,
			String simplePressed, int density) {
		// density in dpi picks the decode scale: below 320 gives 0.75, exactly 320 gives 1 and
		// above 320 gives 1.5. A scale of 1 or more makes calculateSampleSize return 1, so those
		// files decode at full size.
		float percent = 0;
		if (density < 320)
			percent = 0.75f;
		else if (density == 320)
			percent = 1f;
		else if (density > 320)
			percent = 1.5f;
		Bitmap normalBitmap = BitmapLoader.decodeScaledFile(simpleNormal, percent);
		Bitmap pressedBitmap = BitmapLoader.decodeScaledFile(simplePressed, percent);
		StateListDrawable mDrawable = null;
		if (normalBitmap != null && pressedBitmap != null) {
			mDrawable = new StateListDrawable();
			BitmapDrawable normalDrawable = new BitmapDrawable(normalBitmap);
			BitmapDrawable pressedDrawable = new BitmapDrawable(pressedBitmap);
			mDrawable.addState(pressedEnabledStates, pressedDrawable);
			mDrawable.addState(enabledStates, normalDrawable);
			mDrawable.addState(emptyStates, normalDrawable);
		} else {
			// When only one image decodes, it is recycled to free its pixels at once, and null is
			// returned.
			if (normalBitmap != null)
				normalBitmap.recycle();
			if (pressedBitmap != null)
				pressedBitmap.recycle();
		}
		return mDrawable;
	}
}
