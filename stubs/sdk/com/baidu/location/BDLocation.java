// Stand-in for the Baidu location SDK: a location fix (Android's own fix, not converted to Baidu's coordinate type).
package com.baidu.location;

import android.location.Location;

public class BDLocation extends Location {

	BDLocation(Location fix) {
		super(fix);
	}
}
