/*
 * Turns a JSON reply into a JMessage subclass using Gson, based on the request type given at
 * construction. The phone-segment lookup is always parsed as MobileOpratorMsg from its object
 * part; every other type is parsed whole into the constructor's class.
 */
package com.midero.ec.net.config;

import com.google.gson.Gson;
import com.midero.ec.bean.dto.MobileOpratorMsg;

public class JMessageParser {

	private Class<? extends JMessage> root;
	private int requestType;

	public JMessageParser(int requestType , Class<? extends JMessage> jMsgClass) {
	    this.requestType=requestType;
		root =jMsgClass;
	}

	public JMessage parse(String jsonStr) {
		JMessage msg=null;

		if (jsonStr == null)
			return msg;

		if(requestType == RequestConfig.RequestType.RECHARGE_PHOTO_GSD_SEARCH){
            msg = new MobileOpratorMsg();
            // 号段查询返回的是脚本赋值语句，只取其中的对象部分
            if(jsonStr.indexOf("__GetZoneResult_") != -1){
                // Keeps everything from the first "{" to the end, so the prefix before the object
                // is dropped.
                String tempStr = jsonStr.substring(jsonStr.indexOf("{"), jsonStr.length());
                Gson gson = new Gson();
                msg=gson.fromJson(tempStr, MobileOpratorMsg.class);
            }
            // Without the marker, this returns a fresh MobileOpratorMsg still holding the default
            // code -100.
            return msg;
        }
        else {

            Gson gson = new Gson();
            msg=gson.fromJson(jsonStr, root);
        }

		return msg;
	}

}
