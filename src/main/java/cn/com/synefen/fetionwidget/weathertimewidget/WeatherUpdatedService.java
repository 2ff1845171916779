/*
 * Background service that keeps the widget's weather current. It asks the application's location
 * client for a position, turns the reported city into a weather request, and publishes the result
 * as a WEATHER_UPDATE broadcast while saving it in the "weather_sp" preferences. Control runs from
 * alarm broadcasts through AlarmReceiver to startLocation. On LOCATION_FINISHED it goes on to
 * requestWeather, WeatherFetchTask and showWeather. When no city or no fetch result is available,
 * loadCachedWeather re-broadcasts the last saved values instead. The display fields (city,
 * descriptions, temperatures, image ids) are shared state: buildWeatherIntent or loadCachedWeather
 * fills them before they are copied into an intent and the preferences.
 */
package cn.com.synefen.fetionwidget.weathertimewidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.fetionwidget.weathertimewidget.util.ResourceLookup;
import cn.com.synefen.fetionwidget.weathertimewidget.util.WeatherClient;
import cn.com.synefen.fetionwidget.weathertimewidget.util.model.City;
import cn.com.synefen.fetionwidget.weathertimewidget.util.model.WeatherData;
import cn.com.synefen.fetionwidget.weathertimewidget.util.parser.CityListParser;

import com.baidu.location.LocationClient;

import java.util.Calendar;
import java.util.List;

import org.apache.http.ParseException;

public class WeatherUpdatedService extends Service {

	/**
	 * Gates only the log calls wrapped in "if (debugEnabled)"; the other log lines always print.
	 */
	private boolean debugEnabled = false;

	private AlarmReceiver alarmReceiver;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private String cityXmlName = "world_country_province_city.xml";
	/**
	 * Base request URL: the host comes from the "weather.server" system property when it is set,
	 * and requestWeather appends the region string after "Region=". resetWeatherUrl rebuilds the
	 * same value after each fetch.
	 */
	public String weatherUrl = System.getProperty("weather.server", "http://203.0.113.69") + "/GlobalWeatherServices/GetWeatherInfo.aspx?Version=2&Region=";

	private String cityName;
	private String weatherDescAll;
	private String weatherDescPart;
	private String temperature;

	private String lowTemp;
	private String highTemp;

	private int bigImgResId;
	private int smallImgResId;
	private int smallCurrentImgResId;

	/**
	 * Because it is ORed outside the action-and-hour test in AlarmReceiver, the first broadcast
	 * reaching that test starts a location request whatever its action or hour, and the flag is
	 * then cleared.
	 */
	private boolean firstRun = true;

	/**
	 * Counts consecutive LOCATION_FINISHED broadcasts that carry no city. A successful fetch
	 * resets it to 0, and the fourth empty result stops the service.
	 */
	private int failCount = 0;

	// 不需要将此service绑定给任何的activity，所以直接返回null，没有返回ibinder对象
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (debugEnabled)
			Log.d("WeatherUpdatedService", "kai: onCreate");

		// This is the same preference file WeatherWidgetView reads, so the keys written here must
		// match the ones it looks up.
		prefs = getSharedPreferences("weather_sp", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.synefen.widget.action.WEATHER_ALARM");
		filter.addAction("cn.com.synefen.widget.action.LOCATION_FINISHED");
		filter.addAction("cn.com.synefen.widget.action.WEATHER_ALARM_FIVE");
		alarmReceiver = new AlarmReceiver();
		// Registered before the broadcast below is sent, so this receiver gets that first
		// WEATHER_ALARM.
		registerReceiver(alarmReceiver, filter);

		Intent alarmIntent = new Intent();
		alarmIntent.setAction("cn.com.synefen.widget.action.WEATHER_ALARM");

		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// Fires an immediate WEATHER_ALARM so the first update does not wait for the alarm.
		sendBroadcast(alarmIntent);

		Calendar cal = Calendar.getInstance();
		long delayMillis = 0;
		int minute = cal.get(Calendar.MINUTE);
		// Delay to the next full hour, ignoring seconds. At minute 25, leftTime is 35, giving
		// 35*60*1000 = 2,100,000 ms. At minute 0 it waits a full 60 minutes.
		int leftTime = 60 - minute;
		delayMillis = leftTime * 60 * 1000;
		Log.i("", "delayMillis = " + delayMillis);
		// Repeats hourly from then on; AlarmReceiver only acts on ticks at hours 8, 12, 15 and 20.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + delayMillis, AlarmManager.INTERVAL_HOUR,
				pendingIntent);

