/*
 * Tracks the last visible list position and, when scrolling stops on the row just past the
 * adapter's items, loads the next page for the current tab or, once that tab's last page is
 * reached, removes the loading footer from the list.
 */
package com.dorvarex.escore.scorewall;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 滚动到列表底部时加载下一页
 */
class WallScrollListener implements OnScrollListener {
    final ShowWallActivity scoreWall;

    WallScrollListener(ShowWallActivity nativeWall) {
        scoreWall = nativeWall;
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Last visible position: with firstVisibleItem 5 and 6 rows visible, adCount is 10.
        scoreWall.adCount = firstVisibleItem + visibleItemCount - 1;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // (1 + count) - 1 is just getCount(); for 10 items it is 10, one past the last adapter
        // index 9, so loading needs the row after the final item, such as the footer, to be
        // visible.
        int lastItem = (1 + scoreWall.adapter.getCount()) - 1;
        // Loading starts only after scrolling stops at the very end.
        if (scrollState == SCROLL_STATE_IDLE && scoreWall.adCount == lastItem) {
            // currentTab picks which static page count bounds paging; any value other than 0 uses
            // tab1PageCount.
            if (ShowWallActivity.currentTab == 0) {
                if (scoreWall.canRefresh
                        && ShowWallActivity.pageNo < ShowWallActivity.tab0PageCount) {
                    // canRefresh is cleared before starting, so more idle stops at the bottom
                    // start no second load; this listener never sets it back.
                    scoreWall.canRefresh = false;
                    // pageNo is static and shared by both tabs; with tab0PageCount 3 and pageNo 2
                    // this loads page 3, and the next stop at the end removes the footer.
                    ShowWallActivity.pageNo++;
                    scoreWall.loadState = 1;
                    scoreWall.startRefresh();
                } else if (ShowWallActivity.pageNo == ShowWallActivity.tab0PageCount) {
                    scoreWall.layout.listView.removeFooterView(scoreWall.footer);
                }
            } else if (scoreWall.canRefresh
                    && ShowWallActivity.pageNo < ShowWallActivity.tab1PageCount) {
                scoreWall.canRefresh = false;
                ShowWallActivity.pageNo++;
                scoreWall.loadState = 1;
                scoreWall.startRefresh();
            } else if (ShowWallActivity.pageNo == ShowWallActivity.tab1PageCount) {
                scoreWall.layout.listView.removeFooterView(scoreWall.footer);
            }
        }
    }

}
