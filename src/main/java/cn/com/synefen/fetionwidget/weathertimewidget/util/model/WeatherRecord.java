/*
 * Holds the raw text of one weather element's children as WeatherXmlHandler collects them;
 * WeatherDisplay later reformats the date, description and code for display.
 */
package cn.com.synefen.fetionwidget.weathertimewidget.util.model;

public class WeatherRecord {
	/**
	 * WeatherDisplay splits this on "-" and reads three parts from it.
	 */
	private String date;
	/**
	 * May hold a day code and a night code separated by ";", which WeatherDisplay splits;
	 * otherwise one code serves for both.
	 */
	private String code;// 温度图标
	private String description;// 天气情况
	private String temperature;// 温度
	private String windDirection;// 风向
	private String windPower;// 风力

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public String getWindPower() {
		return windPower;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}

}
