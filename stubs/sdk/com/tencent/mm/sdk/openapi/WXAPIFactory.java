// Stand-in for the WeChat SDK and client (billing): a payment answers unpaid (cancelled) unless a test sets paid; a share ends cancelled.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	/** Outcome of a payment; only test code sets it to true. */
	public static boolean paid = false;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context);
	}

	private static class StandInApi implements IWXAPI {
		private static final String EXTRA_TYPE = "stand_in_wx_resp_type";
		private static final String EXTRA_ERR_CODE = "stand_in_wx_resp_err_code";
		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		/**
		 * Hands the answer back as the client does: it starts the app's entry activity
		 * (wxapi.WXPayEntryActivity for a payment, type 5; wxapi.WXEntryActivity for a share, type 2)
		 * when the app declares it.
		 */
		@Override
		public boolean sendReq(BaseReq req) {
			boolean pay = req instanceof PayReq;
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
			intent.putExtra(EXTRA_TYPE, pay ? 5 : 2);
			intent.putExtra(EXTRA_ERR_CODE, pay && paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if (context.getPackageManager().resolveActivity(intent, 0) != null) {
				context.startActivity(intent);
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			final int type = intent.getIntExtra(EXTRA_TYPE, 0);
			BaseResp resp = new BaseResp() {
				@Override
				public int getType() {
					return type;
				}
			};
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}
	}
}