		startLocation();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (debugEnabled)
			Log.d("WeatherUpdatedService", "WeatherUpdatedService    onStartCommand");

		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onDestroy() {

		if (debugEnabled)
			Log.d("WeatherUpdatedService", "kai : onDestroy");

		// Pairs with the registerReceiver in onCreate.
		unregisterReceiver(alarmReceiver);
		super.onDestroy();
	}

	/**
	 * Starts a location request whose result AlarmReceiver reads from a LOCATION_FINISHED
	 * broadcast's "city" extra. With no location client, it shows the cached weather at once.
	 */
	private void startLocation() {
		LocationClient client = ((LauncherApplication) getApplication()).locationClient;

		if (client != null) {
			((LauncherApplication) getApplication()).configureLocationClient();
			if (!client.isStarted()) {
				client.start();
			}
			client.requestLocation();
		} else {
			loadCachedWeather();
		}
	}

	/**
	 * Resolves cityName against the bundled city list and starts an asynchronous fetch, with a
	 * region of the form "<province name>.<province code>.<city name>." including the trailing
	 * dot. An unmatched city falls back to cached weather. cityName must be non-null, which
	 * AlarmReceiver checks before calling.
	 */
	private void requestWeather() {

		List<City> cities = loadCityList();
		City city = findCityByName(cityName, cities);
		if (city == null) {
			loadCachedWeather();
		} else {
			String url = weatherUrl + city.getProvince().getName() + "."
					+ city.getProvince().getCode() + "." + city.getName() + ".";
			if (debugEnabled) {
				Log.i("TAG", "kai : " + url);
			}
			WeatherFetchTask task = new WeatherFetchTask();
			task.execute(url);
		}
	}

	private List<City> loadCityList() {
		return CityListParser.parseCities(openCityXml(cityXmlName));
	}

