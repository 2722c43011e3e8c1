// Stand-in for the Tencent QQ open SDK: an error handed to IUiListener.
package com.tencent.tauth;

public class UiError {
}
