// Stand-in for the WeChat SDK: a request sent to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