	/**
	 * Always reads R.xml.world_country_province_city; if getting it throws, null is returned and
	 * handed to the parser.
	 */
	private XmlResourceParser openCityXml(String fileName) {
		XmlResourceParser parser = null;
		try {
			parser = getResources().getXml(R.xml.world_country_province_city);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parser;
	}

	/**
	 * Returns the first city in list order whose code occurs anywhere inside name, so the list
	 * order decides between several matches. An empty list gives null.
	 */
	private City findCityByName(String name, List<City> cities) {

		if (!cities.isEmpty()) {
			for (City potentialCity : cities) {
				if (name.contains(potentialCity.getCode())) {
					return potentialCity;
				}
			}
		}
		return null;
	}

	private void resetWeatherUrl() {
		weatherUrl = System.getProperty("weather.server", "http://203.0.113.69") + "/GlobalWeatherServices/GetWeatherInfo.aspx?Version=2&Region=";
	}

	/**
	 * doInBackground runs the fetch off the main thread, and onPostExecute then runs on the main
	 * thread, so the fields and broadcasts are handled there.
	 */
	class WeatherFetchTask extends AsyncTask<String, Void, WeatherData> {

		@Override
		protected WeatherData doInBackground(String... params) {

			WeatherData data = WeatherClient.fetchWeather(params[0]);

			// Success ends the retry sequence: the failure count restarts and any pending
			// five-minute retry is cancelled. cancelRetryAlarm returns false if no retry was ever
			// scheduled.
			if (data != null) {
				failCount = 0;
				Log.e("", "doInBackground cacelAlarm() = " + cancelRetryAlarm());
			}

			return data;
		}

		@Override
		protected void onPostExecute(WeatherData data) {

			onWeatherLoaded(data);

			super.onPostExecute(data);
		}

		/**
		 * A null result shows the saved weather rather than leaving the widget without a reply.
		 */
		protected void onWeatherLoaded(WeatherData data) {

			if (data != null) {
				resetWeatherUrl();
				showWeather(data);
			} else {
				resetWeatherUrl();
				loadCachedWeather();
			}

		}
	}

	/**
	 * buildWeatherIntent must run first, because it fills the shared fields that are then copied
	 * into both the broadcast and the preferences under the same keys; highTemp is stored as
	 * "topTemp". commit writes synchronously, so the saved values are in place before the
	 * broadcast goes out.
	 */
	private synchronized void showWeather(WeatherData data) {
		Intent intent = buildWeatherIntent(data);
		// This is the raw location string from LOCATION_FINISHED, not the name of the matched
		// City.
		intent.putExtra("cityName", cityName);
		intent.putExtra("weatherDescAll", weatherDescAll);
		intent.putExtra("weatherDescPart", weatherDescPart);
		intent.putExtra("temperature", temperature);
		intent.putExtra("topTemp", highTemp);
		intent.putExtra("lowTemp", lowTemp);
		intent.putExtra("bigWeatherImgId", bigImgResId);
		intent.putExtra("smallWeatherImgId", smallImgResId);
		intent.putExtra("smllWeatherImgIdForCurrent3", smallCurrentImgResId);
		Log.i("mingyu", "intent里：最高温度" + intent.getStringExtra("topTemp") + ""
				+ intent.getStringExtra("lowTemp"));

		prefsEditor.putString("cityName", cityName);
		prefsEditor.putString("weatherDescAll", weatherDescAll);
		prefsEditor.putString("weatherDescPart", weatherDescPart);
		prefsEditor.putString("temperature", temperature);
		prefsEditor.putString("topTemp", highTemp);
		prefsEditor.putString("lowTemp", lowTemp);
		prefsEditor.putInt("bigWeatherImgId", bigImgResId);
		prefsEditor.putInt("smallWeatherImgId", smallImgResId);
		prefsEditor.putInt("smllWeatherImgIdForCurrent3", smallCurrentImgResId);
		prefsEditor.commit();
		Log.i("mingyu", "editor里：最高温度" + prefs.getString("topTemp", "") + ""
				+ prefs.getString("lowTemp", ""));

		sendBroadcast(intent);

	}

	private Intent newWeatherUpdateIntent() {
		return new Intent("cn.com.synefen.widget.action.WEATHER_UPDATE");
	}

	/**
	 * Chooses day or night values from the first weather display using a seasonal daylight window,
	 * and stores them in the shared fields. Only null data yields a null intent.
	 */
	private Intent buildWeatherIntent(WeatherData data) {

		if (data == null) {
			return null;
		} else {
			Intent intent = newWeatherUpdateIntent();

			try {
				Calendar calendar = Calendar.getInstance();
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int month = calendar.get(Calendar.MONTH);

				int dayBegin;
				int dayEnd;

				// Calendar.MONTH is zero-based. December to February use 8 to 18, March to May and
				// September to November use 7 to 19, and June to August use 6 to 20. For example,
				// 19:00 in July is inside 6 to 20 and gets day values, while 19:00 in March is
				// past 19 and gets night values.
				if (month == Calendar.JANUARY || month == Calendar.FEBRUARY || month == Calendar.DECEMBER) {
					dayBegin = 8;
					dayEnd = 18;
				} else if ((month > Calendar.FEBRUARY && month <= Calendar.MAY) || (month > Calendar.AUGUST && month <= Calendar.NOVEMBER)) {
					dayBegin = 7;
					dayEnd = 19;
				} else {
					dayBegin = 6;
					dayEnd = 20;
				}

				if (hour >= dayBegin && hour < dayEnd) {
					// substring(3) drops the first three characters. A shorter description throws,
					// which the catch below absorbs, leaving these fields as they were.
					weatherDescPart = data.getWeatherDisplays().get(0).getDayWeather().substring(3);

					temperature = data.getWeatherDisplays().get(0).getTemperature();
					weatherDescAll = weatherDescPart + "  " + temperature;

					parseTemperature(temperature);
					int id = ResourceLookup.getResourceId(this, "weather_"
							+ data.getWeatherDisplays().get(0).getDayIconCode());

					int smallId = ResourceLookup.getResourceId(this, "weather_widget_"
							+ data.getWeatherDisplays().get(0).getDayIconCode());

					// This id has no fallback, so it stays 0 when no drawable matches.
					smallCurrentImgResId = ResourceLookup.getResourceId(this,
							"weather_widget_current_3_"
									+ data.getWeatherDisplays().get(0).getDayIconCode());

					// A 0 id is treated as no matching drawable, and a default day image is used
					// instead.
					if (id != 0) {
						bigImgResId = id;
					} else {
						bigImgResId = R.drawable.weather_widget_1;
					}

					if (smallId != 0) {
						smallImgResId = smallId;
					} else {
						smallImgResId = R.drawable.weather_widget_1;
					}

				} else if ((hour >= dayEnd && hour < 24) || (hour >= 0 && hour < dayBegin)) {
					// Every hour outside the day window lands here, since hour is always 0 to 23.
					weatherDescPart = data.getWeatherDisplays().get(0).getNightWeather().substring(3);

					temperature = data.getWeatherDisplays().get(0).getTemperature();

					weatherDescAll = weatherDescPart + "  " + temperature;

					parseTemperature(temperature);
					int id = ResourceLookup.getResourceId(this, "weather_"
							+ data.getWeatherDisplays().get(0).getNightIconCode());

					int smallId = ResourceLookup.getResourceId(this, "weather_widget_"
							+ data.getWeatherDisplays().get(0).getNightIconCode());

					smallCurrentImgResId = ResourceLookup.getResourceId(this,
							"weather_widget_current_3_"
									+ data.getWeatherDisplays().get(0).getNightIconCode());

					if (id != 0) {
						bigImgResId = id;
					} else {
						bigImgResId = R.drawable.weather_widget_23;
					}

					if (smallId != 0) {
						smallImgResId = smallId;
					} else {
						smallImgResId = R.drawable.weather_widget_night;
					}

				}

			} catch (ParseException e) {
				// Any failure while reading the data, such as an empty display list, still returns
				// the intent, tagged with a "resid" extra; fields set before the failure keep
				// their new values.
				intent.putExtra("resid", R.drawable.weather_widget_1);
				e.printStackTrace();
			} catch (Exception e) {
				intent.putExtra("resid", R.drawable.weather_widget_1);
				e.printStackTrace();
			}

			return intent;
		}
	}

	/**
	 * Dispatches the three actions registered in onCreate. Hourly alarms and five-minute retries
	 * both start a location request, while LOCATION_FINISHED supplies the city used for the fetch.
	 */
	class AlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (debugEnabled)
				Log.i("WeatherUpdatedService",
						"AlarmReceiver   intent action : " + intent.getAction());

			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			cal.get(Calendar.MINUTE);

			if ((intent.getAction().equals("cn.com.synefen.widget.action.WEATHER_ALARM"))
					&& (hour == 8 || hour == 12 || hour == 15 || hour == 20) || firstRun) {

				Log.i("", "Actions.WEATHER_ALARM and time = "
						+ System.currentTimeMillis());

				startLocation();
				if (debugEnabled)
					Log.i("WeatherUpdatedService", "AlarmReceiver   定时提醒广播");

				firstRun = false;
			} else if (intent.getAction().equals("cn.com.synefen.widget.action.LOCATION_FINISHED")) {

				Log.i("", "Actions.LOCATION_FINISHED");

				cityName = intent.getStringExtra("city");
				if (debugEnabled)
					Log.i("WeatherUpdatedService", "AlarmReceiver  cityName : " + cityName);

				if ((cityName != null) && (!cityName.equals(""))) {
					if (debugEnabled)
						Log.i("WeatherUpdatedService", "AlarmReceiver  init weather");
					requestWeather();
				} else {
					if (debugEnabled)
						Log.i("WeatherUpdatedService", "AlarmReceiver   showError");
					// With no city, it shows saved weather, arms a retry five minutes out, and
					// counts the failure. Traced: failures 1, 2 and 3 only log and keep retrying,
					// while the fourth resets the count, cancels the retry just armed and stops
					// the service.
					loadCachedWeather();

					scheduleRetryAlarm();
					failCount++;
					if (failCount < 4) {
						Log.e("", "failNum = " + failCount);
					} else {
						failCount = 0;
						cancelRetryAlarm();
						stopSelf();
					}

				}
			} else if (intent.getAction().equals("cn.com.synefen.widget.action.WEATHER_ALARM_FIVE")) {
				startLocation();
			}

		}

	}

	/**
	 * Re-broadcasts the last weather saved by showWeather. Both the saved city and the full
	 * description must be non-empty to count as cached. Otherwise the text fields are blanked,
	 * while the image id fields keep their current values (0 before anything was loaded). A
	 * broadcast is sent in both cases.
	 */
	private void loadCachedWeather() {
		Intent intent = newWeatherUpdateIntent();

		String weatherLoadCity = prefs.getString("cityName", "");
		String weatherLoadDescription = prefs.getString("weatherDescAll", "");
		String weatherLoadDescriptionForDay = prefs.getString("weatherDescPart", "");

		String weatherLoadTemperature = prefs.getString("temperature", "");
		String weaherLoadHighTemperature = prefs.getString("topTemp", "");
		String weatherLoadLowTemperature = prefs.getString("lowTemp", "");
		if (!(weatherLoadCity.equals("")) && !(weatherLoadDescription.equals(""))) {
			cityName = weatherLoadCity;
			weatherDescAll = weatherLoadDescription;
			weatherDescPart = weatherLoadDescriptionForDay;
			temperature = weatherLoadTemperature;
			highTemp = weaherLoadHighTemperature;
			lowTemp = weatherLoadLowTemperature;
			bigImgResId = prefs.getInt("bigWeatherImgId", R.drawable.weather_widget_1);
			smallImgResId = prefs.getInt("smallWeatherImgId",
					R.drawable.weather_widget_default);
			smallCurrentImgResId = prefs.getInt("smllWeatherImgIdForCurrent3",
					R.drawable.weather_widget_default);

		} else {
			cityName = "";
			weatherDescAll = "";
			weatherDescPart = "";
			temperature = "";
			highTemp = "";
			lowTemp = "";
		}
		intent.putExtra("cityName", cityName);
		intent.putExtra("weatherDescAll", weatherDescAll);
		intent.putExtra("weatherDescPart", weatherDescPart);
		intent.putExtra("temperature", temperature);
		intent.putExtra("topTemp", highTemp);
		intent.putExtra("lowTemp", lowTemp);
		intent.putExtra("bigWeatherImgId", bigImgResId);
		intent.putExtra("smallWeatherImgId", smallImgResId);
		intent.putExtra("smllWeatherImgIdForCurrent3", smallCurrentImgResId);

		sendBroadcast(intent);
	}

	// stores the part before the first '℃' in highTemp and the part after '～', if any, in lowTemp
	private void parseTemperature(String temperature) {
		String[] highAndLow = { "", "" };
		if ((temperature != "") && (temperature != null)) {
			temperature = temperature.trim();
			char[] temperatureChars = temperature.toCharArray();
			char[] highTemperatureChars = new char[temperatureChars.length];
			char[] lowTemperatureChars = new char[temperatureChars.length];

			int i = 0;
			int j = 0;
			int k = 0;

			while (i < temperatureChars.length && temperatureChars[i] != '℃') {
				highTemperatureChars[j] = temperatureChars[i];
				i++;
				j++;
			}
			if (i < temperatureChars.length && temperatureChars[i] == '℃') {
				i++;
			}
			// Worked example: "25℃～18℃" gives high "25" and low "18", and "25℃" gives high "25"
			// and low "". Any other character after the first '℃' also leaves low empty. The
			// buffers are as long as the input, so copying stays inside them.
			if (i == temperatureChars.length) {
				highAndLow[0] = "";
				highAndLow[1] = new String(highTemperatureChars, 0, j);
			} else if (temperatureChars[i] == '～') {
				i = i + 1;
				while (i < temperatureChars.length && temperatureChars[i] != '℃') {
					lowTemperatureChars[k] = temperatureChars[i];
					i++;
					k++;
				}
				highAndLow[0] = new String(lowTemperatureChars, 0, k);
				highAndLow[1] = new String(highTemperatureChars, 0, j);

			} else {
				highAndLow[0] = "" ;
				highAndLow[1] = new String(highTemperatureChars, 0, j);
			}
			lowTemp = highAndLow[0];
			highTemp = highAndLow[1];
		}

	}

	/**
	 * Arms a one-shot WEATHER_ALARM_FIVE broadcast 300,000 ms ahead. Request code 0 with the same
	 * action produces an equal PendingIntent each time, so a new call replaces a pending retry and
	 * cancelRetryAlarm can match it. It also sets alarmManager, which cancelRetryAlarm depends on.
	 */
	private void scheduleRetryAlarm() {
		Intent alarmIntent = new Intent();
		alarmIntent.setAction("cn.com.synefen.widget.action.WEATHER_ALARM_FIVE");

		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, 0);
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ (5 * 60 * 1000), pendingIntent);
	}

	private boolean cancelRetryAlarm() {
		if (alarmManager != null) {
			Intent alarmIntent = new Intent();
			alarmIntent.setAction("cn.com.synefen.widget.action.WEATHER_ALARM_FIVE");
			alarmManager.cancel(PendingIntent.getBroadcast(
					getApplicationContext(), 0, alarmIntent, 0));
			Log.e("", "alarm.cancel");
			return true;
		}
		return false;
	}

	/**
	 * Null until scheduleRetryAlarm first runs; while it is null, cancelRetryAlarm does nothing
	 * and returns false.
	 */
	AlarmManager alarmManager;

}
