/*
 * Contact entry field that shows each participant as a capsule image over the name text, backed by
 * parallel lists of user ids and names. setUserName builds the capsules into a shared builder. A
 * tap while collapsed expands the field to show them, and a tap while expanded removes the capsule
 * whose right end is near the touch. Delete removes the capsule that ends at the cursor. Losing
 * focus collapses the field to one line of joined names. Removals work on both lists by capsule
 * index, so the lists and the span order must stay aligned.
 */
package cn.com.synefen.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Annotation;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.synefen.R;

import java.util.ArrayList;

/**
 * 成员输入框，以图片形式显示联系人昵称列表
 */
public class ParticipantEditText extends EditText {

    /**
     * Suffix placed after the participant count when the collapsed text is cut short.
     */
    private static final String CONTACT_INFO = "位联系人";
    private final String fEllipsis = "…";
    private static final String KEY = "userid";
    // 用户User id列表
    private ArrayList<Integer> mTargets = new ArrayList<Integer>();
    // 用户昵称列表
    private ArrayList<String> mTargetNames = new ArrayList<String>();
    // 显示项的高度
    private int mItemHeightScale;
    // 联系人改变回调
    private OnParticipantCountChangeListener mParticipantCountChangeListener;
    // 标记是否处于展开状态
    private boolean mExraMode;
    // 标记是否被点击
    private boolean mActionUp;
    /**
     * Holds the capsule spans that expand() shows; setUserName appends to it, and both delete
     * paths point it at the field's current text.
     */
    private SpannableStringBuilder mTempSpannableStringBuilder = new SpannableStringBuilder();

    /**
     * Number of characters of the joined names kept in the collapsed text before the ellipsis and
     * count are added.
     */
    private static final int MAX_NAME_LENGTH = 15;
    /**
     * Static, so every instance shares it; oneLineView resets it before each use, so the += there
     * does not build up.
     */
    private static String mExtra_string = "";
    private final Context mContext;

    public ParticipantEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * 设置每个联系人项的高度
     * 
     * @param height 高度值
     */
    public void setItemScalHeight(int height) {
        // Used by expand() as the field's maximum height.
        this.mItemHeightScale = height;
    }

    /* (non-Javadoc)
     * @see android.widget.TextView#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Only ACTION_UP changes state. When collapsed, the field expands and enters expanded
        // mode; when expanded, it tries a capsule delete at the touch point. The event is reported
        // as consumed in every case.
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            if (mExraMode) {
                isTouchDelete((int) event.getX(), (int) event.getY());
                // Makes the next onScrollChanged scroll back to where it was.
                mActionUp = true;
            } else {
                expand();

                mExraMode = true;
            }
            break;
        }
        return true;
    }

    /**
     * 联系人项的扩展
     */
    public void expand() {
        // 设置最大高度
        setMaxHeight(mItemHeightScale);
        setText(mTempSpannableStringBuilder);
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        // Does not call super. After a tap in expanded mode, the first scroll change is reversed.
        // The flag is cleared before scrollTo, so the scroll change that scrollTo itself causes
        // passes through untouched.
        if (mActionUp) {
            mActionUp = false;
            scrollTo(oldHoriz, oldVert);
        }
    }

    /**
     * 清除联系人列表项
     */
    public void clearSpannable() {
        // Call this before setUserName to rebuild the list, since setUserName appends to this
        // builder rather than replacing it.
        mTempSpannableStringBuilder.clear();
    }

    /**
     * 折叠输入框，只显示一行输入框并显示联系人总数
     */
    public void oneLineView() {
        // With no names, the field is left as it is.
        if (mTargetNames.size() > 0) {
            setMaxLines(1);
            String name = mTargetNames.get(0);
            mExtra_string = "";
            // Names are joined with commas from index 1 on, and null entries are skipped. An empty
            // first name is swapped for a fixed placeholder only when a second name follows it.
            for (int i = 1; i < mTargetNames.size(); i++) {
                if (mTargetNames.get(i) != null) {
                    String targetName = mTargetNames.get(i);

                    if (name.equals("")) {
                        name = "未命名";
                    }
                    name = name + "," + targetName;

                }
            }
            Log.d("zhangsan", "name.length()==" + name.length());
            // Example: Alice, Bob, Carol and Dave join to 20 characters, so the text becomes the
            // first 15, "Alice,Bob,Carol", then the ellipsis, 4 and the suffix. The count is the
            // list size, null entries included.
            if (name.length() > MAX_NAME_LENGTH) {
                mExtra_string += fEllipsis + mTargetNames.size() + CONTACT_INFO;
                setText(name.subSequence(0, MAX_NAME_LENGTH) + mExtra_string);
            } else {
                setText(name);
            }
        }
    }

