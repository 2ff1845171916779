package com.selrorio.adwall.adapters;

import com.selrorio.adwall.AdViewAdRegistry;

/**
 * The Adwo network's adapter. Its SDK is not in the app, so loading it registers nothing and the
 * network's rations roll over to the next one.
 */
public class AdwoAdapter {
	/**
	 * Takes the same registry as the other adapters' load and leaves it unchanged.
	 */
	public static void load(AdViewAdRegistry registry) {
	}
}
