/*
 * Builds, in code, the row shown for each wall entry: a horizontal 72 dip strip with an accent bar
 * and icon on the left, and a weighted middle column of title, count and subtitle. On the right
 * sit a divider and a panel with the score, the unit label and an action text with a small icon.
 * All views are created in the constructor and exposed as public fields, which WallAdapter fills
 * on each bind and gives listeners. The only text this class sets is the default unit label.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.util.BitmapUtils;

public class WallItemView extends LinearLayout{
    /**
     * These are public so the adapter can set text, visibility and listeners directly; each is
     * non-null once the constructor returns.
     */
    public ImageView icon;
    public TextView titleView;
    private LinearLayout middleContainer;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    public TextView coinLabel;
    public TextView scoreView;
    public TextView countView;
    public TextView subtitleView;
    public LinearLayout rightPanel;
    public LinearLayout rootRow;
    public TextView signInView;
    public LinearLayout coinContainer;
    public ImageView coinIcon;
    /**
     * buildViews runs inside the constructor, so a new row is complete before WallAdapter reads
     * its fields.
     */
    public WallItemView(Context context) {
        super(context);
        buildViews(context);
    }

        private void buildViews(Context context) {     
    	   rootRow = new LinearLayout(context);
    	   // The row height is fixed at 72 dip converted to pixels, and the icon and margins below
    	   // are sized within it.
    	   rootRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,DeviceUtil.dipToPx(context, 72)));
    	   rootRow.setOrientation(LinearLayout.HORIZONTAL);
    	   rootRow.setBackgroundColor(Color.rgb(77, 89, 103));
            
	
			LinearLayout line = new LinearLayout(context);
			// A bar 5 dip wide in the accent colour, filling the column's height.
			LayoutParams l1 = new LayoutParams(DeviceUtil.dipToPx(context, 5),
					LayoutParams.FILL_PARENT);
			line.setLayoutParams(l1);
			line.setBackgroundColor(Color.rgb(59, 228, 189));
	
			icon = new ImageView(context);
			LayoutParams lp = new LayoutParams(DeviceUtil.dipToPx(context,48),
					DeviceUtil.dipToPx(context,48));
			// The 7 dip margins above and below the 48 dip icon take 62 of the 72 dip row.
			lp.topMargin = DeviceUtil.dipToPx(context, 7);
			lp.leftMargin = DeviceUtil.dipToPx(context, 12);
			lp.bottomMargin = DeviceUtil.dipToPx(context, 7);
			icon.setLayoutParams(lp);
	
			leftContainer = new LinearLayout(context);
			// A fixed 64 dip column that centres the bar and icon side by side; it is inserted at
			// index 0 so it stays leftmost.
			LayoutParams lfp = new LayoutParams(DeviceUtil.dipToPx(context,64), LayoutParams.FILL_PARENT);
			leftContainer.setLayoutParams(lfp);
			leftContainer.setGravity(Gravity.CENTER);
			leftContainer.addView(line);
			leftContainer.addView(icon);
			rootRow.addView(leftContainer, 0);
	

            titleView = new TextView(context);
            
            // The title goes into middleContainer, a vertical LinearLayout, so its position there
            // comes from the order of the addView calls.
            RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            l2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            l2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            l2.leftMargin = DeviceUtil.dipToPx(context, 12);
            l2.rightMargin = DeviceUtil.dipToPx(context, 10);
            
            
            titleView.setLayoutParams(l2);
            titleView.setTextColor(Color.rgb(255, 255, 255));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
            titleView.getPaint().setFakeBoldText(true);
            titleView.setSingleLine(); // 设置单行显示
            titleView.setEllipsize(TruncateAt.MARQUEE); // 跑马灯显示
            titleView.setMarqueeRepeatLimit(-1); // 无限滚动
            // The fixed id 1001 is the one the subtitle's BELOW rule names.
            titleView.setId(1001);
            // 次标题
            subtitleView = new TextView(context);
            
            RelativeLayout.LayoutParams l32 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            l32.addRule(RelativeLayout.BELOW,1001);
            l32.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            
            l32.topMargin = DeviceUtil.dipToPx(context, 0);
            l32.leftMargin = DeviceUtil.dipToPx(context, 12);
            l32.rightMargin = DeviceUtil.dipToPx(context, 10);
            subtitleView.setLayoutParams(l32);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
            subtitleView.setEllipsize(TruncateAt.valueOf("END"));
            subtitleView.setId(1002);
  
            subtitleView.setTextColor(Color.rgb(168, 173, 179));
            countView = new TextView(context);
            // The count line sits between the title and subtitle in smaller 11 dip grey text, and
            // the adapter fills it with the joined count values.
            LayoutParams l34 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            l34.rightMargin = DeviceUtil.dipToPx(context, 10);
            countView.setLayoutParams(l34);
            countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
            countView.setEllipsize(TruncateAt.valueOf("END"));
            countView.setId(1004);
           
            countView.setTextColor(Color.rgb(168, 173, 179));
            
            
            middleContainer = new LinearLayout(context);
    	    // Weight 1 lets this column take all the width left between the 64 dip left column and
    	    // the 70 dip right column.
    	    LayoutParams l9 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1);
    	    l9.leftMargin = DeviceUtil.dipToPx(context, 12);
    	    l9.topMargin = DeviceUtil.dipToPx(context, 2);
    	    middleContainer.setOrientation(LinearLayout.VERTICAL);
    	    middleContainer.setLayoutParams(l9);
    	    // The add order sets the vertical order: title, then count, then subtitle.
    	    middleContainer.addView(titleView);
    	    middleContainer.addView(countView);
    	    middleContainer.addView(subtitleView);
    	    middleContainer.setOrientation(LinearLayout.VERTICAL);
    	    
     
    	    // Appending at getChildCount keeps the columns in build order: left, middle, right.
    	    rootRow.addView(middleContainer, rootRow.getChildCount());
    	   
    	    // A 2 by 60 dip divider, drawn from the asset line_h.jpg, separates the middle and
    	    // right columns.
    	    LayoutParams ll3 = new LayoutParams(DeviceUtil.dipToPx(context,2),DeviceUtil.dipToPx(context,60));
            ImageView divider = new ImageView(context);
            divider.setLayoutParams(ll3);
            divider.setBackgroundDrawable(BitmapUtils.loadAssetDrawable("line_h.jpg", context));
            
            rightPanel = new LinearLayout(context);
            // The panel is 58 dip wide; with the 2 dip divider it uses 60 of the 70 dip right
            // column, which centres both.
            LayoutParams rl1 = new LayoutParams(DeviceUtil.dipToPx(context,58), LayoutParams.FILL_PARENT);
            rightPanel.setLayoutParams(rl1);
            rightPanel.setGravity(Gravity.CENTER);
            rightPanel.setOrientation(LinearLayout.VERTICAL);
            
            
            // Large bold accent text for the score value, which the adapter may make INVISIBLE or
            // GONE depending on the entry.
            scoreView = new TextView(context);
            scoreView.setTextColor(Color.rgb(59, 228, 189));
            scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            scoreView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            scoreView.getPaint().setFakeBoldText(true);
            LayoutParams rl2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            scoreView.setLayoutParams(rl2);
            

            coinLabel = new TextView(context);
            coinLabel.setTextColor(Color.rgb(59, 228, 189));
            coinLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
            coinLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            coinLabel.getPaint().setFakeBoldText(true);
            LayoutParams rl3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rl3.topMargin = DeviceUtil.dipToPx(context,5);
            coinLabel.setLayoutParams(rl3);
            // WallAdapter overwrites this default on every bind with scoreUnit or a status label,
            // and switches its size between 8 and 14 dip.
            coinLabel.setText("金币");
            
            
            // Full panel width with horizontal centring keeps the action text and its icon
            // together in the middle.
            coinContainer=new LinearLayout(context);
            LayoutParams rl33 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            rl33.topMargin = DeviceUtil.dipToPx(context, 5);
            coinContainer.setLayoutParams(rl33);
            coinContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            
            
            signInView = new TextView(context);
            LayoutParams rl4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            signInView.setLayoutParams(rl4);
            signInView.setTextColor(Color.rgb(255, 255, 255));
            // White 7 dip text for the action label, such as open, download, sign-in or the
            // remaining count.
            signInView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,7);
            
            coinIcon=new ImageView(context);
            LayoutParams rl5 = new LayoutParams(DeviceUtil.dipToPx(context,10),DeviceUtil.dipToPx(context,10));
            rl5.leftMargin = DeviceUtil.dipToPx(context,2);
            coinIcon.setLayoutParams(rl5);
            // A 10 dip square icon from the asset download01.png, placed 2 dip to the right of the
            // action text.
            coinIcon.setBackgroundDrawable(BitmapUtils.loadAssetDrawable("download01.png", context));
            
            
            coinContainer.addView(signInView);
            coinContainer.addView(coinIcon);
            
            rightContainer = new LinearLayout(context);
    	    LayoutParams l8 = new LayoutParams(DeviceUtil.dipToPx(context,70),LayoutParams.FILL_PARENT);
    	    
    	    rightContainer.setLayoutParams(l8);
    	    rightContainer.setGravity(Gravity.CENTER);
    	    
    	    // The panel stacks, top to bottom, the score, the unit label, then the text-and-icon
    	    // row.
    	    rightPanel.addView(scoreView);
    	    rightPanel.addView(coinLabel);
    	    rightPanel.addView(coinContainer);
    	    rightContainer.addView(divider);
    	    rightContainer.addView(rightPanel);
    	    
    	    rootRow.addView(rightContainer, rootRow.getChildCount());
 
        

          // Only rootRow is added to this view. The adapter puts the row click on rootRow and the
          // action click on rightPanel, so a tap inside the right panel goes to its own listener.
          addView(rootRow);
     
         
        }

}
