package cn.com.synefen.behavior;

import android.util.Log;

import java.util.HashMap;

public class BehaviorTally {
	/**
	 * The methods below lock on the class before they read or change this map.
	 */
	public static final HashMap<Long, Integer> traceCounts = new HashMap<Long, Integer>();

	/**
	 * 记录追踪ID的出现次数
	 */
	public static synchronized void recordTrace(long traceId) {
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
	public static synchronized HashMap<Long, Integer> takeTraceLog() {
		// The counts are copied and the live map emptied under one lock, so no count recorded in
		// between is lost or sent twice. An empty tally gives an empty map, never null.
		HashMap<Long, Integer> temps = new HashMap<Long, Integer>();
		if (!traceCounts.isEmpty()) {
			temps.putAll(traceCounts);
			traceCounts.clear();
		}
		Log.d("BehaviorTally_New", "getTraceLog= " + temps);
		return temps;
	}

	/**
	 * 放回未能上报的追踪次数，与其间新记录的次数相加
	 */
	public static synchronized void restoreTraceLog(HashMap<Long, Integer> map) {
		for (Long traceId : map.keySet()) {
			Integer count = traceCounts.get(traceId);
			// Adds the returned count to any count recorded since it was taken. For example, 3
			// returned plus 2 new gives 5.
			traceCounts.put(traceId, map.get(traceId) + (count == null ? 0 : count));
		}
	}

}
