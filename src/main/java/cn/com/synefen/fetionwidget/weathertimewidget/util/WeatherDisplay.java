package cn.com.synefen.fetionwidget.weathertimewidget.util;

import cn.com.synefen.fetionwidget.weathertimewidget.util.model.WeatherRecord;

import java.util.StringTokenizer;

/**
 * One forecast day prepared for display: the date in Chinese form and the description split into
 * day and night parts.
 */
public class WeatherDisplay {

String temperature;
String dayWeather;
String nightWeather;
String dayIconCode;
String nightIconCode;
String date;
String windDirection;
String windPower;

public WeatherDisplay(WeatherRecord record){
	date = record.getDate();
	// Expects a date of exactly three dash-separated parts, e.g. "2012-5-3" becomes "2012年5月3日";
	// fewer parts throw NoSuchElementException.
	StringTokenizer st = new StringTokenizer(date, "-");
	date = st.nextToken().trim() + "年" +
			st.nextToken().trim() + "月" + 
			st.nextToken().trim() + "日";
	
	temperature = record.getTemperature();
	windDirection = record.getWindDirection();
	windPower = record.getWindPower();
	String description = record.getDescription();
	parseDescription(description);
	String code = record.getCode();
	parseIconCodes(code);
}

/**
 * "a;b" gives day icon "a" and night icon "b"; without ";" both use the whole string.
 */
private void parseIconCodes(String iconCodes) {
	if (iconCodes.contains(";")) {
	    dayIconCode = iconCodes.substring(0, iconCodes.indexOf(";"));
	    nightIconCode = iconCodes.substring(iconCodes.indexOf(";") + 1);
	} else {
	    dayIconCode = iconCodes;
	    nightIconCode = iconCodes;
	}
}

/**
 * Takes the text from "白天" up to "夜间" as the day part and from the last "夜间" to the end as the
 * night part; each is then cut at the first full-width comma. With no "白天", dayWeather stays null;
 * with no "夜间", the day part serves for both.
 */
private void parseDescription(String description) {
	// If "夜间" is also missing, lastIndexOf returns -1 and substring throws.
	if(description.lastIndexOf("白天") == -1){//只有夜间的天气
		nightWeather = description.substring(description
				.lastIndexOf("夜间"));
	}else if(description.indexOf("夜间") == -1){//只有白天的天气
		dayWeather = description.substring(description.lastIndexOf("白天")).trim();
		nightWeather = dayWeather;
	}else{
	dayWeather = description.substring(description
			.lastIndexOf("白天"), description.indexOf("夜间")).trim();

	nightWeather = description.substring(description
			.lastIndexOf("夜间"));
	}
	if(dayWeather!=null){
		if(dayWeather.contains("，")){
		dayWeather = dayWeather.substring(0, dayWeather.indexOf("，"));
		}
	}
	if(nightWeather.contains("，")){
		nightWeather = nightWeather.substring(0, nightWeather.indexOf("，"));
	}
}

public String getDayWeather() {
	return dayWeather;
}

public String getNightWeather() {
	return nightWeather;
}

public String getTemperature() {
	return temperature;
}

public String getDayIconCode() {
	return dayIconCode;
}

public String getNightIconCode() {
	return nightIconCode;
}


}
