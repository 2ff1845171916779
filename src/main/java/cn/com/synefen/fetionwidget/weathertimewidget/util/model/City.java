/*
 * Holds a city's name and code as read by CityListParser, with a link to the Province parsed
 * before it; several cities share one Province object.
 */
package cn.com.synefen.fetionwidget.weathertimewidget.util.model;

public class City {

	private String name;
	private String code;
	private Province province;
	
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
	public Province getProvince() {
		return province;
	}
	public void setProvince(Province province) {
		this.province = province;
	}
}
