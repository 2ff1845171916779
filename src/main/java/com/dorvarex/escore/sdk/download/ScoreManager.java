/*
 * Calls the score-wall service to read, consume or add to the device's score, with each result
 * reported through its own ScoreCallback. Every call first checks connectivity. It then sends a
 * form-style body built from DeviceUtil identifiers to a path under the base URL taken from the
 * escore.scorewall.url system property, and parses a JSON reply carrying a status and a data
 * object. Callbacks get an operation code as their first argument: 1 for read, 2 for consume, 3
 * for add. Listeners should be set before calling, since a result with no listener is dropped.
 */
package com.dorvarex.escore.sdk.download;

import android.content.Context;

import com.dorvarex.escore.sdk.CoopConfig;
import com.dorvarex.escore.sdk.c.HttpUtils;
import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.util.JsonParser;
import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.widget.ScoreCallback;
import com.dorvarex.escore.sdk.widget.WallInfo;

import org.json.JSONObject;

public class ScoreManager {
   /**
    * Created on the first getInstance call; the private constructor leaves that as the only way to
    * obtain one.
    */
   public static ScoreManager instance = null;
   private ScoreCallback addScoreListener = null;
   private ScoreCallback getScoreListener = null;
   private ScoreCallback consumeScoreListener = null;

   public static ScoreManager getInstance() {
      if(instance == null) {
         instance = new ScoreManager();
      }

      return instance;
   }