    /* (non-Javadoc)
     * @see android.view.View#onFocusChanged(boolean, int, android.graphics.Rect)
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Leaving the field collapses it and clears expanded mode, so the next tap expands it
        // again.
        if (!focused) {
            oneLineView();
            mExraMode = false;
        }
        Log.i("fetion", "onFocusChanged() focused = " + focused);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Delete removes a whole capsule when the cursor sits at the end of one. For example, with
        // capsules over [0,3) and [3,6) and the cursor at 6, the range [3,6) and list entry 1 are
        // removed. Otherwise the key falls through to normal character deletion.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            Editable editable = getText();
            int len = editable.length();
            if (len > 0) {
                CapsuleSpan[] spans;
                int start, end;
                int selectionPoint = getSelectionEnd();
                SpannableStringBuilder stringBuilder = (SpannableStringBuilder) getText();
                spans = stringBuilder.getSpans(0, length(), CapsuleSpan.class);
                int countLength = spans.length;
                int i = 0;
                for (; i < countLength; i++) {
                    start = stringBuilder.getSpanStart(spans[i]);
                    end = stringBuilder.getSpanEnd(spans[i]);
                    if (selectionPoint == end) {
                        editable.delete(start, end);

                        break;
                    }
                }
                // i differs from countLength only when the loop broke on a match.
                if (i != countLength) {
                    // Index i is used on mTargets and mTargetNames, which assumes the span order
                    // matches the list order.
                    mTargets.remove(i);
                    mTargetNames.remove(i);
                    stringBuilder.removeSpan(spans[i]);
                    // Points the shared builder at the field's text, so a later expand() shows
                    // only the capsules that remain.
                    mTempSpannableStringBuilder = stringBuilder;
                    if (mParticipantCountChangeListener != null) {
                        mParticipantCountChangeListener.onParticipantCountChanged();
                    }
                    // Consuming the key stops the default handler from deleting a further
                    // character.
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断是否删除成员
     * 
     * @param x
     * @param y
     */
    private void isTouchDelete(int x, int y) {
        CapsuleSpan[] spans;
        int start, end;
        boolean isFound = false;
        // The touch x is moved into the content area and shifted by the scroll. It is then turned
        // into a position along all lines laid end to end.
        int selectionPoint = getAbsoluteX(x - getCompoundPaddingLeft()
                + getScrollX(), y);
        mTempSpannableStringBuilder = (SpannableStringBuilder) getText();
        spans = mTempSpannableStringBuilder.getSpans(0, length(), CapsuleSpan.class);
        int countLength = spans.length;
        int i = 0;
        int maxLocationX = 0;
        int targetWidth = 0;
        for (; i < countLength; i++) {
            // maxLocationX follows each capsule's right edge in that end-to-end measure. getRight
            // moves a capsule that overruns a line to the start of the next one.
            targetWidth = spans[i].getDrawable().getIntrinsicWidth();
            maxLocationX += targetWidth;
            maxLocationX = getRight(spans[i].getDrawable().getIntrinsicWidth(), maxLocationX);
            // A hit is a touch from 40 pixels left to 10 pixels right of a capsule's right edge.
            // Example with a layout width of 300 and capsules 120 wide: the edges come out at 120,
            // 240 and, after wrapping, 420. A touch at x 100 on the second line maps to 400, which
            // is inside (380, 430), so the third capsule is removed.
            if (maxLocationX - 40 < selectionPoint && selectionPoint < maxLocationX + 10) {
                isFound = true;

                start = mTempSpannableStringBuilder.getSpanStart(spans[i]);
                end = mTempSpannableStringBuilder.getSpanEnd(spans[i]);
                getText().delete(start, end);
                break;
            }
        }
        // Same index-based removal of both list entries and the span as the Delete key path,
        // followed by the listener.
        if (isFound) {
            mTargets.remove(i);
            mTargetNames.remove(i);
            mTempSpannableStringBuilder.removeSpan(spans[i]);
            if (mParticipantCountChangeListener != null) {
                mParticipantCountChangeListener.onParticipantCountChanged();
            }
        }
    }

