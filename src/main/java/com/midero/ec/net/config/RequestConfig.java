/*
 * Maps each integer request type to the URL it is sent to, and sorts request types into groups for
 * callers. A static flag picks between two sets of base addresses. The static initializer fills
 * them at class load, and switchDevoloperMode fills them again. getRequstUrl reads those fields on
 * every call and appends a fixed path, while router requests are built from the device's current
 * gateway on port 8082. The RequestType constants are the shared keys, and the is* predicates
 * group them into login, router and Wi-Fi token sets.
 */
package com.midero.ec.net.config;

import android.content.Context;

import com.midero.ec.utils.NetUtil;

public class RequestConfig {

	/**
	 * 商城基本网址
	 */
	public static boolean isDebug = false;
	/**
	 * Prefix for most request URLs. The paths appended in getRequstUrl have no leading slash, and
	 * both values that setBaseUrl assigns end with "/".
	 */
	public static String BASE_URL = "";
	/**
	 * This is not the same as the RequestType.ROUTER_AUTH int constant, whose URL getRequstUrl
	 * builds from the gateway rather than from this field.
	 */
	public static String ROUTER_AUTH = "";
    /**
     * Returned for ROUTER_AUTH_GET_TOKEN. setBaseUrl assigns it the same value in both modes, so
     * switching mode leaves it unchanged.
     */
    public static String OLD_ROUTER_AUTH = "";
	
	static{
		// Static initializers run in textual order, so isDebug and the empty URL fields are set
		// before this block. If the block sat above them, their "" initializers would overwrite
		// the URLs. With isDebug false, the production set is loaded before first use.
		setBaseUrl(isDebug);
	}
	/** 改变请求地址
	 * @param isTest
	 */
	public static void switchDevoloperMode(boolean isTest) {
		// Assigning isDebug alone does not change the URLs; this method keeps the flag and the
		// fields in step. URLs already returned by getRequstUrl keep the old host, because that
		// method concatenates at call time.
		isDebug = isTest;
		setBaseUrl(isDebug);
	}

	public static void setBaseUrl(boolean isTestService) {

		// false selects the production addresses and true the test server. All three fields are
		// reassigned in both branches, so no value from the previous mode survives.
		if (!isTestService) {
			BASE_URL = "http://app.example/";
			ROUTER_AUTH = "http://app.example/wifiauth/auth/route_server.do";
			OLD_ROUTER_AUTH = "http://portal.example/portal/route/appuserauth.action";
		} else {
			BASE_URL = "http://203.0.113.10:7080/";
			ROUTER_AUTH = "http://p.example/prepare/_login.html";
			OLD_ROUTER_AUTH = "http://portal.example/portal/route/appuserauth.action";
		}
	}

