// Stand-in for the LiMei (immob) ad SDK's wall view: an outside ad service, so this shows a plain
// placeholder wall (a solid panel with its key) and reports the ad as received once it is on screen.
package cn.immob.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ImmobView extends View {
    private final String key;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LMAdListener listener;
    private boolean shown;

    public ImmobView(Context context, String key) {
        super(context);
        this.key = key;
        setVisibility(INVISIBLE);
    }

    public void setAdListener(LMAdListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        if (!shown && listener != null) {
            post(new Runnable() {
                public void run() {
                    listener.onAdReceived(ImmobView.this);
                }
            });
        }
    }

    public void onPause() {
    }

    public void destroy() {
        listener = null;
    }

    public void display() {
        shown = true;
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onPresentScreen(this);
        }
    }

    public boolean isDisplayed() {
        return shown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0x2e, 0x7d, 0x32));
        paint.setColor(Color.WHITE);
        paint.setTextSize(32);
        canvas.drawText("LiMei wall " + key, 24, 64, paint);
    }
}
