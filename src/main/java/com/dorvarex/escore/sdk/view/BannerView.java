/*
 * A ViewFlipper subclass that adds only the constructor layout inflation calls with attributes.
 */
package com.dorvarex.escore.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class BannerView extends ViewFlipper {

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
