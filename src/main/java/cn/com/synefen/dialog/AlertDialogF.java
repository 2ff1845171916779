/*
 * Builds a bottom-anchored alert dialog from one fixed layout that has a title row, a middle
 * region and a button row. Builder gathers settings into an AlertParams. create(int) makes the
 * dialog with the given theme and stretches its window to the display width. AlertParams.apply
 * then fills each region and makes visible the ones that have content, and only after that are the
 * cancel and key listeners set. The middle shows a message, or a list that hides the message, or a
 * custom view that takes over the container. Button taps call the stored listener and dismiss the
 * dialog, and show() always moves the window to the bottom edge first.
 */
package cn.com.synefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.synefen.R;

import java.util.HashSet;
import java.util.Set;

public class AlertDialogF extends Dialog {

    /**
     * Title row; apply either fills its icon and text or replaces all of its children with a
     * custom title view.
     */
    private final LinearLayout mLinearLayoutTop;

    private final ImageView mImageViewTitleIcon;

    private final TextView mTextViewTitle;

    /**
     * Message text; apply hides it whenever any list content is set.
     */
    private final TextView mTextViewMiddle;

    /**
     * List for items, cursor rows or a supplied adapter; setupListView installs its adapter and
     * click handling, and setDialogHeight reads its item count.
     */
    private final ListView mListViewMiddle;

    /**
     * Middle container; a custom view from setView replaces everything in it.
     */
    private final LinearLayout mLinearLayoutMiddle;

    private final LinearLayout mLinearLayoutBottom;

    /**
     * Negative button; mButtonMiddle is the neutral one and mButtonRight the positive one, as
     * wired in apply.
     */
    private final Button mButtonLeft;

    private final Button mButtonMiddle;

    private final Button mButtonRight;

    /**
     * apply hides this when there is neither a title nor an icon.
     */
    private final View mTopDivider;

    /**
     * Uses a fixed style. Both constructors inflate the same layout and look up every region view
     * here, so the final fields are ready before apply or any setter touches them.
     */
    public AlertDialogF(Context context) {
        super(context, R.style.FetionTheme_Dialog_Alert_BgNoDark);

        setContentView(R.layout.dialog_alert);
        /* 标题部分 */
        mLinearLayoutTop = (LinearLayout) findViewById(R.id.linearlayout_top);
        mImageViewTitleIcon = (ImageView) findViewById(R.id.imageview_title_icon);
        mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        /* 中间部分 */
        mLinearLayoutMiddle = (LinearLayout) findViewById(R.id.linearlayout_middle);
        mTextViewMiddle = (TextView) findViewById(R.id.textview_middle);
        mListViewMiddle = (ListView) findViewById(R.id.listview_middle);
        /* 按钮部分 */
        mLinearLayoutBottom = (LinearLayout) findViewById(R.id.linearlayout_bottom);
        mButtonLeft = (Button) findViewById(R.id.button_left);
        mButtonMiddle = (Button) findViewById(R.id.button_middle);
        mButtonRight = (Button) findViewById(R.id.button_right);

        mTopDivider = findViewById(R.id.top_divider);
    }

    /**
     * Same setup with a caller-chosen theme; Builder.create always goes through this constructor.
     */
    public AlertDialogF(Context context, int dialogTheme) {
        super(context, dialogTheme);

        setContentView(R.layout.dialog_alert);
        /* 标题部分 */
        mLinearLayoutTop = (LinearLayout) findViewById(R.id.linearlayout_top);
        mImageViewTitleIcon = (ImageView) findViewById(R.id.imageview_title_icon);
        mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        /* 中间部分 */
        mLinearLayoutMiddle = (LinearLayout) findViewById(R.id.linearlayout_middle);
        mTextViewMiddle = (TextView) findViewById(R.id.textview_middle);
        mListViewMiddle = (ListView) findViewById(R.id.listview_middle);
        /* 按钮部分 */
        mLinearLayoutBottom = (LinearLayout) findViewById(R.id.linearlayout_bottom);
        mButtonLeft = (Button) findViewById(R.id.button_left);
        mButtonMiddle = (Button) findViewById(R.id.button_middle);
        mButtonRight = (Button) findViewById(R.id.button_right);

        mTopDivider = findViewById(R.id.top_divider);
    }

