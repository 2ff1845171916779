// Stand-in for the Baidu offers SDK's entry: an outside ad service, so this shows a plain placeholder
// wall (a dialog with a solid panel) and keeps the points earned on the device (preferences "baidu_offers").
package com.baidu.mobads.appoffers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class OffersManager {
    private static String appSid;

    public static void setAppSid(String sid) {
        appSid = sid;
    }

    public static void setAppSec(String sec) {
    }

    public static void setAppChannel(String channel) {
    }

    public static void showOffers(Context context) {
        TextView wall = new TextView(context);
        wall.setText("Baidu offers " + appSid);
        wall.setTextColor(Color.WHITE);
        wall.setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
        wall.setGravity(Gravity.CENTER);
        wall.setMinHeight(400);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(wall);
        dialog.show();
    }

    public static int getPoints(Context context) {
        return context.getSharedPreferences("baidu_offers", Context.MODE_PRIVATE).getInt("points", 0);
    }

    public static String getCurrencyName(Context context) {
        return "积分";
    }

    public static boolean subPoints(Context context, int points) {
        int have = getPoints(context);
        if (points > have) {
            return false;
        }
        context.getSharedPreferences("baidu_offers", Context.MODE_PRIVATE).edit().putInt("points", have - points).commit();
        return true;
    }
}
