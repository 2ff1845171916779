package com.baidu.mobads.appoffers;

/**
 * Encodes the offer ids before they are stored and looked up (Base64, as the store's comment says).
 */
final class PbeCrypto {
	/**
	 * Equal bytes give equal text, so lookups re-encode and compare.
	 */
	static String encodeBytes(byte[] data) {
		return Base64.encode(data);
	}
}
