package com.dorvarex.escore.sdk.c;

import android.content.Context;

import com.dorvarex.escore.sdk.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP 请求: POSTs a key=value&... body and returns the reply's bytes, or null on any failure.
 */
public class HttpUtils {

	public static byte[] post(Context context, String url, String body) {
		try {
			HttpPost request = new HttpPost(url);
			// Sent as UTF-8 text; values are not URL-encoded here, so callers must encode them.
			StringEntity entity = new StringEntity(body, "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
			request.setEntity(entity);
			return execute(request);
		} catch (Exception e) {
			Logger.logError("[ERR]", "post: " + e);
			return null;
		}
	}

	/**
	 * upload, send and fetch all make this same POST.
	 */
	public static byte[] upload(Context context, String url, String body) {
		return post(context, url, body);
	}

	public static byte[] send(Context context, String url, String body) {
		return post(context, url, body);
	}

	public static byte[] fetch(Context context, String url, String body) {
		return post(context, url, body);
	}

	/**
	 * A new client per call, shut down afterwards, so no connection is reused. A non-200 reply
	 * gives null; IO errors reach post, which also returns null.
	 */
	public static byte[] execute(HttpUriRequest request) throws java.io.IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		// 10 seconds to connect, then up to 20 seconds waiting for data.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200)
				return null;
			return EntityUtils.toByteArray(response.getEntity());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
