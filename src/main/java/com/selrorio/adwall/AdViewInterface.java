/*
 * Callbacks for showing the wall, displaying or clicking an ad, and updating points.
 */
package com.selrorio.adwall;

import java.util.List;

public interface AdViewInterface
{
	public abstract void onShowWall(List advalue);

	public abstract void onDisplayAd();

	public abstract void onClickAd();

	public abstract void updatePoint(float point);
}
