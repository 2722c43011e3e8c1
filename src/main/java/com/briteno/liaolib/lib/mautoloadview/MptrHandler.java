package com.briteno.liaolib.lib.mautoloadview;

import android.view.View;

/**
 * a handler to check if can handle the pull down event
 */
public interface MptrHandler {

    /**
     * Returning false stops the pull-down from starting a refresh.
     */
    public boolean checkCanDoRefresh(final MptrFrameLayout frame, final View content, final View header);

    public void onRefreshBegin(final MptrFrameLayout frame);
}
