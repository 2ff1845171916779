/*
 * Mutable ad wall settings: a timeout defaulting to 30 and an empty url.
 */
package com.selrorio.adwall.obj;

//AdWall 设置
public final class  AdwallSettings {
	
	public int timeout = 30;
	public String url = "";
}