	/**
	 * 根据请求的标识给出具体地请求路径
	 * 
	 * @param mContext
	 * @param requestType
	 */
	public static String getRequstUrl(Context mContext, int requestType) {
		// Stays empty for any type without a case, so callers get an empty string rather than null
		// when nothing matches.
		String url = "";
		// Each case concatenates at call time, so the result follows the current BASE_URL. For
		// example, after setBaseUrl(false), USER_LOGIN (100) yields BASE_URL followed by
		// "eshop-portal/uc/login". Several types share one path: both RECHARGE_MEMBER_CARDID
		// variants, both RECHARGE_PAY_WIFI_ORDER variants, and QUERY_USER_INFO with
		// CHECK_USER_IS_ROTER.
		switch (requestType) {
			case RequestType.GET_WIFI_LOGIN_TOKEN: // 登陆被测wifi 获取令牌
                url = BASE_URL + "eshop-portal/uc/get_token";
			    break;
			case RequestType.RECHARGE_MEMBER_PRODUCTS://查询商品及库存信息
				url=BASE_URL+"wifi-virtual/api/products";
				break;
			case RequestType.USER_SIGN://用户签到
				url=BASE_URL+"eshop-portal/home/sign";
				break;
			case RequestType.RECHARGE_PHOTO_GSD_SEARCH://根据手机号查询运营商地域
				// A fixed absolute address outside BASE_URL, so this lookup ignores the debug
				// mode; JMessageParser also treats this type's reply specially.
				url="http://tcc.taobao.com/cc/json/mobile_tel_segment.htm";
				break;
			case RequestType.AFFICHE_LIST://获取小公告内容
				url=BASE_URL+"eshop-portal/message/message_top_list";
				break;
			case RequestType.USER_LOGIN:
				url = BASE_URL + "eshop-portal/uc/login";
				break;
			case RequestType.ONE_YUAN_ACT_ORDER://看全部冠名新币包一元抢活动
				url=BASE_URL+"wifi-virtual/activity/yiyuanCreate";
				break;
			case RequestType.ONE_YUAN_ACT_DETAIL://看全部冠名新币包一元抢活动
				url=BASE_URL+"wifi-virtual/activity/yiyuanGouNewer";
				break;
			case RequestType.ORDER_FEED_BACK://订单反馈
				url=BASE_URL+"wifi-virtual/api/order/complaint";
				break;
			case RequestType.MY_ORDER_LIST://获取我的支付宝交易纪录/wifi-virtual/api/order/virtualOrders
				url=BASE_URL+"wifi-virtual/api/order/virtualOrders";
				break;
			case RequestType.FEED_BACK:// 用户反馈
				url = BASE_URL + "eshop-portal/uc/feedback";
				break;
			case RequestType.MY_INTEGRAL_LIST://查询积分列表
				url = BASE_URL + "eshop-portal/uc/get_integration_list";
				break;
			case RequestType.ORDER_NO_PAY: // 查询未支付线上订单号
				url = BASE_URL + "wifi-virtual/api/virtual_pay_wait";
				break;
			case RequestType.RECHARGE_MEMBER_CARDID: // 会员卡充值
				url = BASE_URL + "wifi-virtual/api/appcardrecharge";
				break;
			case RequestType.RECHARGE_PAY_WIFI_ORDER: // 支付宝支付
				url = BASE_URL + "wifi-virtual/api/virtual_pay";
				break;
			case RequestType.RECHARGE_PAY_WIFI_ORDER_NEW: // 支付宝支付
				url = BASE_URL + "wifi-virtual/api/virtual_pay";
				break;
			case RequestType.UPLOAD_HEADER_IMG:
				url = BASE_URL + "eshop-portal/uc/upload_head_img";
				break;
			case RequestType.UPDATE_RECEIVER:
				url = BASE_URL + "eshop-portal/uc/receipt_addr/updated";
				break;
			case RequestType.DELETE_RECEIVER:
				url = BASE_URL + "eshop-portal/order/delete_user_receipt";
				break;
			case RequestType.ADD_RECEIVER:
				url = BASE_URL + "eshop-portal/order/add_user_receipt";
				break;
			case RequestType.REGISTER:// 用户注册
				url = BASE_URL + "eshop-portal/uc/register";
				break;
			case RequestType.RESET_PASSWORD:// 忘记密码
				url = BASE_URL + "eshop-portal/uc/reset_password";
				break;
			case RequestType.SEND_MSG_CODE:// 发送短信验证码
				url = BASE_URL + "eshop-portal/uc/send_msg_code";
				break;
			case RequestType.SEND_MESSAGE_CODE:// 发送短信验证码
				url = BASE_URL + "eshop-portal/uc/send_message_code";
				break;
			case RequestType.UPDATE_USER_INFO:// 更新用户信息
				url = BASE_URL + "eshop-portal/uc/update_user";
				break;
			case RequestType.QUERY_USER_INFO:// 查询用户信息
				url = BASE_URL + "eshop-portal/uc/get_user";
				break;
			case RequestType.UPDATE_PASSWORD:// 修改密码 
				url = BASE_URL + "eshop-portal/uc/update_password";
				break;
			case RequestType.RECEIVER_LIST:// 收货人列表
				url = BASE_URL + "eshop-portal/uc/receipt_addr_list";
				break;
			case RequestType.GETVALID:// wifi判定
				url = BASE_URL + "eshop-portal/router/getValid.do";
				break;
			case RequestType.QUERY_AREA: // 查询地域信息
				url = BASE_URL + "eshop-portal/order/get_city_areas";
				break;
			case RequestType.RECHARGE_PHONE_PRODUCTS:// 手机号查询充值产品
				url = BASE_URL + "wifi-virtual/api/huafei/select";
				break;
			case RequestType.RECHARGE_FLOW_PRODUCTS:// 域金通流量查询
				url = BASE_URL + "wifi-virtual/api/flow/select";
				break;
			case RequestType.RECHARGE_MEMBER_CARDID_NEW: // 会员卡充值
				url = BASE_URL + "wifi-virtual/api/appcardrecharge";
				break;
			case RequestType.MAIN_BARNNER_AD:
				url = BASE_URL + "eshop-portal/" + "home/get_banner";
				break;
			case RequestType.ROUTER_AUTH_TOKEN:// 向路由器发送令牌
				// Router calls go to the current network gateway on port 8082, and these gateway
				// cases are the only uses of mContext. ROUTER_AUTH below builds this same URL, and
				// ROUTER_OFFILE matches the disconnect URL.
				url="http://"+NetUtil.getRouterNetGateWay(mContext)+":8082/privateauth";
				break;
			case RequestType.ROUTER_AUTH_GET_TOKEN:// 向路由器获取令牌
				// Returns the absolute OLD_ROUTER_AUTH value instead of a BASE_URL path.
				url = OLD_ROUTER_AUTH;
				break;
			case RequestType.ROUTER_WIFI_DISCONNECT:// 路由器下线
				url="http://"+NetUtil.getRouterNetGateWay(mContext)+":8082/disconnect";
				break;
			case RequestType.ORDER_CHECK:// 对支付宝是否支付的检测
				url = BASE_URL + "wifi-virtual/api/checkOrderPay";
				break;
			case RequestType.SEND_WIFI_LOG://上传认证日志
				url=BASE_URL+"eshop-portal/auth/send_auth_log";
				break;
			case RequestType.SIGN_LIST://查询签到列表
				url = BASE_URL + "eshop-portal/home/signlist";
				break;
			case RequestType.GOLD_HISTORY_LIST://查询积分历史记录
				url = BASE_URL + "eshop-portal/uc/goldhistory_list";
				break;
			case RequestType.GET_MESSAGE://查询用户未读消息
				url = BASE_URL + "eshop-portal/home/get_message";
				break;
			case RequestType.ACTIVITY_CODE://活动码查询
				url=BASE_URL+"eshop-portal/home/activity_code";
				break;
			case RequestType.GOLD_RECORD_LIST://查询积分记录
				url = BASE_URL + "eshop-portal/home/goldhistory_list";
				break;
			case RequestType.USER_GOLD: // 积分值
				url = BASE_URL + "eshop-portal/uc/get_amount";
				break;
			case RequestType.MESSAGE_DELS: //删除消息
				url = BASE_URL + "eshop-portal/message/del_message";
				break;
			case RequestType.GET_SYS_MESSAGE: //获取系统消息
				url = BASE_URL + "eshop-portal/message/sys_message_list";
				break;
			case RequestType.GET_MESSAGE_BY_USER: //个人消息（系统消息）
				url = BASE_URL + "eshop-portal/message/message_list";
				break;
			case RequestType.GOLD_EXCHANGE:
				url = BASE_URL + "eshop-portal/uc/exchange";
				break;
			case RequestType.GOLD_EXCHANGE_TIME_LIST:
				url = BASE_URL + "eshop-portal/uc/exchangeTimeList";
				break;
			case RequestType.REQUEST_IMG_CODE://获取图片验证码
				// Ends with an empty action query parameter, so any text appended to this string
				// becomes that parameter's value.
				url = BASE_URL + "eshop-portal/passport/validate_code?action=";
				break;
			case RequestType.GET_LINGQU_LIST://领券中心列表
				url = BASE_URL + "eshop-portal/uc/userCouponList";
				break;
			case RequestType.GET_PROJECT_NAME://获取项目地域名字（跟 TEL 联动）
				// Uses the wifiportal prefix rather than eshop-portal, as USER_WIFI_TIME does;
				// USER_WIFI_ENDTIME uses wifiauth.
				url = BASE_URL + "wifiportal/auth/current_region.do";
				break;
			case RequestType.GET_PROJECT_NAME_NEW:
				url=BASE_URL+"eshop-portal/uc/current_holder";
				break;
			case RequestType.FEEDBACK_HISTORY://反馈历史
				url = BASE_URL + "eshop-portal/uc/getMyFeedbackList";
				break;
			case RequestType.GET_KF_PHONE://获取客服电话
				url = BASE_URL + "eshop-portal/message/getKfPhone";
				break;
			case RequestType.FIND_LIST://发现列表
				url = BASE_URL + "eshop-portal/message/advlist";
				break;
			case RequestType.USER_WIFI_TIME://获取用户订单还剩多少时间
				url=BASE_URL+"wifiportal/auth/timeinfo.do";
				break;
			case RequestType.USER_WIFI_ENDTIME:
				url = BASE_URL + "wifiauth/auth/timely_expire.do";
				break;
			case RequestType.GET_DISCOUNT://获取当前账号有多少抵扣
				url = BASE_URL + "wifi-virtual/api/get_disount";
				break;
			case RequestType.ROUTER_OFFILE:// 新路由下线
                url="http://"+NetUtil.getRouterNetGateWay(mContext)+":8082/disconnect";
                break;
			case RequestType.ROUTER_AUTH:// 新路由上线
				url="http://"+NetUtil.getRouterNetGateWay(mContext)+":8082/privateauth";
				break;
			case RequestType.FEEDBACK_HISTORY_DETAIL_LIST://反馈历史
				url = BASE_URL + "eshop-portal/uc/getMyFeedbackItem";
				break;
			case RequestType.FEEDBACK_REPLAY://反馈回复
				url = BASE_URL + "eshop-portal/uc/replyFeedback";
				break;
			case RequestType.SAVE_COUPON://抵扣优惠券/eshop-portal/uc/useCoupon
				url = BASE_URL + "eshop-portal/uc/useCoupon";
				break;
			case RequestType.CHECK_VERSION://检测版本更新
				url = BASE_URL + "eshop-portal/appversion/get_latest_version";
				break;
			case RequestType.CHECK_USER_IS_ROTER://检测用户登陆状态
			    url = BASE_URL + "eshop-portal/uc/get_user";
			    break;
			case RequestType.CREATE_APPID:
	            url = BASE_URL + "eshop-portal/appid/create_appid";
	            break;
			case RequestType.VALID_APPID:
	            url = BASE_URL + "eshop-portal/appid/verify_appid";
	            break;
			default:

				break;
		}
		return url;

	}

