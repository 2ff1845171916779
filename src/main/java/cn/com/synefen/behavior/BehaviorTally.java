package cn.com.synefen.behavior;

import android.util.Log;

import java.util.HashMap;

public class BehaviorTally {
	public static final HashMap<Long, Integer> traceCounts = new HashMap<Long, Integer>();

	/**
	 * 记录追踪ID的出现次数
	 */
	public static void recordTrace(long traceId) {
		if (!traceCounts.containsKey(traceId)) {
			traceCounts.put(traceId, 1);
		} else {
			int value = traceCounts.get(traceId) + 1;
			traceCounts.put(traceId, value);
		}

		Log.d("BehaviorTally_New", "setTraceLog.traceId = " + traceId
				+ ", count = " + traceCounts.get(traceId));
	}

	/**
	 * 取出并清空已记录的追踪次数
	 */
	public static HashMap<Long, Integer> takeTraceLog() {
		HashMap<Long, Integer> temps = new HashMap<Long, Integer>();
		if (!traceCounts.isEmpty()) {
			temps.putAll(traceCounts);
			traceCounts.clear();
		}
		Log.d("BehaviorTally_New", "getTraceLog= " + temps);
		return temps;
	}

}
