/*
 * Draws a half-transparent dark overlay with a clear circle of radius 130 at the view's centre,
 * for use as a crop mask. Each onMeasure pass records the spec sizes and rebuilds the mask bitmap
 * and paints. It fills the bitmap with the overlay and punches out the circle with DST_OUT; onDraw
 * only copies that bitmap onto the view. The static div helpers perform BigDecimal division
 * rounded half-up.
 */
package cn.com.synefen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

public class CutPhotoView extends View {

	/**
	 * The number of decimal places used by the two-argument div.
	 */
	private static final int DEF_DIV_SCALE = 10;						// 默认除法运算精度

	/*
	 * 工具与中间变量
	 */
	private Bitmap mMaskBitmap;					// 修剪的圆
	private Canvas mCanvas;
	private Paint bitmapPaint;					// 画笔(待修剪的图片)
	private Paint mCirclePaint;					// 画笔(修剪的圆)

	private int width;							// 视窗宽度
	private int height;							// 视窗高度
	private PointF center = new PointF();		// 视窗中心
	private float radius; 						// 圆的半径
	/**
	 * Twice the 130 px radius set in init.
	 */
	public static final int RENT_LENGTH = 260;	// 圆形留白的长度

	private boolean isFinishInit = false;		// 是否完成了初始化

	public CutPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CutPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CutPhotoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Uses the spec sizes, so the mask follows the size the parent offered.
		setScreenWH(widthMeasureSpec, heightMeasureSpec);
		// Runs on every measure pass, so a new mask bitmap is allocated each time.
		init();
	}

	private void setScreenWH(int widthMeasureSpec, int heightMeasureSpec) {
		width  = MeasureSpec.getSize(widthMeasureSpec);		// 获得宽度
		height = MeasureSpec.getSize(heightMeasureSpec);	// 获得高度
	}

	private void init() {
		// 设置控件的中心和半径
		center.x = (float) div(width, 2);
		center.y = (float) div(height, 2);
		radius = 130;

		// 未给出尺寸时（如UNSPECIFIED）至少建1像素的遮罩
		mMaskBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);

		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setDither(true);
		// DST_OUT clears the destination pixels where the circle is drawn, leaving those pixels
		// transparent.
		mCirclePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		// 准备内存中画布
		mCanvas = new Canvas();
		mCanvas.setBitmap(mMaskBitmap);
		mCanvas.drawColor(0x7f000000);	// 画布设置为半透明遮盖
		mCanvas.drawCircle(center.x, center.y, radius, mCirclePaint);	// 画圆(将圆形的背景设置为透明)		

	}
	/**
	 * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
	 *
	 * @param dividend  		被除数
	 * @param divisor  			除数
	 * @return 					两个参数的商
	 */
	public static double div(double dividend, double divisor) {
		return div(dividend, divisor, DEF_DIV_SCALE);
	}

	/**
	 * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
	 *
	 * @param dividend 			被除数
	 * @param divisor  			除数
	 * @param scale  			表示表示需要精确到小数点以后几位。
	 * @return 					两个参数的商
	 */
	public static double div(double dividend, double divisor, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		// Going through Double.toString turns 0.1 into exactly 0.1 rather than its binary
		// expansion.
		BigDecimal b1 = new BigDecimal(Double.toString(dividend));
		BigDecimal b2 = new BigDecimal(Double.toString(divisor));
		// Rounds half-up at scale places, so div(1, 3) gives 0.3333333333. A zero divisor throws
		// ArithmeticException.
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mMaskBitmap, 0, 0, bitmapPaint);	// 将遮罩画到画布上
	}
}