	/**
	 * Request type codes. They are compile-time constants so they can serve as case labels in
	 * getRequstUrl, where every label used must be distinct. The codes are not contiguous and are
	 * passed around as plain ints to JMessageParser and the is* predicates.
	 */
	public final class RequestType {
        public final static int GET_WIFI_LOGIN_TOKEN = 132; // 登陆被测wifi

        public final static int GET_MESSAGE = 162; // 获取用户未读消息
        public final static int SIGN_LIST = 161; // 签到列表
        public final static int FIND_LIST = 160; // 发现列表

		public final static int GET_MESSAGE_BY_USER = 180; // 查询消息
		public final static int GET_SYS_MESSAGE = 181; // 查询系统消息
		public final static int MESSAGE_DELS = 182; // 删除消息
		public final static int USER_GOLD = 183; // 会员积分值
		public final static int GOLD_RECORD_LIST = 167; // 积分记录
		public final static int GOLD_HISTORY_LIST = 184; // 金币历史记录
		public final static int GOLD_EXCHANGE = 166; // 金币兑换数据
		public final static int GOLD_EXCHANGE_TIME_LIST = 165; // 兑换记录列表
		public final static int USER_WIFI_ENDTIME = 133; // 智能路由到期提醒
		public final static int RECHARGE_PHONE_PRODUCTS = 135;// 手机号查询充值产品
		public final static int RECHARGE_MEMBER_PRODUCTS = 134;// 查询商品及库存信息
		public final static int CREATE_APPID = 185;//创建Appid
		public final static int VALID_APPID = 186;//验证Appid有效性

