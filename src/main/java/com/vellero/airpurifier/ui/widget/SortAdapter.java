/*
 * Lists ranked devices. Each row shows a ranking, a name, a PM2.5 value and a pollution label
 * whose text and background come from BgColorUtils based on that value. Rows are inflated once and
 * reused through a ViewHolder kept in the view's tag.
 */
package com.vellero.airpurifier.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.DeviceItem;
import com.vellero.airpurifier.utils.BgColorUtils;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends BaseAdapter {

    private List<DeviceItem> devList = new ArrayList<>();
    private Context mContext;

    public SortAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return devList.size();
    }

    public void setDevList(List<DeviceItem> devList) {
        // Keeps the caller's list by reference, so a later addDevList also changes that list.
        // Neither setter notifies the view, so the caller must call notifyDataSetChanged.
        this.devList = devList;
    }

    public void addDevList(List<DeviceItem> devLists) {
        this.devList.addAll(devLists);
    }

    @Override
    public Object getItem(int position) {
        return devList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Setup is done only when a new row is inflated: the toggle is hidden, the views are
        // looked up and the text colours are set. The device name goes into the view with id
        // tv_item_device_status and the ranking into tv_item_device_name.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_item_view, null);
            convertView.findViewById(R.id.ctv_item_device_toggle).setVisibility(View.GONE);
            viewHolder.devNameTv = (TextView) convertView.findViewById(R.id.tv_item_device_status);
            viewHolder.devSortTv = (TextView) convertView.findViewById(R.id.tv_item_device_name);
            viewHolder.pm25Tv = (TextView) convertView.findViewById(R.id.tv_item_device_pm25);
            viewHolder.polluteTv = (TextView) convertView.findViewById(R.id.tv_item_device_pollute);
            viewHolder.devSortTv.setTextColor(
                    mContext.getResources().getColor(R.color.core_blue_unpressed));
            viewHolder.devNameTv.setTextColor(Color.parseColor("#000000"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.refreshView(devList.get(position));
        return convertView;
    }

    public class ViewHolder {
        private TextView devNameTv;       //设备名称
        private TextView pm25Tv;       //pm25值
        private TextView devSortTv;         //设备排名
        private TextView polluteTv;     //污染等级


        private void refreshView(DeviceItem d) {
            // For example, a device with sort 3 and pm25 80 shows "80", the tip and shape for 80,
            // and "第3名".
            pm25Tv.setText(String.valueOf(d.pm25));
            polluteTv.setText(BgColorUtils.getQualityTip(d.pm25));
            polluteTv.setBackgroundResource(BgColorUtils.getTipShape(d.pm25));
            devNameTv.setText(d.devname);
            devSortTv.setText("第" + d.sort + "名");
        }
    }
}
