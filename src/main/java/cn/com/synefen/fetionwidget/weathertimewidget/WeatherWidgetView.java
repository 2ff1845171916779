/*
 * Home-screen view showing the time as digit images, the date and weekday, and the current weather
 * with city and temperature range. The factory inflates it and starts WeatherUpdatedService, whose
 * WEATHER_UPDATE broadcasts feed updateWeather. When a broadcast lacks data or none has arrived,
 * the view reads the same "weather_sp" preferences the service writes. Child views are looked up
 * in onFinishInflate, and time and weather receivers live from onAttachedToWindow to
 * onDetachedFromWindow. Tapping a digit opens a clock, tapping the date opens a calendar, and a
 * long press goes to the parent.
 */
package cn.com.synefen.fetionwidget.weathertimewidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.synefen.R;
import cn.com.synefen.fetionwidget.weathertimewidget.util.ClockAndCalendarIntents;
import cn.com.synefen.fetionwidget.weathertimewidget.util.TimeFormatter;
import cn.com.synefen.launcher.DensityUtil;

public class WeatherWidgetView extends RelativeLayout implements View.OnClickListener,
		View.OnLongClickListener {

	private static final String TAG = "WeatherWidgetView";

	private boolean DEBUG = false;

	private Context mContext;


	// 每一位时间的图标
	private ImageView time1;
	private ImageView time2;
	private ImageView time3;
	private ImageView time4;
	private ImageView time5;

	// 日期、星期、城市
	private TextView date;
	private TextView week;
	private TextView city;

	private ImageView weatherImg;

	// 天气的描述、温度
	private TextView weatherDes;
	private TextView weatherTemp;

	/**
	 * Standard digit size of 31×42 dp in pixels. It is created in onFinishInflate, so setTimeImage
	 * must not run before inflation finishes.
	 */
	private LinearLayout.LayoutParams lp;

	private TimeUpdatedReceiver timeChangedReceiver;

	/*
	 * widget view 初始化
	 */
	public WeatherWidgetView(Context context) {
		this(context, null);
	}

	public WeatherWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setWillNotCacheDrawing(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		setOnLongClickListener(this);

		time1 = (ImageView) findViewById(R.id.time1);
		time1.setOnClickListener(this);

		time2 = (ImageView) findViewById(R.id.time2);
		time2.setOnClickListener(this);

		time3 = (ImageView) findViewById(R.id.time3);
		time3.setOnClickListener(this);

		time4 = (ImageView) findViewById(R.id.time4);
		time4.setOnClickListener(this);

		time5 = (ImageView) findViewById(R.id.time5);
		time5.setOnClickListener(this);

		date = (TextView) findViewById(R.id.widget_date);
		date.setOnClickListener(this);
		week = (TextView) findViewById(R.id.widget_week);
		city = (TextView) findViewById(R.id.widget_city);
		weatherDes = (TextView) findViewById(R.id.widget_weather_description);
		weatherTemp = (TextView) findViewById(R.id.widget_weather_temperature);
		weatherImg = (ImageView) findViewById(R.id.widget_weather_pic);

		lp = new LinearLayout.LayoutParams(DensityUtil.dipToPx(mContext, 31.0F),
				DensityUtil.dipToPx(mContext, 42.0F));

		// Fills the weather area from the saved preferences right away, before any broadcast
		// arrives.
		updateWeather(null);
	}

	/*
	 * 时间更新
	 */

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

		// Shows the time immediately, since ACTION_TIME_TICK only arrives at the next minute
		// change.
		updateTimeAndDate();

		timeChangedReceiver = new TimeUpdatedReceiver();
		mContext.registerReceiver(timeChangedReceiver, filter);
		// weather updates are taken while attached, so a widget that is removed or never shown keeps no receiver
		mContext.registerReceiver(receiver, new IntentFilter("cn.com.synefen.widget.action.WEATHER_UPDATE"));
		Log.i("", "mContext.registerReceiver(timeChangedReceiver, filter)");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Mirrors the two registrations in onAttachedToWindow; unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		mContext.unregisterReceiver(timeChangedReceiver);
		mContext.unregisterReceiver(receiver);
		Log.i("", "mContext.unregisterReceiver(timeChangedReceiver)");
	}

	/**
	 * Minute ticks, clock changes and time-zone changes are all handled by redrawing the time,
	 * date and weekday.
	 */
	class TimeUpdatedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateTimeAndDate();
			Log.e(TAG, "onReceive  time update action : " + intent.toString());
		}

	}

	private void updateTimeAndDate() {
		updateTime();
		date.setText(TimeFormatter.formatDate("M月d日"));
		week.setText(TimeFormatter.formatDate("EEEE"));
	}

	/*
	 * 天气更新
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (DEBUG)
				Log.e(TAG,  "kai : onReceive     intent = " + intent.getAction());

			String action = intent.getAction();

			if (action.equals("cn.com.synefen.widget.action.WEATHER_UPDATE")) {
				updateWeather(intent);
			}
		}
	};

	/**
	 * Resolves values in order: broadcast extras first, then the preferences if the intent is null
	 * or lacks the city, the description or the high temperature. A missing low temperature alone
	 * does not trigger the fallback.
	 */
	private void updateWeather(Intent intent) {

		SharedPreferences prefs = mContext.getSharedPreferences("weather_sp",
				Context.MODE_PRIVATE);
		String cityText = "";
		String weatherDescriptionText = "";
		int weatherImg = R.drawable.weather_widget_default;
		String theHighestTemperature = "";
		String theLowestTemperature = "";
		if (intent != null) {
			cityText = intent.getStringExtra("cityName");
			weatherDescriptionText = intent.getStringExtra("weatherDescPart");
			theHighestTemperature = intent.getStringExtra("topTemp");
			theLowestTemperature = intent.getStringExtra("lowTemp");
			weatherImg = intent.getIntExtra("smallWeatherImgId",
					R.drawable.weather_widget_default);

			if (cityText != null && weatherDescriptionText != null
					&& theHighestTemperature != null) {

			} else {
				cityText = prefs.getString("cityName", "");
				weatherDescriptionText = prefs.getString("weatherDescPart", "");
				theHighestTemperature = prefs.getString("topTemp", "");
				theLowestTemperature = prefs.getString("lowTemp", "");
				weatherImg = prefs.getInt("smallWeatherImgId",
						R.drawable.weather_widget_default);
			}
		} else{
			cityText = prefs.getString("cityName", "");
			weatherDescriptionText = prefs.getString("weatherDescPart", "");
			theHighestTemperature = prefs.getString("topTemp", "");
			theLowestTemperature = prefs.getString("lowTemp", "");
			weatherImg = prefs.getInt("smallWeatherImgId",
					R.drawable.weather_widget_default);
		}

		// An empty description means there is no usable weather, so everything else is blanked and
		// the default image is shown, even if a city was present.
		if (weatherDescriptionText.equals("")) {
			theHighestTemperature = "";
			theLowestTemperature = "";
			cityText = "";
			weatherImg = R.drawable.weather_widget_default;
		}

		// this. is needed because the local int weatherImg shadows the ImageView field.
		this.weatherImg.setImageResource(weatherImg);
		city.setText(cityText);
		weatherDes.setText(weatherDescriptionText);
		// Shows the high temperature, then "～" and the low only when a low is present. For
		// example, "25" and "18" give "25～18", and "25" alone gives "25".
		weatherTemp.setText(theHighestTemperature
				+ (theLowestTemperature == null || theLowestTemperature.equals("") ? "" : "～" + theLowestTemperature));

	}



	/*
	 * 工厂方法
	 */
	public static WeatherWidgetView createWeatherWidgetView(Context context,
			ViewGroup root, LayoutInflater layoutInflater) {
		// attachToRoot is false, so root only supplies layout params and the caller adds the view.
		// startService on an already running service only delivers another onStartCommand, not a
		// second onCreate.
		WeatherWidgetView view = (WeatherWidgetView) layoutInflater.inflate(
				R.layout.appwidget_weathertime_test, root, false);
		context.startService(new Intent(context, WeatherUpdatedService.class));
		return view;
	}

	/*
	 * 长按监听
	 */
	@Override
	public boolean onLongClick(View view) {
		// hands the long press on to the host that holds the widget (calling its own would recurse)
		return getParent() instanceof View && ((View) getParent()).performLongClick();
	}





	/*
	 * 时钟图标的变化
	 */
	private void setTimeImage(ImageView img_ctrl, char ch) {
		// Resets to the standard width first, so a view that last showed the narrower '1' (18 dp)
		// regains full width. A non-digit character gets the reset size but keeps its old
		// background.
		img_ctrl.setLayoutParams(lp);
		if (ch == '0') {
			img_ctrl.setBackgroundResource(R.drawable.time0);
		} else if (ch == '1') {
			img_ctrl.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil
					.dipToPx(mContext, 18.0F), DensityUtil
					.dipToPx(mContext, 42.0F)));
			img_ctrl.setBackgroundResource(R.drawable.time1);
		} else if (ch == '2') {
			img_ctrl.setBackgroundResource(R.drawable.time2);
		} else if (ch == '3') {
			img_ctrl.setBackgroundResource(R.drawable.time3);
		} else if (ch == '4') {
			img_ctrl.setBackgroundResource(R.drawable.time4);
		} else if (ch == '5') {
			img_ctrl.setBackgroundResource(R.drawable.time5);
		} else if (ch == '6') {
			img_ctrl.setBackgroundResource(R.drawable.time6);
		} else if (ch == '7') {
			img_ctrl.setBackgroundResource(R.drawable.time7);
		} else if (ch == '8') {
			img_ctrl.setBackgroundResource(R.drawable.time8);
		} else if (ch == '9') {
			img_ctrl.setBackgroundResource(R.drawable.time9);
		}

	}

	/**
	 * Updates four of the five digit views; time3 is not touched. "09:41" maps to 0, 9, 4, 1, and
	 * the four-character "9:41" gets a leading '0' to show the same digits. Any other length
	 * changes nothing.
	 */
	private void updateTime() {

		String time = TimeFormatter.formatCurrentTime(mContext);
		char[] chars = time.toCharArray();

		if (time.length() == 5) {
			setTimeImage(time1, chars[0]);
			setTimeImage(time2, chars[1]);
			setTimeImage(time4, chars[3]);
			setTimeImage(time5, chars[4]);
		} else if (time.length() == 4) {
			setTimeImage(time1, '0');
			setTimeImage(time2, chars[0]);
			setTimeImage(time4, chars[2]);
			setTimeImage(time5, chars[3]);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 点击时钟图标启动时钟程序
		case R.id.time1:
		case R.id.time2:
		case R.id.time3:
		case R.id.time4:
		case R.id.time5:
			// Launch failures, such as no activity for the intent, are caught and printed rather
			// than propagated.
			try {
				mContext.startActivity(ClockAndCalendarIntents
						.getClockIntent(mContext));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 点击日期启动日历
		case R.id.widget_date:
			try {
				mContext.startActivity(ClockAndCalendarIntents
						.getCalendarIntent(mContext));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

}
