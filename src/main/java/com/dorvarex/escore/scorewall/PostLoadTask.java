/*
 * Runs on the wall handler after a tab-0 page load: it redraws the list, then sets canRefresh back
 * to true.
 */
package com.dorvarex.escore.scorewall;

class PostLoadTask implements Runnable {
	final WallLoadTask loader;

	PostLoadTask(final WallLoadTask loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		this.loader.activity.refreshList();
		this.loader.activity.canRefresh = true;
	}
}
