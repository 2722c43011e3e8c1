/*
 * Callback receiving a request type and the data its request returned.
 */
package com.midero.ec.net;

/**
 * @Description 客户端所有接口请求的数据回调接口
 *
 */
public interface RespondDataHandler {
	void onRespondData(int reqeustType, Object respondData);
}