    /**
     * 当列表项数达到或超过指定数量时，设定对话框的高度
     */
    public void setDialogHeight(int maxCount) {
        // Acts only once a list adapter exists, so it must be called after create has applied the
        // params. The window is then given a fixed height from a dimension resource. For example,
        // maxCount 5 with 7 items fixes the height, while 3 items leave the height as it was.
        if (mListViewMiddle != null && mListViewMiddle.getAdapter() != null
                && mListViewMiddle.getAdapter().getCount() >= maxCount) {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // getDimension returns pixels as a float, truncated to int here.
            lp.height = (int) getContext().getResources().getDimension(
                    R.dimen.alert_dialog_textview_height_max);
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void show() {
        // Gravity and window animation are set on every call before super.show, so the dialog
        // always opens anchored to the bottom edge.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        super.show();
    }

    /**
     * Colors all three buttons whether shown or not, and returns the dialog so calls can be
     * chained.
     */
    public Dialog setButtonTextColor(int textColor) {
        if (mButtonLeft != null) {
            mButtonLeft.setTextColor(textColor);
        }
        if (mButtonMiddle != null) {
            mButtonMiddle.setTextColor(textColor);
        }
        if (mButtonRight != null) {
            mButtonRight.setTextColor(textColor);
        }
        return this;
    }

    /**
     * Plain holder for everything the Builder collects; nothing reaches the views until apply is
     * called with the dialog.
     */
    private static class AlertParams {

        public final Context context;

        public final LayoutInflater inflater;

        /**
         * Callback that receives the dialog's ListView.
         */
        public interface ListViewCallback {
            /**
             * Called before the adapter is set on the ListView.
             */
            void onListViewReady(ListView listView);
        }

        /**
         * Resource id for the title icon. The default -1 means none, and 0 counts as an icon for
         * layout but loads no image.
         */
        public int iconResId = -1;

        public Drawable icon;

        public int viewPaddingLeft;

        public int viewPaddingTop;

        public int viewPaddingRight;

        public int viewPaddingBottom;

        /**
         * Set by setView; only then is the custom view's padding overwritten with the four values
         * below.
         */
        public boolean viewSpacingSpecified = false;

        public CharSequence title;

        public View customTitleView;

        public CharSequence message;

        public boolean cancelable;

        public DialogInterface.OnCancelListener cancelListener;

        public DialogInterface.OnKeyListener keyListener;

        public DialogInterface.OnClickListener positiveButtonListener;

        public CharSequence positiveButtonText;

        public DialogInterface.OnClickListener negativeButtonListener;

        public CharSequence negativeButtonText;

        public DialogInterface.OnClickListener neutralButtonListener;

        public CharSequence neutralButtonText;

        /**
         * Item labels for plain, single-choice or multi-choice lists; the cursor branches read
         * labels from labelColumn instead.
         */
        public CharSequence[] items;

        public ListAdapter adapter;

        public DialogInterface.OnClickListener itemClickListener;

        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;

        public ListViewCallback listViewCallback;

        public AdapterView.OnItemSelectedListener itemSelectedListener;

        /**
         * Per-item check state for a multi-choice list; it is read when rows are built and updated
         * by item taps.
         */
        public boolean[] checkedItems;

        public View view;

        public boolean isSingleChoice;

        public boolean isMultiChoice;

        /**
         * Once a cursor is set, rows come from CursorAdapter subclasses whatever items or adapter
         * hold.
         */
        public Cursor cursor;

        /**
         * Column names read by the cursor adapters; isCheckedColumn is read only in multi-choice
         * mode.
         */
        public String labelColumn;

        public String isCheckedColumn;

        /**
         * Index of the initially checked single-choice row; -1 matches no row, so nothing starts
         * checked.
         */
        public int checkedItem = -1;

        /**
         * cancelable starts true, so a dialog can be cancelled unless the Builder says otherwise.
         */
        public AlertParams(final Context context) {
            this.context = context;
            this.cancelable = true;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Fills the dialog in a fixed order: title, then middle content, then buttons. Order
         * matters in the middle. The message is set first, list content then hides it, and a
         * custom view last empties the middle container and takes its place.
         */
        public void apply(final AlertDialogF dialog) {
            // 构建标题
            if (customTitleView != null) // 自定义标题
            {
                dialog.mLinearLayoutTop.removeAllViews();
                dialog.mLinearLayoutTop.addView(customTitleView);
            } else {
                // Any non-null title counts, even an empty one.
                final boolean hasTitle = title != null;
                final boolean hasIcon = icon != null || this.iconResId >= 0;
                // With neither title nor icon only the divider is hidden; the title row's own
                // visibility stays as the layout set it.
                if (!hasTitle && !hasIcon) {
                    dialog.mTopDivider.setVisibility(View.GONE);
                } else // 默认标题
                {
                    // 构建文字标题
                    if (hasTitle) {
                        dialog.mTextViewTitle.setText(title);
                        dialog.mTextViewTitle.setVisibility(View.VISIBLE);
                    }
                    // 构建图标标题
                    if (icon != null) {
                        dialog.mImageViewTitleIcon.setImageDrawable(this.icon);
                        dialog.mImageViewTitleIcon.setVisibility(View.VISIBLE);
                    }
                    // For example, iconResId 0 passes the outer check, so hasIcon was true and the
                    // row is shown, but the inner check loads no image. A positive id loads over
                    // any drawable set just above.
                    if (this.iconResId >= 0) {
                        if (iconResId > 0) {
                            dialog.mImageViewTitleIcon.setImageResource(iconResId);
                            dialog.mImageViewTitleIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    dialog.mLinearLayoutTop.setVisibility(View.VISIBLE);
                }
            }

            // 构建中间部分
            if (message != null) {
                dialog.mTextViewMiddle.setText(message);
                dialog.mTextViewMiddle.setVisibility(View.VISIBLE);
            }
            // Any one of the three list sources wins over the message text.
            if (items != null || cursor != null || adapter != null) {
                dialog.mTextViewMiddle.setVisibility(View.GONE);
                setupListView(dialog);
                dialog.mListViewMiddle.setVisibility(View.VISIBLE);
            }
            if (view != null) {
                dialog.mLinearLayoutMiddle.removeAllViews();
                dialog.mLinearLayoutMiddle.addView(view);
                // 设置空白
                if (this.viewSpacingSpecified) {
                    view.setPadding(viewPaddingLeft, viewPaddingTop, viewPaddingRight, viewPaddingBottom);
                }
            }

            // 构建按钮
            if (positiveButtonText != null || negativeButtonText != null
                    || neutralButtonText != null) {
                if (positiveButtonText != null) {
                    // Positive maps to the right button, negative to the left and neutral to the
                    // middle.
                    dialog.mButtonRight.setText(positiveButtonText);
                    dialog.mButtonRight.setVisibility(View.VISIBLE);
                    dialog.mButtonRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener runs first and dismiss second, so the callback sees the
                            // dialog still showing.
                            if (AlertParams.this.positiveButtonListener != null) {
                                AlertParams.this.positiveButtonListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                            dialog.dismiss();
                        }
                    });
                }
                if (negativeButtonText != null) {
                    dialog.mButtonLeft.setText(negativeButtonText);
                    dialog.mButtonLeft.setVisibility(View.VISIBLE);
                    dialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AlertParams.this.negativeButtonListener != null) {
                                AlertParams.this.negativeButtonListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                            dialog.dismiss();
                        }
                    });
                }
                if (neutralButtonText != null) {
                    dialog.mButtonMiddle.setText(neutralButtonText);
                    dialog.mButtonMiddle.setVisibility(View.VISIBLE);
                    dialog.mButtonMiddle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the other two buttons, the neutral button dismisses before
                            // calling its listener.
                            dialog.dismiss();
                            if (AlertParams.this.neutralButtonListener != null) {
                                AlertParams.this.neutralButtonListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEUTRAL);
                            }
                        }
                    });
                }

                dialog.mLinearLayoutBottom.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Chooses an adapter from the mode flags and data: multi-choice with or without a cursor,
         * single-choice with or without a cursor, a supplied adapter, or a plain ArrayAdapter. It
         * then hands the ListView to the callback, installs the adapter and wires item clicks. A
         * supplied adapter is used only when there is no cursor and multi-choice is off.
         */
        private void setupListView(final AlertDialogF dialog) {
            final ListView listView = dialog.mListViewMiddle;
            ListAdapter adapter;
            if (isMultiChoice) {
                if (cursor == null) // 非游标多选
                {
                    // Each row's checkbox mirrors checkedItems at the same index, so checkedItems
                    // must be at least as long as items.
                    adapter = new BaseAdapter() {
                        @Override
                        public int getCount() {
                            return items.length;
                        }

                        @Override
                        public Object getItem(int position) {
                            return items[position];
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {

                            // A fresh row is inflated on every call and convertView is ignored, so
                            // no checkbox state carries over between rows.
                            final View view = inflater.inflate(
                                    R.layout.dialog_alert_select_dialog_multichoice, parent, false);
                            final TextView textView = (TextView) view
                                    .findViewById(R.id.textview_item);
                            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_item);

                            textView.setText(items[position]);
                            checkBox.setChecked(checkedItems[position]);
                            return view;
                        }
                    };
                } else // 游标多选
                {
                    // Labels come from labelColumn and the check state from isCheckedColumn, read
                    // as an int where only 1 means checked.
                    adapter = new CursorAdapter(context, cursor, false) {
                        private final int mLabelIndex;

                        private final int mIsCheckedIndex;
                        {
                            // getColumnIndexOrThrow throws IllegalArgumentException if either
                            // column is missing, so a bad column name fails while the adapter is
                            // being built.
                            final Cursor cursor = getCursor();
                            mLabelIndex = cursor.getColumnIndexOrThrow(labelColumn);
                            mIsCheckedIndex = cursor.getColumnIndexOrThrow(isCheckedColumn);
                        }

                        @Override
                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            // Row views are created here and may be reused; bindView fills them
                            // from the cursor's current row.
                            return inflater.inflate(R.layout.dialog_alert_select_dialog_multichoice, parent,
                                    false);
                        }

                        @Override
                        public void bindView(View view, Context context, Cursor cursor) {
                            final TextView textView = (TextView) view
                                    .findViewById(R.id.textview_item);
                            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_item);

                            textView.setText(cursor.getString(mLabelIndex));
                            checkBox.setChecked(cursor.getInt(mIsCheckedIndex) == 1);
                        }
                    };
                }
            } else {
                // Row layout for both plain and single-choice lists; only the single-choice one is
                // searched for a radio button below.
                int layout = isSingleChoice ? R.layout.dialog_alert_select_dialog_singlechoice
                        : R.layout.dialog_alert_select_dialog_item;
                if (cursor == null) // 非游标单选
                {
                    // When no cursor is set, a supplied adapter takes precedence over items.
                    if (this.adapter != null) {
                        adapter = this.adapter;
                    } else if (isSingleChoice) // 对话框内部实现单选
                    {
                        // Keeps one radio button checked across rows: temp is the last checked
                        // button, and temps collects buttons bound as checked from mCheckStates,
                        // which are cleared on the first new check. Each check is recorded in
                        // mCheckStates, so rebuilt rows show the current pick.
                        adapter = new BaseAdapter() {
                            CompoundButton temp;

                            Set<CompoundButton> temps;
                            // Holds the checked position; at most one key remains, since each new
                            // check clears the map first.
                            SparseBooleanArray mCheckStates = new SparseBooleanArray(items.length);
                            {
                                // With checkedItem -1 this stores key -1, which no row position
                                // matches.
                                mCheckStates.put(checkedItem, true);
                            }

                            @Override
                            public int getCount() {
                                return items.length;
                            }

                            @Override
                            public Object getItem(int position) {
                                return items[position];
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                final View view = inflater.inflate(layout, parent, false);
                                final TextView textView = (TextView) view
                                        .findViewById(R.id.textview_item);
                                final RadioButton button = (RadioButton) view
                                        .findViewById(R.id.radiobutton_item);

                                // The listener is attached before setChecked below, so binding a
                                // checked row fires it too. Trace with checkedItem 2: binding row
                                // 2 adds its button to temps and clears temp, then setChecked
                                // fires the listener and makes that button temp. Tapping row 4
                                // checks its button; the listener unchecks every button in temps,
                                // drops temps and records 4. Tapping row 1 next finds no temps, so
                                // it unchecks temp (row 4's button) and records 1. Unchecking
                                // fires the listener with false, which is ignored.
                                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView,
                                            boolean isChecked) {
                                        if (isChecked) {
                                            if (temp != null && temps != null && temps.size() > 0) {
                                                for (CompoundButton button : temps) {
                                                    button.setChecked(false);
                                                }
                                                temps.clear();
                                                temps = null;
                                            } else if (temp != null) {
                                                temp.setChecked(false);
                                            }
                                            temp = buttonView;
                                            mCheckStates.clear();
                                            mCheckStates.put(position, true);
                                        }
                                    }
                                });
                                textView.setText(items[position]);
                                // SparseBooleanArray.get returns false for positions never stored.
                                boolean checked = mCheckStates.get(position);
                                if (checked) {
                                    if (temps == null) {
                                        temps = new HashSet<>();
                                    }
                                    temps.add(button);
                                    // Clearing temp makes the setChecked below skip both uncheck
                                    // branches, so binding the checked row never unchecks
                                    // anything; the listener then stores this button as temp.
                                    temp = null;
                                }
                                button.setChecked(checked);
                                return view;
                            }
                        };
                    } else {
                        // Plain list: ArrayAdapter puts each item's text into the row's
                        // textview_item.
                        adapter = new ArrayAdapter<CharSequence>(context, layout,
                                R.id.textview_item, items);
                    }
                } else // 游标单选
                {
                    // Cursor-backed single choice; the check logic matches the item-based adapter
                    // above, with the row position taken from the cursor.
                    adapter = new CursorAdapter(context, cursor, this.cancelable) {
                        CompoundButton temp;
                        Set<CompoundButton> temps;
                        // Field initializers run after the CursorAdapter constructor, so getCursor
                        // already returns the passed cursor, and its count sizes the state map.
                        SparseBooleanArray mCheckStates = new SparseBooleanArray(getCursor().getCount());
                        int mLabelIndex;
                        {
                            // Initialize the state. If there is a checkedItem, it will get checked
                            mCheckStates.put(checkedItem, true);

                            mLabelIndex = getCursor().getColumnIndexOrThrow(labelColumn);
                        }

                        @Override
                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            return inflater.inflate(layout, parent, false);
                        }

                        @Override
                        public void bindView(View view, Context context, Cursor cursor) {
                            final TextView textView = (TextView) view
                                    .findViewById(R.id.textview_item);
                            final RadioButton button = (RadioButton) view
                                    .findViewById(R.id.radiobutton_item);

                            // Captured at bind time, so the listener records the row this view
                            // currently shows; a reused view gets a new listener on every bind.
                            final int position = cursor.getPosition();
                            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView,
                                        boolean isChecked) {
                                    if (isChecked) {
                                        if (temp != null && temps != null && temps.size() > 0) {
                                            for (CompoundButton button : temps) {
                                                button.setChecked(false);
                                            }
                                            temps.clear();
                                            temps = null;
                                        } else if (temp != null) {
                                            temp.setChecked(false);
                                        }
                                        temp = buttonView;
                                        mCheckStates.clear();
                                        mCheckStates.put(position, true);

                                    }
                                }

                            });
                            textView.setText(cursor.getString(mLabelIndex));
                            boolean checked = mCheckStates.get(position);
                            if (checked) {
                                if (temps == null) {
                                    temps = new HashSet<>();
                                }
                                temps.add(button);
                                temp = null;
                            }
                            button.setChecked(checked);
                        }

                    };
                }
            }

            if (listViewCallback != null) {
                listViewCallback.onListViewReady(listView);
            }

            listView.setAdapter(adapter);

            // itemClickListener takes precedence; the multi-choice handler is installed only when
            // no item click listener is set.
            if (itemClickListener != null) {
                // onItemClickListener
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A single-choice tap checks the row's radio button, which drives the
                        // adapter's check listener, and leaves the dialog open. Other lists
                        // dismiss before the listener is told the position.
                        if (isSingleChoice) {
                            ((RadioButton) view.findViewById(R.id.radiobutton_item)).setChecked(true);
                        } else {
                            dialog.dismiss();
                        }
                        itemClickListener.onClick(dialog, position);
                    }
                });
            } else if (multiChoiceListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // checkbox_item is looked up in the tapped row, so this expects the
                        // multi-choice row layout.
                        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_item);
                        // The box is toggled only when checkedItems exists, and the new state is
                        // written back so rebuilt rows keep it. Otherwise the listener gets the
                        // box's unchanged state. Cursor rows rebind their check state from the
                        // cursor column, not from this array.
                        if (checkedItems != null) {
                            checkBox.toggle();
                            checkedItems[position] = checkBox.isChecked();
                        }
                        multiChoiceListener.onClick(dialog, position, checkBox.isChecked());
                    }
                });
            }

            // onItemSelectedListener
            if (itemSelectedListener != null) {
                listView.setOnItemSelectedListener(itemSelectedListener);
            }
        }
    }

    /**
     * Fluent builder: each setter only writes into its AlertParams and returns itself, and no view
     * is touched until create.
     */
    public static class Builder {

        private final AlertParams params;

        /**
         * Constructor using a context for this builder and the <code>AlertDialogF</code> it creates.
         */
        public Builder(Context context) {
            params = new AlertParams(context);
        }

        /**
         * Set the title using the given resource id.
         * 
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(int titleId) {
            // getText keeps any styling in the string resource.
            params.title = params.context.getText(titleId);
            return this;
        }

        /**
         * Set the title displayed in the {@link Dialog}.
         * 
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        /**
         * Set the message to display using the given resource id.
         * 
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMessage(int messageId) {
            params.message = params.context.getText(messageId);
            return this;
        }

        /**
         * Set the message to display.
         * 
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         * 
         * @param textId The resource id of the text to display in the positive button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            params.positiveButtonText = params.context.getText(textId);
            params.positiveButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         * 
         * @param text The text to display in the positive button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(CharSequence text,
                final DialogInterface.OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         * 
         * @param textId The resource id of the text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            params.negativeButtonText = params.context.getText(textId);
            params.negativeButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         * 
         * @param text The text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(CharSequence text,
                final DialogInterface.OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not. Default is true.
         * 
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Sets the callback that will be called if the dialog is canceled.
         * 
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            params.cancelListener = onCancelListener;
            return this;
        }

        /**
         * Sets the callback that will be called if a key is dispatched to the dialog.
         * 
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            params.keyListener = onKeyListener;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content, you will be notified of
         * the selected item via the supplied listener. This should be an array type i.e.
         * R.array.foo
         * 
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                final OnClickListener listener) {
            // getTextArray loads the labels from an array resource. Together with isSingleChoice
            // this selects the item-based radio-button adapter, where a tap checks the row and
            // passes its position to the listener without dismissing.
            params.items = params.context.getResources().getTextArray(itemsId);
            params.itemClickListener = listener;
            params.checkedItem = checkedItem;
            params.isSingleChoice = true;
            return this;
        }

        /**
         * Set a custom view in the spacer.
         * 
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setView(View view, int viewSpacingLeft, int viewSpacingTop,
                int viewSpacingRight, int viewSpacingBottom) {
            // Setting a view here also turns on explicit padding, so in apply the four values
            // overwrite the view's own padding.
            params.view = view;
            params.viewSpacingSpecified = true;
            params.viewPaddingLeft = viewSpacingLeft;
            params.viewPaddingTop = viewSpacingTop;
            params.viewPaddingRight = viewSpacingRight;
            params.viewPaddingBottom = viewSpacingBottom;
            return this;
        }

        /**
         * Creates an {@link AlertDialogF} with the arguments supplied to this builder.
         */
        public Dialog create(int dialogTheme) {
            // Uses the caller's theme, not the fixed style of the one-argument constructor.
            final AlertDialogF dialog = new AlertDialogF(params.context, dialogTheme);
            // The window width is set to the full display width before apply runs.
            WindowManager wm = (WindowManager) params.context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams layout = dialog.getWindow().getAttributes();
            layout.width = wm.getDefaultDisplay().getWidth();
            dialog.getWindow().setAttributes(layout);

            // Views are filled only now; setDialogHeight depends on the list adapter installed
            // here.
            params.apply(dialog);

            dialog.setCancelable(params.cancelable);

            // Set even when null, which leaves the dialog with no cancel listener.
            dialog.setOnCancelListener(params.cancelListener);

            // The key listener is installed only when one was given.
            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }

            return dialog;
        }
    }
}
