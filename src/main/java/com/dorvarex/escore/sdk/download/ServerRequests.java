/*
 * Static helpers for three further score-wall calls: fetching one ad's details, posting user
 * feedback, and logging an ad action. When DeviceUtil reports no network, each one sends nothing
 * and returns its empty result. Each builds its endpoint from the escore.scorewall.url system
 * property, in the same way as ScoreManager.
 */
package com.dorvarex.escore.sdk.download;

import android.content.Context;

import com.dorvarex.escore.sdk.c.HttpUtils;
import com.dorvarex.escore.sdk.e.AdDetailParser;
import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.util.JsonParser;
import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.widget.AdInfo;

import org.json.JSONObject;

public class ServerRequests {
   /**
    * Returns the AdInfo that AdDetailParser builds from data.adDetail when the status is ok.
    * Returns null when offline, with no reply, on any other status, or on any parse error.
    */
   public static AdInfo getAdDetail(Context context, int adId) {
      AdInfo adInfo = null;
      if(DeviceUtil.isNetworkAvailable(context)) {
         byte[] info = HttpUtils.fetch(context, System.getProperty("escore.scorewall.url", "http://sdk.scorewall.example") + "/EScore_Service/visit/ad_detailsE.do", "sid=" + DeviceUtil.getSid(context) + "&uuid=" + DeviceUtil.getUuid(context) + "&adId=" + adId);
         if(info != null) {
            try {
               JSONObject response = JsonParser.parse(info);
               Logger.debug("[SDK]", "detailFromServer returnJson: " + response.toString());
               String status = response.getString("status");
               JSONObject data = response.getJSONObject("data");
               if(data != null) {
                  if(status.equalsIgnoreCase("ok")) {
                     JSONObject adDetailJson = data.getJSONObject("adDetail");
                     if(adDetailJson != null) {
                        adInfo = AdDetailParser.parse(adDetailJson);
                     }
                  }
               }
            } catch (Exception e) {
               Logger.error("[ERR]", "detailFromServer: " + e);
            }

         }
      }
      return adInfo;
   }

   public static String submitFeedback(Context context, String feedback, String emailAddr) {
      String retMsg = null;
      if(DeviceUtil.isNetworkAvailable(context)) {
         // feedback and emailAddr are placed into the body exactly as given.
         byte[] info = HttpUtils.fetch(context, System.getProperty("escore.scorewall.url", "http://sdk.scorewall.example") + "/EScore_Service/visit/heplDesc.do", "uuid=" + DeviceUtil.getUuid(context) + "&userFeedback=" + feedback + "&emailAddr=" + emailAddr);
         if(info != null) {
            try {
               JSONObject response = JsonParser.parse(info);
               Logger.debug("[SDK]", "adListFromServer returnJson: " + response.toString());
               String status = response.getString("status");
               // Only an ok status sets "ok". An error status, any other status, or a failure
               // leaves null, so callers test the result for null.
               if(status != null) {
                  if(status.equalsIgnoreCase("ok")) {
                     retMsg = "ok";
                  } else if(status.equalsIgnoreCase("error")) {
                     ;
                  }
               }
            } catch (Exception e) {
               Logger.error("[ERR]", "adListFromServer: " + e);
            }

         }
      }
      return retMsg;
   }

   /**
    * The reply from HttpUtils.send is ignored, and nothing is sent when offline. adIds is sent as
    * the ids field.
    */
   public static void sendActionLog(Context context, int type, int actionId, int pageType, int bannerTag, String adIds) {
      if(DeviceUtil.isNetworkAvailable(context)) {
         HttpUtils.send(context, System.getProperty("escore.scorewall.url", "http://sdk.scorewall.example") + "/EScore_Service/visit/uuid_actionlogE.do", "uuid=" + DeviceUtil.getUuid(context) + "&sid=" + DeviceUtil.getSid(context) + "&ac=" + type + "&id=" + actionId + "&page_type=" + pageType + "&bannerTag=" + bannerTag + "&ids=" + adIds);
      }

   }
}
