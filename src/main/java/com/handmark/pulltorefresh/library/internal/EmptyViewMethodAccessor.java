/*
 * Declares an internal and a public method for setting an empty view.
 */
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    /**
     * setEmptyViewInternal method
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     * setEmptyView method
     */
    public void setEmptyView(View emptyView);
}