    /**
     * Returns x plus the index of the line under y times the layout width, or -1 before a layout
     * exists. y is first made relative to the text and the scroll.
     */
    private int getAbsoluteX(int relativeX, int relativeY) {
        relativeY = relativeY - getExtendedPaddingTop() + getScrollY();
        Layout layout = getLayout();
        if (layout == null) {
            return -1;
        }
        return relativeX + layout.getLineForVertical(relativeY)
                * layout.getWidth();
    }

    private int getLine(int itemWidth, int locationX) {
        Layout layout = getLayout();
        int maxWidth = layout.getWidth();
        int line = 1;
        if (locationX - itemWidth <= line * maxWidth) {
            return line;
        } else {
            while (locationX - itemWidth > line * maxWidth) {
                line++;
            }
        }
        return line;
    }

    /**
     * 最后一个item所在位置
     * 
     * @return
     */
    private int getRight(int itemWidth, int maxLocationX) {
        // If the capsule's right edge passes the end of its line, the capsule is treated as
        // wrapped, and its edge becomes that boundary plus its own width. Example: for a layout
        // 300 wide, an edge of 360 and a width of 120 give 420.
        int lineWidth = getLine(itemWidth, maxLocationX) * getLayout().getWidth();
        if (maxLocationX > lineWidth) {
            return lineWidth + itemWidth;
        } else {
            return maxLocationX;
        }
    }

    private CharSequence toDrawableSpan(CharSequence text, String key, String value) {
        // Sets an Annotation carrying the key and value, and a CapsuleSpan over the same full
        // range, which draws the capsule in place of the text.
        SpannableString contact = new SpannableString(text);
        Annotation contactAnnotation = new Annotation(key, value);

        contact.setSpan(contactAnnotation, 0, contact.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String stringAnnotation = contact.toString();
        CapsuleSpan capsuleSpan = new CapsuleSpan(mContext, stringAnnotation);
        contact.setSpan(capsuleSpan, 0, stringAnnotation.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return contact;
    }

    /**
     * 更新成员列表
     * 
     * @param targets
     */
    public void updateTargets(ArrayList<Integer> targets) {
        // The list is kept by reference, so capsule removals also shrink the caller's list; its
        // order must match the names.
        mTargets = targets;

    }

    /**
     * 设置成员姓名
     * 
     * @param names
     */
    public void setUserName(ArrayList<String> names) {
        // Also kept by reference. Capsule i is built from names[i], which the index-based removals
        // rely on.
        mTargetNames = names;
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);

            mTempSpannableStringBuilder.append(toDrawableSpan(name, KEY, ""));
        }
        setText(mTempSpannableStringBuilder);

    }

    /**
     * 获取联系人列表
     * 
     * @return
     */
    public ArrayList<Integer> getTargetContacts() {
        // Returns the live list, which later removals change.
        return mTargets;
    }

    /**
     * 设置联系人总数变化监听
     * 
     * @param listener
     */
    public void setParticipantCountChangeListener(OnParticipantCountChangeListener listener) {
        mParticipantCountChangeListener = listener;
    }

    /**
     * 联系人改变监听
     */
    public interface OnParticipantCountChangeListener {

        /**
         * 当联系人总数发生变化时回调
         */
        public void onParticipantCountChanged();

    }

    /**
     * Draws a participant as a snapshot of the inflated participant_item layout, with the name set
     * in capsule_left.
     */
    private class CapsuleSpan extends DynamicDrawableSpan {

        private final Resources resources;

        private final LinearLayout capsuleView;

        public CapsuleSpan(final Context context, final String text) {
            super();
            this.resources = context.getResources();
            capsuleView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.participant_item, null);
            TextView left = (TextView) capsuleView.findViewById(R.id.capsule_left);
            left.setText(text);
            // The drawing cache lets getDrawable take the layout's rendering as a bitmap.
            capsuleView.setDrawingCacheEnabled(true);
        }

        @Override
        public Drawable getDrawable() {
            // Each call measures the layout at its natural size with UNSPECIFIED specs, lays it
            // out, and wraps the cached bitmap in a new drawable bounded to that size;
            // isTouchDelete reads the capsule widths from it.
            final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            capsuleView.measure(spec, spec);
            final int width = capsuleView.getMeasuredWidth();
            final int height = capsuleView.getMeasuredHeight();
            capsuleView.layout(0, 0, width, height);
            final Bitmap viewBitmap = capsuleView.getDrawingCache();
            BitmapDrawable drawable = new BitmapDrawable(resources, viewBitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    }
}
