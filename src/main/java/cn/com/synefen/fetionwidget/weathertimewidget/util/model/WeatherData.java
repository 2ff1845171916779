/*
 * Groups one fetch result: the city and time text from the weather XML and the per-day
 * WeatherDisplay list built by WeatherClient. Only the list has a getter; city and time appear
 * only in toString.
 */
package cn.com.synefen.fetionwidget.weathertimewidget.util.model;

import cn.com.synefen.fetionwidget.weathertimewidget.util.WeatherDisplay;

import java.util.List;

public class WeatherData {
	String city;
	String time;
	List<WeatherDisplay> weatherDisplays;
	

	public WeatherData(String city, String time,
			List<WeatherDisplay> weatherDisplays) {
		this.city = city;
		this.time = time;
		this.weatherDisplays = weatherDisplays;
	}


	public List<WeatherDisplay> getWeatherDisplays() {
		return weatherDisplays;
	}


	@Override
	public String toString() {
		return "Data [city=" + city + ", time=" + time + ", weatherdisplays="
				+ weatherDisplays + "]";
	}

}
