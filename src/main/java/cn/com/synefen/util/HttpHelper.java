package cn.com.synefen.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * <p/>
 * HttpHelper发送HTTP请求
 *
 */
public class HttpHelper {
    /**
     * Only the client from the last executeGet is kept; each call shuts down the one before and
     * replaces it with a new one.
     */
    private static HttpClient client;
    /**
     * Shuts down the connection manager of the last client and clears it, so a second call does
     * nothing.
     */
    public static void shutdownClient(){
        if(client!=null){
            client.getConnectionManager().shutdown();
            client=null;
        }
    }
    public static HttpResponse executeGet(String url)
            throws ClientProtocolException, IOException {
        shutdownClient();
        client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        return client.execute(get);
    }
}
