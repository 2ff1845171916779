package com.dorvarex.escore.sdk.widget;

/**
 * 积分操作回调接口. Op types: 0 init, 1 query, 2 consume, 3 add.
 */
public interface ScoreCallback {
	public void updateScoreSuccess(int type, int score, int change, String unit);

	/**
	 * type uses the same op codes as updateScoreSuccess.
	 */
	public void updateScoreFailed(int type, int code, String message);
}
