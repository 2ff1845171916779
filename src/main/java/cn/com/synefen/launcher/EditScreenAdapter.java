/*
 * Backs the screen-editing grid, reading and changing static state kept on EditScreen: the screens
 * list, pageIds, MainPage and totalScreenSum. getView builds one thumbnail cell per position,
 * marks the main screen, and wires the delete and set-main clicks. The cell at totalScreenSum - 1
 * serves as the add-screen slot, so its controls are hidden or made unclickable. exchange reorders
 * the list during a drag and hides the cell at its destination until showDropItem(true) is called.
 * normalDeleteLogic removes a screen, moves the main-page mark if that screen held it, and
 * refreshes the grid.
 */
package cn.com.synefen.launcher;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.synefen.R;
import cn.com.synefen.dialog.AlertDialogF;

public class EditScreenAdapter extends BaseAdapter {

	private Context context;
	/**
	 * These hold the views of whichever cell getView built last; each call overwrites them, so
	 * only the listeners set up inside that call refer to a given cell.
	 */
	ImageView delIv, setMainIv, cellIv;
	LinearLayout setMainLl;
	View txtAge;
	LinearLayout cellLl, delLl;
	/**
	 * Shared by all instances; decides whether the add-screen cell at totalScreenSum - 1 is shown
	 * or collapsed.
	 */
	public static boolean isShow = true;