		public final static int RECHARGE_PAY_WIFI_ORDER = 139;// 支付宝支付
		public final static int RECHARGE_PAY_WIFI_ORDER_NEW = 122;// 支付宝支付

		public final static int CHECK_VERSION = 187; // 检测更新

		public final static int MY_INTEGRAL_LIST = 141; // 我的积分列表
		public final static int FEED_BACK = 142; // 投诉反馈
        public final static int ORDER_NO_PAY = 140; // 未支付的充值订单[非支付宝]
        
        public final static int ORDER_FEED_BACK = 144; // 订单反馈
        
		public final static int RECHARGE_PHOTO_GSD_SEARCH = 137;// 根据手机号查询运营商地域
		public final static int RECHARGE_FLOW_PRODUCTS = 136;// 根据手机号码查询产品信息

		public final static int ONE_YUAN_ACT_ORDER = 146;// 一元抢下单
		public final static int ONE_YUAN_ACT_DETAIL = 145;

		public final static int QUERY_USER_INFO = 105; // 获取用户信息
		public final static int REGISTER = 101; // 300-register
		public final static int RESET_PASSWORD = 102; // 300-resetPassword
		public final static int SEND_MSG_CODE = 103; // 300-sendMsgCode
		public final static int SEND_MESSAGE_CODE = 110; // 200-sendMessageCode
		public final static int UPDATE_USER_INFO = 104; // 300-update_user_info
		public final static int UPDATE_PASSWORD = 106; // 300-updatePassword
		public final static int RECEIVER_LIST = 107; // 300-userReceiveList
		public final static int USER_LOGIN = 100; // 300-login
		public final static int QUERY_AREA = 111; // 查询地域信息
		/**
		 * Codes 12 to 15 cover the Wi-Fi check and the old router token flow; the newer router
		 * login and logout use 129 and 130.
		 */
		public final static int GETVALID = 12; // wifi判定
		public final static int GET_PROJECT_NAME = 154; // 获取项目地域名字
		public final static int RECHARGE_MEMBER_CARDID = 138; // 会员帐号充值
		public final static int RECHARGE_MEMBER_CARDID_NEW = 120; // 会员帐号充值
		public final static int GET_PROJECT_NAME_NEW = 155;
		public final static int MY_ORDER_LIST = 143;//获取我的支付宝交易纪录
		public final static int AFFICHE_LIST = 148; // 小公告内容
		public final static int SEND_WIFI_LOG = 147; // 上传认证日志
		public final static int ADD_RECEIVER = 108;
		public final static int UPDATE_RECEIVER = 124;
		public final static int DELETE_RECEIVER = 152;
		public final static int UPLOAD_HEADER_IMG = 123;
		public final static int MAIN_BARNNER_AD = 114; // 300-mainBannerad
		public final static int ROUTER_AUTH_GET_TOKEN = 13; // 路由器认证获取令牌
		public final static int ROUTER_AUTH_TOKEN = 14; // 路由器认证发送令牌
		public final static int ROUTER_WIFI_DISCONNECT = 15; // 路由器下线
		public final static int ORDER_CHECK = 128; // 判断对方是否支付
		public final static int USER_WIFI_TIME = 131; // 获取用户剩余上网时间
		public final static int FEEDBACK_HISTORY_DETAIL_LIST = 168;
		public final static int FEEDBACK_REPLAY = 169;
		public final static int FEEDBACK_HISTORY = 151;
		public final static int GET_KF_PHONE = 150;
		public final static int CONFIGE_MENU = 133;
		public final static int ACTIVITY_CODE = 149;
		public final static int GET_LINGQU_LIST = 189;
		public final static int GET_DISCOUNT = 190;
		public final static int SAVE_COUPON = 191;
		public final static int CHECK_USER_IS_ROTER = 188;
		public final static int REQUEST_IMG_CODE = 163; // 获取图片验证码
		public final static int USER_SIGN = 164; // 用户签到
		
