// Stand-in for Baidu's location SDK: one location fix; only the city of its address is kept.
package com.baidu.location;

public class BDLocation {

	private final String city;

	public BDLocation(String city) {
		this.city = city;
	}

	/** The city of the fix's address, or null when there is no fix or no address was asked for. */
	public String getCity() {
		return city;
	}
}
