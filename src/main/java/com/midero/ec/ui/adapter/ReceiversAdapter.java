/*
 * Shows a list of receivers in a ListView, one row per Receiver with name, mobile and a joined
 * address line. Callers fill or replace the backing list through setData, which then tells the
 * ListView to redraw. Each row view is reused, with a ProjectHolder kept in the view's tag so the
 * child TextViews are looked up only once.
 */
package com.midero.ec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.entity.Receiver;

import java.util.ArrayList;
import java.util.List;

/***
 *
 * Listview Adapter;适配器
 * 适用于一个类
 */
public class ReceiversAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Backing data for every row; setData changes it and getCount, getItem and getView read it by
     * position.
     */
    public List<Receiver> list = new ArrayList<>();

    public ReceiversAdapter(Context inflater) {
        this.inflater = LayoutInflater.from(inflater);
    }

    /****
     * 设置数据
     * @param data
     * @param isClear:是否清空数组
     */
    public void setData(List<Receiver> data,boolean isClear){
        // With isClear false, the new items are added after the existing ones; a null data list
        // adds nothing but still notifies.
        if(isClear){
            list.clear();
        }
        if(data != null){
            list.addAll(data);
        }
        // Makes the ListView ask again for getCount and getView, so changes to list appear on
        // screen.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    /*************
     * 使用view holder加快效率
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectHolder holder;
        // A fresh row is inflated only when the ListView has no view to reuse; reused rows already
        // carry their holder in the tag.
        if (convertView == null) {
            holder = new ProjectHolder();
            convertView = inflater.inflate(R.layout.act_receivrs_list_item,null);
            holder.tvName = (TextView)convertView.findViewById(R.id.receiver_name_tx);
            holder.tvMobile = (TextView)convertView.findViewById(R.id.mobile_tx);
            holder.tvAddress = (TextView)convertView.findViewById(R.id.addr_value_tx);
            convertView.setTag(holder);
        }else{
            holder = (ProjectHolder)convertView.getTag();
        }
        Receiver receiver = list.get(position);
        holder.tvName.setText(receiver.name);
        holder.tvMobile.setText(receiver.mobile);

        // Parts are joined with no separator, and only area and detail_addr have null replaced by
        // an empty string; e.g. province "A", city "B", area null, mark "C", detail_addr "D" gives
        // "ABCD".
        StringBuffer detailAddr = new StringBuffer();
        detailAddr
                .append(receiver.province)
                .append(receiver.city)
                .append(receiver.area==null?"":receiver.area)
                .append(receiver.mark)
                .append(receiver.detail_addr==null?"":receiver.detail_addr);

        holder.tvAddress.setText(detailAddr.toString());
        return convertView;
    }

    public static class ProjectHolder{
        TextView tvName,tvMobile,tvAddress;
    }
}
