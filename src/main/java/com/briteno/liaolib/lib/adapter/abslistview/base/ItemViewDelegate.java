package com.briteno.liaolib.lib.adapter.abslistview.base;

import com.briteno.liaolib.lib.adapter.abslistview.ViewHolder;

/**
 * desc:  行视图代理类接口
 */
public interface ItemViewDelegate<T> {

    /**
     * 行视图布局资源id
     *
     * @return 布局资源id
     */
    public int getItemViewLayoutId();

    /**
     *
     * @param item 当前行对应的数据对象,可能为null
     * @param position 当前对应的列表视图下标, 从0开始
     *
     * @return true 指定类型的Layout资源文件
     */
    public boolean isForViewType(T item, int position);


    /**
     * Fills the row in holder from t; position starts at 0, as in isForViewType.
     */
    public void convert(ViewHolder holder, T t, int position);

}
