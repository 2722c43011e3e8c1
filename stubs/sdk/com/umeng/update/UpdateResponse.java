// Stand-in for the Umeng update SDK: the update info handed to the app's listener.
package com.umeng.update;

public class UpdateResponse {
	public String updateLog;
}
