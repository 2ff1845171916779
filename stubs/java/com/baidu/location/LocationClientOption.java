// Stand-in for Baidu's location SDK: request options; only the address type ("all" = with address) is kept.
package com.baidu.location;

public class LocationClientOption {

	private String addrType;

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public String getAddrType() {
		return addrType;
	}
}
