package com.dorvarex.escore.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * Returns null for null input or text that is not a JSON object. The bytes are decoded with
	 * the platform default charset.
	 */
	public static JSONObject bytesToJson(byte[] data) {
		JSONObject jsonData = null;
		
		if (data != null) {
			String result = new String(data);
			
			try {
				jsonData = new JSONObject(result);
			} catch (JSONException e) {
				Logger.logError("[ERR]", "JSONObject: " + e);
			}
		}
		
		return jsonData;
	}

	public static JSONObject parse(byte[] data) {
		return bytesToJson(data);
	}

}