		/**
		 * Has the same name as the RequestConfig.ROUTER_AUTH String field, so inside RequestConfig
		 * this int can only be reached through the qualified RequestType.ROUTER_AUTH.
		 */
		public final static int ROUTER_AUTH = 129;		//新路由登陆
		public final static int ROUTER_OFFILE = 130 ;
	}
	/**
	 * 返回是否是登陆或注册的操作
	 * 
	 * @param requestType
	 * @param return true 是登陆或注册 otherwise false
	 */
	public static boolean isLoginAnRegister(int requestType) {

		// True only for USER_LOGIN (100) and REGISTER (101); every other code, including unknown
		// ones, gives false.
		boolean returnVlaue = false;

		if (requestType == RequestType.USER_LOGIN
				|| requestType == RequestType.REGISTER) {
			returnVlaue = true;
		}

		return returnVlaue;
	}

	/**
	 * 返回是否是路由器认证消息
	 * 
	 * @param requestType
	 * @param return true 是路由器操作
	 */
	public static boolean isRouterAuth(int requestType) {

		boolean returnVlaue = false;

		// These four are exactly the types whose URLs getRequstUrl builds from the gateway on port
		// 8082. ROUTER_AUTH_GET_TOKEN is not in this set; its URL is OLD_ROUTER_AUTH.
		if (requestType == RequestType.ROUTER_AUTH_TOKEN
				|| requestType == RequestType.ROUTER_WIFI_DISCONNECT
				|| requestType == RequestType.ROUTER_AUTH
				|| requestType == RequestType.ROUTER_OFFILE) {
			returnVlaue = true;
		}

		return returnVlaue;
	}