   /**
    * When offline, reports code 404 with a fixed message. Otherwise an ok status yields score and
    * unit with a change of 0, and an error status yields data.code and data.message. A missing
    * reply, any other status, or a parse failure produces no callback; a parse failure is only
    * logged.
    */
   public void getScoreFromServer(Context context) {
      if(!DeviceUtil.isNetworkAvailable(context)) {
         if(this.getScoreListener != null) {
            this.getScoreListener.updateScoreFailed(1, 404, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528, \u8bf7\u68c0\u67e5\u7f51\u7edc!");
         }

      } else {
         // A read sends only the uuid; consume and add also send sid.
         byte[] info = HttpUtils.send(context, System.getProperty("escore.scorewall.url", "http://sdk.scorewall.example") + "/EScore_Service/visit/uuid_getScoreE.do", "uuid=" + DeviceUtil.getUuid(context));
         if(info != null) {
            try {
               JSONObject response = JsonParser.parse(info);
               Logger.debug("[SDK]", "getScoreFromServer returnJson: " + response.toString());
               String status = response.getString("status");
               JSONObject data = response.getJSONObject("data");
               // org.json's getJSONObject throws when data is absent, so that case reaches the
               // catch rather than failing this test.
               if(data != null) {
                  if(status.equalsIgnoreCase("ok")) {
                     int curScore = data.getInt("score");
                     String curCurrencyName = data.getString("unit");
                     if(this.getScoreListener != null) {
                        this.getScoreListener.updateScoreSuccess(1, curScore, 0, curCurrencyName);
                     }
                  } else if(status.equalsIgnoreCase("error")) {
                     int errCode = data.getInt("code");
                     String errMsg = data.getString("message");
                     // An error whose message is null or blank is not reported at all.
                     if(errMsg != null && !errMsg.trim().equals("") && this.getScoreListener != null) {
                        this.getScoreListener.updateScoreFailed(1, errCode, errMsg);
                     }
                  }
               }
            } catch (Exception e) {
               Logger.error("[ERR]", "getScoreFromServer: ", e.fillInStackTrace());
            }

         }
      }
   }

   /**
    * Asks the server to deduct consumeScore. On ok, the callback gets the new balance and
    * data.updateScore as its second and third values.
    */
   public void consumeScoreFromServer(Context context, int consumeScore) {
      if(!DeviceUtil.isNetworkAvailable(context)) {
         if(this.consumeScoreListener != null) {
            this.consumeScoreListener.updateScoreFailed(2, 404, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528, \u8bf7\u68c0\u67e5\u7f51\u7edc!");
         }
      } else {
         byte[] info = HttpUtils.send(context, System.getProperty("escore.scorewall.url", "http://sdk.scorewall.example") + "/EScore_Service/visit/uuid_consumeScoreE.do", "uuid=" + DeviceUtil.getUuid(context) + "&sid=" + DeviceUtil.getSid(context) + "&consumeScore=" + consumeScore);
         if(info != null) {
            try {
               JSONObject response = JsonParser.parse(info);
               Logger.debug("[SDK]", "consumeScoreFromServer returnJson: " + response.toString());
               String status = response.getString("status");
               JSONObject data = response.getJSONObject("data");
               if(data != null) {
                  if(status.equalsIgnoreCase("ok")) {
                     int curScore = data.getInt("score");
                     int retConsumeScore = data.getInt("updateScore");
                     String curCurrencyName = data.getString("unit");
                     if(this.consumeScoreListener != null) {
                        this.consumeScoreListener.updateScoreSuccess(2, curScore, retConsumeScore, curCurrencyName);
                     }
                  } else if(status.equalsIgnoreCase("error")) {
                     int errCode = data.getInt("code");
                     String errMsg = data.getString("message");
                     if(errMsg != null && !errMsg.trim().equals("") && this.consumeScoreListener != null) {
                        this.consumeScoreListener.updateScoreFailed(2, errCode, errMsg);
                     }
                  }
               }
            } catch (Exception e) {
               Logger.error("[ERR]", "consumeScoreFromServer: " + e);
            }

         }
      }
   }

   /**
    * Requests credit for the wall entry in wallInfo, sending its id, pageType and bannerTag plus
    * CoopConfig.coopInfo. Unlike the other two calls, a parse failure here is still reported to
    * the listener, with code 2000.
    */
   public void addScoreFromServer(Context context, WallInfo wallInfo) {
      if(!DeviceUtil.isNetworkAvailable(context)) {
         if(this.addScoreListener != null) {
            this.addScoreListener.updateScoreFailed(3, 404, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528, \u8bf7\u68c0\u67e5\u7f51\u7edc!");
         }
      } else {
         byte[] info = HttpUtils.send(context, System.getProperty("escore.scorewall.url", "http://sdk.scorewall.example") + "/EScore_Service/visit/uuid_addScoreE.do", "uuid=" + DeviceUtil.getUuid(context) + "&sid=" + DeviceUtil.getSid(context) + "&id=" + wallInfo.id + "&pageType=" + wallInfo.pageType + "&bannerTag=" + wallInfo.bannerTag + "&coop_info=" + CoopConfig.coopInfo);
         if(info != null) {
            try {
               JSONObject response = JsonParser.parse(info);
               Logger.debug("[SDK]", "addScoreFromServer returnJson: " + response.toString());
               String status = response.getString("status");
               JSONObject data = response.getJSONObject("data");
               if(data != null) {
                  if(status.equalsIgnoreCase("ok")) {
                     int curScore = data.getInt("score");
                     int retAddScore = data.getInt("updateScore");
                     String curCurrencyName = data.getString("unit");
                     if(this.addScoreListener != null) {
                        this.addScoreListener.updateScoreSuccess(3, curScore, retAddScore, curCurrencyName);
                     }
                  } else if(status.equalsIgnoreCase("error")) {
                     int errCode = data.getInt("code");
                     String errMsg = data.getString("message");
                     if(errMsg != null && !errMsg.trim().equals("") && this.addScoreListener != null) {
                        this.addScoreListener.updateScoreFailed(3, errCode, errMsg);
                     }
                  }
               }
            } catch (Exception e) {
               // any parse failure is reported as a repeated activation
               if(this.addScoreListener != null) {
                  this.addScoreListener.updateScoreFailed(3, 2000, "\u91cd\u590d\u6fc0\u6d3b");
               }
            }

         }
      }
   }

   private ScoreManager() {
   }

   /**
    * Each setter replaces the earlier listener; passing null silences that operation's results.
    */
   public void setAddScoreListener(ScoreCallback listener) {
      this.addScoreListener = listener;
   }

   public void setGetScoreListener(ScoreCallback listener) {
      this.getScoreListener = listener;
   }

   public void setConsumeScoreListener(ScoreCallback listener) {
      this.consumeScoreListener = listener;
   }
}
