package com.briteno.liaolib.lib.mautoloadview;

import android.view.View;

/**
 * Base of handlers that refresh when the content is at its top.
 */
public abstract class MptrDefaultHandler implements MptrHandler {

    /**
     * True when the content (a ListView, ScrollView, WebView or any other view) cannot scroll up
     * any more, i.e. it shows its top.
     */
    public static boolean checkContentCanBePulledDown(MptrFrameLayout frame, View content, View header) {
        return content != null && !content.canScrollVertically(-1);
    }
}
