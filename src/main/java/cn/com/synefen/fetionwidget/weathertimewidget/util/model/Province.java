/*
 * Holds a province's name, code and country. CityListParser creates one per Province element, and
 * each City parsed after it points to that same instance.
 */
package cn.com.synefen.fetionwidget.weathertimewidget.util.model;

/**
 * Country is always "CN" when built by CityListParser.
 */
public class Province {

	private String country;
	private String name;
	private String code;
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
