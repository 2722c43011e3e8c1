package com.briteno.liaolib.lib.mautoloadview;

/**
 * A UI handler for MptrFrameLayout
 */
public interface MptrUIHandler {

    /**
     * When the content view has reached top and refresh has been completed, view will be reset.
     *
     * @param frame
     */
    public void onUIReset(MptrFrameLayout frame);

    /**
     * prepare for loading
     *
     * @param frame
     */
    public void onUIRefreshPrepare(MptrFrameLayout frame);

    /**
     * perform refreshing UI
     */
    public void onUIRefreshBegin(MptrFrameLayout frame);

    /**
     * perform UI after refresh
     */
    public void onUIRefreshComplete(MptrFrameLayout frame);

    /**
     * 位置变化时调用
     */
    public void onUIPositionChange(MptrFrameLayout frame, boolean isUnderTouch, byte status, MptrIndicator mptrIndicator);

}
