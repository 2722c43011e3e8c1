/*
 * Shows WiFi connection log entries in a ListView and handles the two actions a row offers. For
 * each entry a row shows phone number, project, authentication result, time spent, send status and
 * end time. Tapping the resend button hands the entry back to the owning WiFiLogsActivity through
 * sendLogToService, and tapping the details text opens a MyDialog with the entry's auth detail.
 * Data comes in through setData, and rows are reused through a ProjectHolder stored in the view
 * tag.
 */
package com.midero.ec.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.db.entity.WiFiLogEntity;
import com.midero.ec.ui.activitys.user.WiFiLogsActivity;
import com.midero.ec.ui.dialog.MyDialog;
import com.midero.ec.utils.FormatUtil;
import com.midero.ec.utils.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 *
 *Listview 适配器
 *适用于一个类
 */
public class WiFiLogsAdapter extends BaseAdapter {
    /**
     * Kept as the activity type, not a plain Context, because the resend button calls its
     * sendLogToService; it is also the context of the details dialog.
     */
    private WiFiLogsActivity mContext;// 上下文

    public List<WiFiLogEntity> list = new ArrayList<WiFiLogEntity>();// 数据

    private LayoutInflater inflater;

    public WiFiLogsAdapter(WiFiLogsActivity context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);

    }

    /****
     * 设置数据
     *
     * @param data
     * @param isClear:是否清空数组
     */
    public void setData(List<WiFiLogEntity> data, boolean isClear) {
        // isClear false adds the new entries after the current ones; null data adds nothing but
        // the list is still redrawn.
        if (isClear) {
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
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
        // Row position serves as the id, so ids shift when the list changes.
        return position;
    }

    /*************
     * 使用view holder加快效率
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectHolder holder;
        // Views are looked up only when a new row is inflated; a reused row gets its holder back
        // from the tag.
        if (convertView == null) {
            holder = new ProjectHolder();
            convertView = inflater.inflate(R.layout.act_wifilog_list_item, null);
            holder.tx_mobile = (TextView) convertView.findViewById(R.id.tx_mobile);
            holder.tx_staue = (TextView) convertView.findViewById(R.id.tx_staue);
            holder.bt_re_send = (Button) convertView.findViewById(R.id.bt_re_send);
            holder.tx_project = (TextView) convertView.findViewById(R.id.tx_project);
            holder.tx_spend_time = (TextView) convertView.findViewById(R.id.tx_spend_time);
            holder.tx_send_statue = (TextView) convertView.findViewById(R.id.tx_send_statue);
            holder.tx_des = (TextView) convertView.findViewById(R.id.tx_des);
            holder.tx_time = (TextView) convertView.findViewById(R.id.tx_time);
            convertView.setTag(holder);
        } else {
            holder = (ProjectHolder) convertView.getTag();
        }
        // final so the click listeners below capture this row's entry; because the listeners are
        // set again on every bind, a reused row acts on the entry it now shows.
        final WiFiLogEntity entity = list.get(position);
        // 手机号
        holder.tx_mobile.setText(entity.getMobile());
        // 厂园
        String project;
        // An empty project shows "未知" in place of a blank value.
        if (StringUtil.isEmpty(entity.getProject())) {
            project = "未知";
        } else {
            project = entity.getProject();
        }
        holder.tx_project.setText("厂园:" + project);
        // 认证状态
        if (entity.getAuth_stute() == 1) {
            // Only an auth status of 1 counts as success; every other value shows the failure
            // text.
            holder.tx_staue.setText("认证成功");
        } else {
            holder.tx_staue.setText("认证失败");
        }



        // 链接耗时
        long spend_time = entity.getEnd_time()-entity.getStart_time();
        // The time spent is end minus start in milliseconds, turned into seconds; e.g. start 1000
        // and end 3500 give 2500 ms, which is 2.5 before formatting.
        holder.tx_spend_time.setText("耗时"+ FormatUtil.formatFloat(spend_time / 1000.0f) +"秒");

        // 发送状态
        String send_statue = "";
        // Status 0 (not sent) and 2 (send failed) show the resend button and 1 (sent) hides it;
        // any other value leaves the status text empty.
        if (entity.getSend_statue() == 0) {
            send_statue = "未发送";
            holder.bt_re_send.setVisibility(View.VISIBLE);
        } else if (entity.getSend_statue() == 1) {
            send_statue = "已发送";
            holder.bt_re_send.setVisibility(View.GONE);
        } else if (entity.getSend_statue() == 2) {
            send_statue = "发送失败";
            holder.bt_re_send.setVisibility(View.VISIBLE);
        }
        holder.tx_send_statue.setText(send_statue);

        // 操作时间
        holder.tx_time.setText(FormatUtil.getFormatDateTime(new Date(entity.getEnd_time()), "yyyy-MM-dd HH:mm:ss"));

        // 重新发送
        holder.bt_re_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.sendLogToService(entity);
            }
        });

        //认证详情
        holder.tx_des.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, and both of its buttons only dismiss it.
                final MyDialog dialog = new MyDialog(mContext, "WiFi日志详情", entity.getAuth_detail(), false);
                dialog.setOnDialogClickListener(new MyDialog.MyDialogOnClicklistener() {

                    @Override
                    public void sureBtOnClick() {
                        dialog.hide();
                    }

                    @Override
                    public void cancelBtClick() {
                        dialog.hide();
                    }
                });
                dialog.show();
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so getView does not call findViewById again for a reused row.
     */
    public static class ProjectHolder {
        TextView tx_mobile, tx_staue, tx_spend_time, tx_project, tx_send_statue, tx_des, tx_time;
        Button bt_re_send;
    }
}
