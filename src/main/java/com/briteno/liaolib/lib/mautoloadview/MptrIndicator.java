package com.briteno.liaolib.lib.mautoloadview;

/**
 * Where the header stands while it is pulled: the content's offset from the top, the header's
 * height and the refresh line (ratio x header height).
 */
public class MptrIndicator {

    private int currentPosY;
    private int headerHeight;
    private float ratioOfHeaderHeightToRefresh = 1.2f;

    public int getCurrentPosY() {
        return currentPosY;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getOffsetToRefresh() {
        return Math.round(headerHeight * ratioOfHeaderHeightToRefresh);
    }

    public boolean isOverOffsetToRefresh() {
        return currentPosY >= getOffsetToRefresh();
    }

    void setCurrentPos(int posY) {
        currentPosY = posY;
    }

    void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderHeightToRefresh = ratio;
    }
}
