// Stand-in for the Baidu location SDK: request options; only whether GPS may be used matters to the stand-in.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setPriority(int priority) {
	}

	public void setCoorType(String coorType) {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setIsNeedLocationDescribe(boolean need) {
	}

	public void setIsNeedLocationPoiList(boolean need) {
	}

	public void disableCache(boolean disable) {
	}

	public void setTimeOut(int timeOut) {
	}
}
