/*
 * Supplies a pager with one page per bitmap in the list given to the constructor. Each page is a
 * full-size FrameLayout, padded 142 pixels left and right, that holds an ImageView showing the
 * bitmap over a rounded-rectangle background. The frame is both added to the container and
 * returned as the page key, so isViewFromObject can match by identity and destroyItem can remove
 * it by casting the key back to a View.
 */
package cn.com.synefen.desksettings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.synefen.R;

import java.util.ArrayList;

public class BitmapPagerAdapter extends PagerAdapter {
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	Context context;
	public BitmapPagerAdapter(ArrayList<Bitmap> Bitmaps,Context context){
		// Keeps the caller's list reference, so getCount and instantiateItem follow whatever that
		// list holds when the pager asks.
		this.bitmaps=Bitmaps;
		this.context=context;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(((View)object));
	}


	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView bitmapsImageView = new ImageView(context);
		
		FrameLayout fb=new FrameLayout(context);
		FrameLayout.LayoutParams lps=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		
		bitmapsImageView.setLayoutParams(lps);
		fb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		fb.setPadding(142, 0, 142, 0);
		
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmaps.get(position));
		
		bitmapsImageView.setImageDrawable(bitmapDrawable);
		bitmapsImageView.setBackgroundResource(R.drawable.round_rect_preview);
		
		fb.addView(bitmapsImageView);
		container.addView( fb );
		

		
		return fb;
	}


	@Override
	public int getCount() {
		return bitmaps.size();
	}


	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view==o;
	}


	/**
	 * A width factor of 1 makes each page fill the pager, so exactly one bitmap is shown at a
	 * time.
	 */
	public float getPageWidth(int position) {
		    return 1f;
	}
}
