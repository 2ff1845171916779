/*
 * Applies UI-thread messages to the wall screen. Codes 0 to 3 find the WallInfo whose id came
 * under "mId" in the adapter's list, set its state to the code itself, and redraw the list. Code 4
 * swaps in a freshly loaded page for the tab it belongs to. Codes 5 and 6 end a load without data.
 * Codes 0 to 3 match those that DownloadManager, DownloadStatusTask and PackageAddedTask post to
 * the handler given to DownloadManager.getInstance. Any exception in a branch is printed and the
 * rest of that branch is skipped.
 */
package com.dorvarex.escore.scorewall;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvarex.escore.sdk.CoopConfig;
import com.dorvarex.escore.sdk.download.DownloadManager;
import com.dorvarex.escore.sdk.widget.UiTexts;
import com.dorvarex.escore.sdk.widget.WallInfo;

class WallHandler extends Handler {
	final ShowWallActivity activity;

	WallHandler(final ShowWallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			switch (message.what) {
			default:
				break;
			case 0:
				// Ids are int values posted as longs, so the cast back to int loses nothing.
				WallInfo stoppedInfo = DownloadManager.findWallInfo(
						(int) message.getData().getLong("mId", 0L),
						WallHandler.this.activity.adapter.getWallInfos());
				if (stoppedInfo != null) {
					stoppedInfo.state = 0;
				}
				if (WallHandler.this.activity.adapter != null) {
					WallHandler.this.activity.adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				WallInfo startedInfo = DownloadManager.findWallInfo(
						(int) message.getData().getLong("mId", 0L),
						WallHandler.this.activity.adapter.getWallInfos());
				if (startedInfo != null) {
					startedInfo.state = 1;
				}
				if (WallHandler.this.activity.adapter != null) {
					WallHandler.this.activity.adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				WallInfo pausedInfo = DownloadManager.findWallInfo(
						(int) message.getData().getLong("mId", 0L),
						WallHandler.this.activity.adapter.getWallInfos());
				if (pausedInfo != null) {
					pausedInfo.state = 2;
					// The toast uses the item title followed by UiTexts.pausedText, and it shows
					// only when the item is in the list.
					Toast.makeText(
							ShowWallActivity.instance,
							new StringBuilder(String.valueOf(
									pausedInfo.title)).append(
									UiTexts.pausedText).toString(), Toast.LENGTH_SHORT).show();
				}
				if (WallHandler.this.activity.adapter != null) {
					WallHandler.this.activity.adapter.notifyDataSetChanged();
				}
				break;
			case 3:
				WallInfo installedInfo = DownloadManager.findWallInfo(
						(int) message.getData().getLong("mId", 0L),
						WallHandler.this.activity.adapter.getWallInfos());
				if (installedInfo != null) {
					installedInfo.state = 3;
				}
				if (WallHandler.this.activity.adapter != null) {
					WallHandler.this.activity.adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				// "isSignIn" names the tab the load was for. A result for a tab the user has since
				// left is dropped, and the return then skips super.handleMessage.
				int signInType = message.getData().getInt("isSignIn", 0);
				if (signInType == ShowWallActivity.currentTab) {
					// The tab bar is shown only when signStatus is nonzero; otherwise it keeps its
					// current visibility.
					if (CoopConfig.signStatus != 0) {
						WallHandler.this.activity.layout.tabLayout
								.setVisibility(View.VISIBLE);
					}
					WallHandler.this.activity.adapter.setSelectedIndex(-1);
					if (signInType == 0) {
						WallHandler.this.activity.adapter.signInState = signInType;
						WallHandler.this.activity.adapter
								.setWallInfos(WallHandler.this.activity.pageAds);
						// When pageNo has reached the tab's page count, the footer is removed. For
						// example, tab0PageCount 3 with pageNo 3 removes it, while pageNo 2 keeps
						// it.
						if (ShowWallActivity.pageNo == ShowWallActivity.tab0PageCount) {
							WallHandler.this.activity.layout.listView
									.removeFooterView(WallHandler.this.activity.footer);
						}
						WallHandler.this.activity.adapter.notifyDataSetChanged();
						// loading is cleared only after the adapter holds the new list.
						ShowWallActivity.loading = false;
						// Only tab 0 reports its ad ids through SyncTask; the other tab's branch
						// sends nothing.
						new Thread(new SyncTask(this)).start();
					} else {
						WallHandler.this.activity.adapter.signInState = signInType;
						WallHandler.this.activity.adapter
								.setWallInfos(WallHandler.this.activity.signAds);
						if (ShowWallActivity.pageNo == ShowWallActivity.tab1PageCount) {
							WallHandler.this.activity.layout.listView
									.removeFooterView(WallHandler.this.activity.footer);
						}
						WallHandler.this.activity.adapter.notifyDataSetChanged();
						ShowWallActivity.loading = false;
					}
					break;
				}
				return;
			case 5:
				// A failed load removes the footer and toasts a non-blank "message". It then
				// clears loading and finishes the activity even when layout is null.
				if (WallHandler.this.activity.layout != null) {
					WallHandler.this.activity.layout.listView
							.removeFooterView(WallHandler.this.activity.footer);
					String text = message.getData().getString("message");
					if ((text != null) && (text.trim().length() > 0)) {
						Toast.makeText(ShowWallActivity.instance, text, Toast.LENGTH_SHORT)
								.show();
					}
				}
				ShowWallActivity.loading = false;
				ShowWallActivity.instance.finish();
				break;
			case 6:
				// The list is hidden and the empty view shown, while the activity stays open.
				if (WallHandler.this.activity.layout != null) {
					WallHandler.this.activity.layout.listView
							.removeFooterView(WallHandler.this.activity.footer);
					WallHandler.this.activity.layout.listView.setVisibility(View.GONE);
					WallHandler.this.activity.layout.emptyView.setVisibility(View.VISIBLE);
					String text = message.getData().getString("message");
					if (text != null) {
						text.trim();
					}
				}
				ShowWallActivity.loading = false;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every code reaches this line except a case-4 message for another tab, which returns
		// early.
		super.handleMessage(message);
	}
}
