package com.dorvarex.escore.sdk.e;

import com.dorvarex.escore.sdk.widget.AdInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析广告详情 "adDetail"
 */
public class AdDetailParser {
	/**
	 * iconUrl, name and version are required and throw JSONException when absent; the other fields
	 * fall back to empty or 0.
	 */
	public static AdInfo parse(JSONObject adDetail) throws JSONException {
		AdInfo info = new AdInfo();
		info.iconUrl = adDetail.getString("iconUrl");
		info.name = adDetail.getString("name");
		info.subtitle = adDetail.optString("subtitle");
		info.provider = adDetail.optString("provider");
		info.version = adDetail.getString("version");
		info.description = adDetail.optString("description");
		info.rewardType = adDetail.optInt("rewardType");
		List screenshots = new ArrayList();
		JSONArray array = adDetail.optJSONArray("screenshots");
		// Without a "screenshots" array the list is empty, never null.
		for (int i = 0; array != null && i < array.length(); i++)
			screenshots.add(array.getString(i));
		info.screenshots = screenshots;
		return info;
	}
}
