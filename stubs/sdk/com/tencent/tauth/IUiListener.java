// Stand-in for the Tencent QQ open SDK: the app's listener for the end of a share.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
