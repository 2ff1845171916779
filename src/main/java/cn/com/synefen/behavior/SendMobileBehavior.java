package cn.com.synefen.behavior;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import cn.com.synefen.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 行为追踪上报
 */
public class SendMobileBehavior {
	/**
	 * Action of the alarm broadcast. The PendingIntent and the receiver filter must both use this
	 * exact string.
	 */
	private static final String SEND_MOBILE_BEHAVIOR = "cn.com.synefen.behavior.SendMobileBehavior";
	private Context appContext;
	private AlarmManager alarmManager;// 定时上报器
	private SendMobileBehaviorRecever receiver;// 上报接收器
	private PendingIntent alarmIntent;
	private String logTag;

	/**
	 * 启动上报：保存应用上下文和日志标签，并设定第一次上报
	 */
	public SendMobileBehavior(Context context, String tag) {
		// The application context is kept so that the long-lived receiver does not hold an
		// activity.
		appContext = context.getApplicationContext();
		logTag = tag;
		scheduleAlarm();
	}

	private void uploadBehaviors(final HashMap<Long, Integer> map) {
		// A null or empty map means nothing to send and nothing to restore.
		if (null == map || map.isEmpty()) {
			return;
		}
		String xmlStr = new ActionXmlBuilder().buildXml(appContext, map,
				AppUtils.getUserId(appContext));// map转换成xml并上报服务器
		// On failure the counts go back into the tally and merge with anything recorded while the
		// upload ran.
		if (!postPayload(xmlStr)) {
			BehaviorTally.restoreTraceLog(map);// 上报失败，放回次数待下次上报
		}
	}

	private boolean postPayload(String send_xml) {
		// An empty payload counts as a failure, so the caller puts the counts back.
		if (TextUtils.isEmpty(send_xml)) return false;
		 HttpPost httpPost = new HttpPost(
		 System.getProperty("behavior.server", "http://203.0.113.10") + "/dap/recvdata.da");
		
		try {
			httpPost.setEntity(new StringEntity(send_xml, "UTF-8"));
			httpPost.addHeader("Credence", "YOUR_CREDENCE");
			DefaultHttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpPost.getParams(),
					5000);
			// Any response counts as success, whatever its status code. Only an exception makes
			// this return false.
			HttpResponse response= client.execute(httpPost);
			Log.d(logTag, "response code:-----"+response.getStatusLine().getStatusCode());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 启动最近上报计划
	 */
	private void scheduleAlarm() {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) appContext
					.getSystemService(Context.ALARM_SERVICE);
		}
		if (alarmIntent == null) {
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same action and
			// request code 0.
			alarmIntent = PendingIntent.getBroadcast(appContext, 0,
					new Intent(SEND_MOBILE_BEHAVIOR),
					PendingIntent.FLAG_CANCEL_CURRENT);
		}
		// The receiver is registered only once per instance. Later calls only rearm the alarm.
		if (receiver == null) {
			receiver = new SendMobileBehaviorRecever();
			IntentFilter filter = new IntentFilter();
			filter.addAction(SEND_MOBILE_BEHAVIOR);
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");//监听网络状态
			appContext.registerReceiver(receiver, filter);// 注册接收者
		}
		// One-shot alarm 5 * 60 * 1000 = 300,000 ms from now. Setting it again with the same
		// PendingIntent replaces the pending one, and onReceive rearms it, so it repeats.
		alarmManager.set(AlarmManager.RTC_WAKEUP, 5 * 60 * 1000
				+ System.currentTimeMillis(), alarmIntent);
	}

	public static class ActionXmlBuilder {
		public String buildXml(Context context, HashMap<Long, Integer> map,
				long uid) {
			StringBuffer sb = new StringBuffer();
			sb.append("<actions platform=\"01\"");
			sb.append(" uid=\"").append(uid).append("\"");
			sb.append(" client-version=\"").append(getClientVersion(context))
					.append("\"");
			sb.append(">");
			for (Map.Entry<Long, Integer> e : map.entrySet()) {
				String key = String.valueOf(e.getKey());
				// The trace ID needs at least four characters. For example, 10230045 gives fid
				// 1023, and a shorter ID throws StringIndexOutOfBoundsException.
				String fid = key.substring(0, 4);
				sb.append("<action fid=\"").append(fid).append("\"");
				sb.append(" tid=\"").append(key).append("\"");
				sb.append(" value=\"").append(e.getValue()).append("\"");
				sb.append(" type=\"1\"");
				// Each action carries the time the XML was built, not the time the trace was
				// recorded.
				sb.append(" time=\"")
						.append(new SimpleDateFormat("yyyyMMddHHmmss")
								.format(new Date())).append("\">");
				sb.append("</action>");
			}
			sb.append("</actions>");
			Log.d("serverconfig", sb.toString());
			return sb.toString();
		}
	}

	public static String getClientVersion(Context cxt) {
		return AppUtils.getClientVersion(cxt);
	}

	/**
	 * 上报接收器
	 */
	public class SendMobileBehaviorRecever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			appContext = context;
			if (intent.getAction().equals(SEND_MOBILE_BEHAVIOR)
					|| intent.getAction().equals(
							"android.net.conn.CONNECTIVITY_CHANGE")) {
				Log.d(logTag, "action:" + intent.getAction().toString());
				if (AppUtils.isNetworkAvailable(context)) {
					// 取出已记录的数据并在后台线程上报
					final HashMap<Long, Integer> maps = BehaviorTally
							.takeTraceLog();
					// onReceive runs on the main thread, so the network call goes to a new thread.
					// The map is taken first, so the tally is already empty before the thread
					// starts.
					new Thread(new Runnable() {

						@Override
						public void run() {
							uploadBehaviors(maps);
						}
					}).start();

					Log.d(logTag,
							"WTR:" + "--mapsize--:" + maps.size()
									+ "---SEND_MOBILE_BEHAVIOR 收到了");
				}
			}
			// Rearmed on every broadcast, connectivity changes included, so each change pushes the
			// next upload another five minutes out.
			scheduleAlarm();// 循环设定时任务
		}

	}

}
