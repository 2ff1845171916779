// Stand-in for Baidu's location SDK (com.baidu.location.LocationClient): instead of asking the network and GPS,
// it reports the city named by the system property "baidu.location.city" (no city when the property is unset).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Returns 0 when the request is taken, 1 when the client is not started (as the SDK does). */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		final String city = System.getProperty("baidu.location.city");
		final boolean withAddress = option != null && "all".equals(option.getAddrType());
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = new BDLocation(city != null && !city.isEmpty() && withAddress ? city : null);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}
}
