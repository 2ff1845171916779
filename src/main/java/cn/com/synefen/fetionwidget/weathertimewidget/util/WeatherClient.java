/*
 * Downloads a weather XML document over HTTP and turns it into a WeatherData. fetchWeather issues
 * a GET, hands the body of a 200 response to WeatherParser, reads the city and time the parser
 * kept, and wraps each parsed WeatherRecord in a WeatherDisplay.
 */
package cn.com.synefen.fetionwidget.weathertimewidget.util;

import cn.com.synefen.fetionwidget.weathertimewidget.util.model.WeatherData;
import cn.com.synefen.fetionwidget.weathertimewidget.util.model.WeatherRecord;
import cn.com.synefen.fetionwidget.weathertimewidget.util.parser.WeatherParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WeatherClient {

	/**
	 * Static and shared across calls; a non-200 response returns null instead of reusing the previous
	 * call's forecasts.
	 */
	private static List<WeatherRecord> forecasts;
	
	/**
	 * @param url address of the weather XML
	 * @return parsed data, or null on failure
	 */
	public static WeatherData fetchWeather(String url) {
		WeatherData data = null;
		List<WeatherDisplay> weatherdisplays = new ArrayList<WeatherDisplay>();
		 try {
		        HttpClient httpClient = new DefaultHttpClient();
		        HttpGet httpGet = new HttpGet(url);
		        HttpResponse response = httpClient.execute(httpGet);
		        int statusCode = response.getStatusLine().getStatusCode();
		        String city = "" ;
		        String time = "";
				// Any status other than 200 ends the call with null before any parsing.
				if (statusCode == HttpStatus.SC_OK) {

					WeatherParser weatherParser =new WeatherParser();
					InputStream inputStream = response.getEntity().getContent();
					forecasts = weatherParser.parseWeather(inputStream);
					// getCity and getTime are filled in only by parseWeather, so they must be
					// called after it.
					city = weatherParser.getCity();
					time = weatherParser.getTime();
				} else {
					return null;
				}		
				for(WeatherRecord record : forecasts){
					WeatherDisplay display = new WeatherDisplay(record);
					weatherdisplays.add(display);
				}
				data = new WeatherData(city,time,weatherdisplays);
		 	} catch (MalformedURLException e) {
		 		e.printStackTrace();
		 	} catch (IOException e) {
		 		e.printStackTrace();
		 	} catch (Exception e) {
		 		// This broad catch also takes runtime errors from parsing or from the
		 		// WeatherDisplay constructor, so any failure leaves data null.
		 		e.printStackTrace();
		 	}
		// The result is null unless every record was converted.
		return data;
	}
}
