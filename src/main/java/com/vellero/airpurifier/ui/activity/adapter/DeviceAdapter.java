/*
 * Binds a list of DeviceItem records to rows that show each device's name and a status badge. The
 * list given to the constructor or to changeData is read directly by getCount, getItem and
 * getView, so it is shared with the caller and not copied. getView inflates view_device_item only
 * when no row is being reused, keeps the row's two TextViews in a ViewHolder stored as the row's
 * tag, and then picks the badge background, badge label and name color from the item's online flag
 * and run status.
 */
package com.vellero.airpurifier.ui.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.DeviceItem;
import com.vellero.airpurifier.utils.APIConstants;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    /**
     * The constructor always replaces this empty list with its argument.
     */
    private List<DeviceItem> itemList = new ArrayList<DeviceItem>();

    private Context context;
    private int itemHeight;

    public DeviceAdapter(List<DeviceItem> itemList, Context context, int itemHeight) {
        this.itemList = itemList;
        this.context = context;
        this.itemHeight = itemHeight;
    }

    /**
     * Swaps in the new list by reference only; rows built after this read from it, and later edits
     * the caller makes to that same list are seen here too.
     */
    public void changeData(List<DeviceItem> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow list order rather than identifying a
        // particular device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so one is inflated and its holder
        // built; otherwise the holder saved in the tag spares repeated findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_device_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.device_name = (TextView) convertView.findViewById(R.id.pop_device_name);
            holder.device_status = (TextView) convertView.findViewById(R.id.pop_device_status);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceItem deviceItem = itemList.get(position);
        holder.device_name.setText(deviceItem.devname);
        // Offline devices always get the grey standby badge and the offline label, whatever their
        // status. Online devices branch on status: standby uses the light-blue background and name
        // color, while auto, manual and firmware update share one background and name color and
        // differ only in the label.
        if (deviceItem.online == APIConstants.INT.ONLINE) {
            if (deviceItem.status == APIConstants.INT.RUNSTATUS_STANDBY) {
                holder.device_status.setBackgroundResource(R.drawable.shape_suggestion_tip_standby_lowblue);
                holder.device_status.setText(context.getString(R.string.standby));
                holder.device_status.setTextColor(Color.WHITE);
                holder.device_name.setTextColor(context.getResources().getColor(R.color.suggestion_tip_bg_standby_lowblue));
            } else if (deviceItem.status == APIConstants.INT.RUNSTATUS_AUTO) {
                holder.device_status.setBackgroundResource(R.drawable.shape_suggestion_tip_you);
                holder.device_status.setTextColor(Color.WHITE);
                holder.device_name.setTextColor(context.getResources().getColor(R.color.suggestion_tip_bg_you));
                holder.device_status.setText(context.getString(R.string.auto_mode));
            } else if (deviceItem.status == APIConstants.INT.RUNSTATUS_MANUAL) {
                holder.device_status.setBackgroundResource(R.drawable.shape_suggestion_tip_you);
                holder.device_name.setTextColor(context.getResources().getColor(R.color.suggestion_tip_bg_you));
                holder.device_status.setText(context.getString(R.string.manual_mode));
                holder.device_status.setTextColor(Color.WHITE);
            } else if (deviceItem.status == APIConstants.INT.RUNSTATUS_UPDATE_FIRMWARE) {
                holder.device_status.setBackgroundResource(R.drawable.shape_suggestion_tip_you);
                holder.device_name.setTextColor(context.getResources().getColor(R.color.suggestion_tip_bg_you));
                holder.device_status.setText(context.getString(R.string.update_firmware));
                holder.device_status.setTextColor(Color.WHITE);
            }
        } else {
            holder.device_status.setBackgroundResource(R.drawable.shape_suggestion_tip_standby);
            holder.device_name.setTextColor(context.getResources().getColor(R.color.suggestion_tip_bg_standby));
            holder.device_status.setText(context.getString(R.string.offline));
            holder.device_status.setTextColor(Color.WHITE);
        }
        return convertView;
    }

    private final class ViewHolder {
        TextView device_name;
        TextView device_status;
    }

}
