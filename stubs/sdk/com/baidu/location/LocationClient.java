// Stand-in for the Baidu location SDK (device): a request answers the listeners with Android's last known location, or with none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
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

	/** Answers later on the main thread; nothing when the client is not started. */
	public void requestLocation() {
		if (!started) {
			return;
		}
		// Unlike the Baidu SDK, which works out a fresh position, this returns Android's cached
		// fix, so a test sets the GPS or network provider's last known location to choose the
		// answer.
		final BDLocation location = lastKnownLocation();
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = option.openGps
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		try {
			for (String provider : providers) {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null) {
					return new BDLocation(fix);
				}
			}
		} catch (SecurityException e) {
			// No location permission: no fix.
		}
		return null;
	}
}