	/**
	 * 返回是否是路由器认证消息
	 * 
	 * @param requestType
	 * @param return true 是路由器操作
	 */
	public static boolean isAboutWiFiAuth(int requestType) {

		boolean returnVlaue = false;

		// Covers the four router types of isRouterAuth plus the two token-fetch types of
		// isGetWiFiToken, so a true from either of those methods also gives true here.
		if (requestType == RequestType.ROUTER_AUTH ||
		        requestType == RequestType.GET_WIFI_LOGIN_TOKEN ||
	                requestType==RequestType.ROUTER_OFFILE
	                 || requestType == RequestType.ROUTER_AUTH_GET_TOKEN
	                 || requestType == RequestType.ROUTER_AUTH_TOKEN
	                 || requestType == RequestType.ROUTER_WIFI_DISCONNECT
				) {
			returnVlaue = true;
		}

		return returnVlaue;
	}

	/**
	 * 返回是否是获取令牌
	 * 
	 * @param requestType
	 * @param return true 是获取认证令牌
	 */
	public static boolean isGetWiFiToken(int requestType) {
		boolean returnVlaue = false;

		// GET_WIFI_LOGIN_TOKEN fetches from a BASE_URL path and ROUTER_AUTH_GET_TOKEN from
		// OLD_ROUTER_AUTH; both count as token fetches.
		if (requestType == RequestType.GET_WIFI_LOGIN_TOKEN
				|| requestType == RequestType.ROUTER_AUTH_GET_TOKEN) {
			returnVlaue = true;
		}

		return returnVlaue;
	}
	
	/**
	 * 返回是否是获取上网时间
	 * 
	 * @param requestType
	 * @param return true 是获取上网时间
	 */
	public static boolean isGetWiFiTime(int requestType) {
		boolean returnVlaue = false;

		// GETVALID (12) counts here together with USER_WIFI_TIME (131), while USER_WIFI_ENDTIME
		// (133) does not.
		if (requestType == RequestType.USER_WIFI_TIME
				|| requestType == RequestType.GETVALID) {
			returnVlaue = true;
		}

		return returnVlaue;
	}
	

	/**
	 * 返回是否是发送令牌
	 * 
	 * @param requestType
	 * @param return true 是获取认证令牌
	 */
	public static boolean isAuthWiFiToken(int requestType) {
		boolean returnVlaue = false;

		// A subset of isRouterAuth: the two types that send a token, old (14) and new (129), both
		// mapped to the gateway's privateauth path. The disconnect types are left out.
		if (requestType == RequestType.ROUTER_AUTH // 新路由接口
				|| requestType == RequestType.ROUTER_AUTH_TOKEN) {
			returnVlaue = true;
		}

		return returnVlaue;
	}

}
