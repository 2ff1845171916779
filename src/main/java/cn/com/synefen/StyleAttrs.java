/*
 * Holds integer tables for reading custom view attributes: each int[] lists attribute resource ids
 * for one styleable group, and each Group_name constant is a position in that array. That position
 * is the index used to read the attribute from the TypedArray that obtainStyledAttributes returns
 * for the same array.
 */
package cn.com.synefen;

public final class StyleAttrs {
	/**
	 * Constants are listed by name, not by index, so the index values within a group jump around;
	 * the array order alone fixes which id each index reads.
	 */
	public static final class Styleable {
		/**
		 * Eight entries; the eight index constants below use positions 0 to 7 once each, so
		 * clingFocusedX = 6 reads the seventh id.
		 */
		public static final int[] AppsCustomizePagedView = {2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999};
		public static final int AppsCustomizePagedView_clingFocusedX = 6;
		public static final int AppsCustomizePagedView_clingFocusedY = 7;
		public static final int AppsCustomizePagedView_maxAppCellCountX = 0;
		public static final int AppsCustomizePagedView_maxAppCellCountY = 1;
		public static final int AppsCustomizePagedView_widgetCellHeightGap = 3;
		public static final int AppsCustomizePagedView_widgetCellWidthGap = 2;
		public static final int AppsCustomizePagedView_widgetCountX = 4;
		public static final int AppsCustomizePagedView_widgetCountY = 5;
		/**
		 * Five entries indexed 0 to 4 by the constants below; inserting an id mid-array would
		 * shift every later entry and force renumbering of those constants.
		 */
		public static final int[] CellLayout = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978};
		public static final int CellLayout_cellHeight = 1;
		public static final int CellLayout_cellWidth = 0;
		public static final int CellLayout_heightGap = 3;
		public static final int CellLayout_maxGap = 4;
		public static final int CellLayout_widthGap = 2;
		public static final int[] Cling = {2130771970};
		public static final int Cling_drawIdentifier = 0;
		/**
		 * Empty arrays with no index constants, so a TypedArray built from either holds no
		 * attributes.
		 */
		public static final int[] CustomClingText = {};
		public static final int[] CustomClingTitleText = {};
		public static final int[] DrawableStateProxyView = {2130771969};
		public static final int DrawableStateProxyView_sourceViewId = 0;
		public static final int[] Extra = {2130772027, 2130772028};
		public static final int Extra_key = 0;
		public static final int Extra_value = 1;
		/**
		 * Twenty-seven entries, with indices 0 through 26 each used by exactly one Favorite_
		 * constant below; for example Favorite_action = 11 reads the twelfth id and
		 * Favorite_className = 0 the first.
		 */
		public static final int[] Favorite = {2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026};
		public static final int Favorite_action = 11;
		public static final int Favorite_broad = 25;
		public static final int Favorite_category = 15;
		public static final int Favorite_categoryid = 21;
		public static final int Favorite_className = 0;
		public static final int Favorite_container = 2;
		public static final int Favorite_containerTitle = 26;
		public static final int Favorite_data = 18;
		public static final int Favorite_datatype = 14;
		public static final int Favorite_description = 24;
		public static final int Favorite_fetionwidgetid = 17;
		public static final int Favorite_icon = 8;
		public static final int Favorite_iconName = 23;
		public static final int Favorite_intent = 12;
		public static final int Favorite_isondesktop = 22;
		public static final int Favorite_isundeleteable = 16;
		public static final int Favorite_itemtype = 20;
		public static final int Favorite_packageName = 1;
		public static final int Favorite_screen = 3;
		public static final int Favorite_sortid = 19;
		public static final int Favorite_spanX = 6;
		public static final int Favorite_spanY = 7;
		public static final int Favorite_title = 9;
		public static final int Favorite_type = 13;
		public static final int Favorite_uri = 10;
		public static final int Favorite_x = 4;
		public static final int Favorite_y = 5;
		public static final int[] HandleView = {2130771968};
		public static final int HandleView_direction = 0;		
		public static final int[] HolographicLinearLayout = {2130771982};
		public static final int HolographicLinearLayout_sourceImageViewId = 0;
		
		/**
		 * Hotseat's two ids are also the last two entries of Workspace, so Hotseat_cellCountX = 0
		 * and Workspace_cellCountX = 1 address the same attribute through different arrays.
		 */
		public static final int[] Hotseat = {2130771972, 2130771973};
		public static final int Hotseat_cellCountX = 0;
		public static final int Hotseat_cellCountY = 1;
		/**
		 * Index constants here follow array order, not name order: marginLeft is 0 and dotsize is
		 * 1.
		 */
		public static final int[] PageControlView = {2130772031, 2130772032};
		public static final int PageControlView_dotsize = 1;
		public static final int PageControlView_marginLeft = 0;
		/**
		 * Nine entries, covered by indices 0 to 8 below.
		 */
		public static final int[] PagedView = {2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991};
		public static final int PagedView_pageLayoutHeightGap = 1;
		public static final int PagedView_pageLayoutPaddingBottom = 3;
		public static final int PagedView_pageLayoutPaddingLeft = 4;
		public static final int PagedView_pageLayoutPaddingRight = 5;
		public static final int PagedView_pageLayoutPaddingTop = 2;
		public static final int PagedView_pageLayoutWidthGap = 0;
		public static final int PagedView_pageSpacing = 6;
		public static final int PagedView_scrollIndicatorPaddingLeft = 7;
		public static final int PagedView_scrollIndicatorPaddingRight = 8;
		public static final int[] RoundAngleImageView = {2130772029, 2130772030};
		public static final int RoundAngleImageView_roundHeight = 1;
		public static final int RoundAngleImageView_roundWidth = 0;
		/**
		 * Three entries, 0 to 2, in the same order as the constant names.
		 */
		public static final int[] StrokedTextView = {2130771979, 2130771980, 2130771981};
		public static final int StrokedTextView_strokeColor = 0;
		public static final int StrokedTextView_strokeTextColor = 1;
		public static final int StrokedTextView_strokeWidth = 2;
		/**
		 * The first entry is read as defaultScreen at index 0, and cellCountX and cellCountY take
		 * indices 1 and 2.
		 */
		public static final int[] Workspace = {2130771971, 2130771972, 2130771973};
		public static final int Workspace_cellCountX = 1;
		public static final int Workspace_cellCountY = 2;
		public static final int Workspace_defaultScreen = 0;
	}
}
