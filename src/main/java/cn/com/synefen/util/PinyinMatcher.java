/*
 * Decides if a name matches a search query: a plain substring hit passes, otherwise an all-ASCII
 * query must match the name's pinyin as an in-order letter sequence.
 */
package cn.com.synefen.util;

import net.sourceforge.pinyin4j.lite.PinyinHelper;

public class PinyinMatcher {
	private static boolean isAscii(String s) {
		if (s == null || s.isEmpty()) {
			return false;
		}
		int n = s.length();
		for (int i = 0; i < n; i++) {
			if (s.charAt(i) > 127)
				return false;
		}
		return true;
	}

	public static boolean matchesPinyin(String name, String query) {
		String pinyin = PinyinHelper.getInstance().getPinyins(name, "");
		// A null or empty query matches any name with non-empty pinyin; otherwise the pinyin must
		// start with the query's first letter.
		boolean matched = (pinyin != null && !pinyin.isEmpty() && (query == null || query
				.isEmpty() || pinyin.toLowerCase().startsWith(
				"" + query.toLowerCase().charAt(0))));
		int j = 0;
		if (matched && (query != null && !query.isEmpty())) {
			String lowerQuery = query.toLowerCase();
			String lowerPinyin = pinyin.toLowerCase();
			for (int i = 0, n = lowerQuery.length(); matched && i < n; i++) {
				// Each letter is searched after the previous hit: pinyin zhangsan with query zs
				// finds z at 0 and s at 5.
				j = lowerPinyin.indexOf(lowerQuery.charAt(i), j); // 如果不是按照顺序|
																	// 如果没有匹配到
				if ((matched = (j != -1)))
					j += 1;
			}
		}
		return matched;
	}

	public static boolean matchesName(String name, String query) {
		boolean matched = name != null && !name.isEmpty();
		if (matched && (query != null && !query.isEmpty())) {
			boolean longEnough = name.length() < query.length() ? false : true;
			if (!longEnough || !name.contains(query)) {
				boolean isAscii = isAscii(query);
				matched = isAscii && matchesPinyin(name, query);
			}
		}
		return matched;
	}
}