	public EditScreenAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Caps the count at 9: a list of 12 gives 9, and a list of 9 also gives 9.
		return (EditScreen.screens.size() < 10) ? EditScreen.screens.size() : 9;
	}

	@Override
	public Object getItem(int position) {
		return EditScreen.screens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Destination index of the last exchange; getView uses it together with isChanged and ShowItem
	 * to hide the dragged cell.
	 */
	private int holdPosition;
	private boolean isChanged = false;
	private boolean ShowItem = false;

	/**
	 * Moves the item at startPosition so it ends up at endPosition. It inserts before removing, so
	 * the removal index depends on direction. Both indexes must be valid positions in
	 * EditScreen.screens.
	 */
	public void exchange(int startPosition, int endPosition) {
		System.out.println(startPosition + "--" + endPosition);
		holdPosition = endPosition;
		Object startObject = getItem(startPosition);
		System.out.println(startPosition + "========" + endPosition);
		Log.d("ON", "startPostion ==== " + startPosition);
		Log.d("ON", "endPosition ==== " + endPosition);

		// Moving right from [A,B,C,D,E] with start 1 and end 3 inserts B at 4, giving
		// [A,B,C,D,B,E], and removing index 1 leaves [A,C,D,B,E]. Moving left with start 3 and end
		// 1 inserts D at 1, giving [A,D,B,C,D,E], and removing index 4 leaves [A,D,B,C,E].
		if (startPosition < endPosition) {

			EditScreen.screens.add(endPosition + 1, (ScreenItem) startObject);
			EditScreen.screens.remove(startPosition);

		} else {
			EditScreen.screens.add(endPosition, (ScreenItem) startObject);
			EditScreen.screens.remove(startPosition + 1);

		}
		for (int i = 0; i < EditScreen.screens.size(); i++) {
			Log.i("i", "list:" + EditScreen.screens.get(i).getPageId());
		}

		// Once set, isChanged stays true, so the hide check in getView is then governed only by
		// holdPosition and ShowItem.
		isChanged = true;
		notifyDataSetChanged();
	}

	public void showDropItem(boolean showItem) {
		ShowItem = showItem;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is ignored, so visibility set on
		// one position never carries over to another.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.edit_screen_item, null);
		delIv = (ImageView) convertView.findViewById(R.id.del_edit_screenf);
		setMainIv = (ImageView) convertView.findViewById(R.id.set_mian_screen);
		setMainLl = (LinearLayout) convertView
				.findViewById(R.id.set_mian_screen_ll);
		txtAge = convertView.findViewById(R.id.txt_userAge);
		cellIv = (ImageView) convertView.findViewById(R.id.cell_item);
		cellLl = (LinearLayout) convertView
				.findViewById(R.id.edit_screen_cell_ll);
		// The cell height is derived from the display height: 1280 px becomes 1024 after the 0.8
		// factor, and the layout gets a quarter of that, 256 px.
		int cellHeight = (int) (getCellHeight() * 0.8);
		cellLl.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, cellHeight / 4));
		delLl = (LinearLayout) convertView
				.findViewById(R.id.del_edit_screenf_ll);
		// 设置背景图片
		cellIv.setImageBitmap(EditScreen.screens.get(position).getThumbnail());
		if (position == EditScreen.totalScreenSum - 1) {
			if (isShow) {
				convertView.setVisibility(View.VISIBLE);
			} else {
				convertView.setVisibility(View.GONE);
			}
			txtAge.setVisibility(View.VISIBLE);
			delIv.setVisibility(View.INVISIBLE);
			setMainLl.setVisibility(View.INVISIBLE);
		}

		/*
		 * 看看哪个是默认主屏幕
		 */
		if (EditScreen.screens.get(position).getPageId().trim().equals(EditScreen.MainPage
				+ "")) {
			Drawable mainMark = context.getResources().getDrawable(
					(R.drawable.edit_screen_item_main_chose));
			setMainIv.setBackgroundDrawable(mainMark);
		}

		delIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/*
				 * 判断是否为空是要删除
				 */
				if (EditScreen.screens.get(position).hasContent) {
					AlertDialogF.Builder builder = new AlertDialogF.Builder(
							context);
					builder.setMessage("确定要删除此非空白屏幕吗？");
					builder.setTitle("删除");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									normalDeleteLogic(position);
								}
							});

					builder.create(R.style.FetionTheme_Dialog_Alert).show();
				} else {
					normalDeleteLogic(position);
				}
			}

		});

		/*
		 * 设置为主屏幕的点击事件
		 */
		setMainLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditScreen.MainPage = EditScreen.screens.get(position).getPageId().trim();
				switch (Integer.valueOf(EditScreen.MainPage)) {
				}
				notifyDataSetChanged();
			}
		});

		// Keeps the drop target invisible while a drag is in progress; showDropItem(true) lets it
		// show again.
		if (isChanged && position == holdPosition && !ShowItem) {
			convertView.setVisibility(View.INVISIBLE);
		}
		/*
		 * 最多放10个屏幕
		 */
		if (position == 9) {
			convertView.setVisibility(View.GONE);
		}

		/*
		 * 当前只剩下台一个屏幕的时候前面的小屏幕右上角的“删除按钮”消失
		 */
		if (EditScreen.totalScreenSum == 2) {
			delIv.setVisibility(View.INVISIBLE);
			delIv.setClickable(false);
		}

		/*
		 * 最后一个屏幕--添加屏幕按钮，不让他有点击反应
		 */
		if (position == EditScreen.totalScreenSum - 1) {
			delIv.setClickable(false);
			setMainLl.setClickable(false);
			cellIv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private int getCellHeight() {
		return ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight();
	}

	/**
	 * When the deleted screen is the main page, the mark moves to index 0, or to index 1 when
	 * index 0 itself is deleted, so at least two items must exist.
	 */
	protected void normalDeleteLogic(int position) {
		/*
		 * 先判断如果是默认屏幕的话，那就先改变里面的一个屏幕的为默认屏幕
		 */

		if (EditScreen.MainPage.equals(EditScreen.screens.get(position).getPageId().trim())
				&& position != 0) {
			EditScreen.MainPage = EditScreen.screens.get(0).getPageId();

			Log.i("i",
					"resetMainPageId=" + EditScreen.pageIds.get(0));
		} else if (EditScreen.MainPage.equals(EditScreen.screens.get(position).getPageId()
				.trim()) && position == 0) {
			EditScreen.MainPage = EditScreen.screens.get(1).getPageId();
		}
		// 首先移除集合中数据
		ScreenItem removedItem = EditScreen.screens.remove(position);

		// 移除当前屏幕所有配置项
		EditScreen.pageIds.remove(removedItem.getPageId());

		// 修改总屏幕数
		EditScreen.totalScreenSum = EditScreen.screens.size();

		// 通知界面即时刷新
		notifyDataSetChanged();
	}

	/**
	 * Replaces the context used for inflating, resources, dialogs and display size, then redraws
	 * every cell.
	 */
	public void notifyAllDate(Context context) {
		this.context = context;
		notifyDataSetChanged();
	}
}
