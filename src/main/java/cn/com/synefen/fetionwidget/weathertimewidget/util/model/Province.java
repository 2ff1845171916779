package cn.com.synefen.fetionwidget.weathertimewidget.util.model;

/**
 * The code has a setter and no getter; country is always "CN" when built by CityListParser.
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
	public void setCode(String code) {
		this.code = code;
	}
}
