// Stand-in for the Baidu location SDK: the app's listener for a location fix.
package com.baidu.location;

public interface BDLocationListener {
	/** location is null when there is no fix. */
	void onReceiveLocation(BDLocation location);
}
