/*
 * Supplies list rows for a list of DeviceInfo entries, each showing the device model and a label
 * made from a string resource followed by the entry's firstTime. getView inflates a row only when
 * no recycled one is given, keeping its two text views in a holder tag. It then refreshes the
 * texts and the split lines for the position on every call. The list passed in is kept as is in a
 * public field, so getCount follows later changes to it.
 */
package com.chinaums.pppay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinaums.pppay.R;
import com.chinaums.pppay.model.DeviceInfo;

import java.util.List;

public class TrustyDeviceAdapter extends BaseAdapter {

	public Context context;
	public List<DeviceInfo> devices;

	public TrustyDeviceAdapter(Context context, List<DeviceInfo> trustyDevices) {
		this.context = context;
		this.devices = trustyDevices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < devices.size()) {
			return devices.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder holder = null;
		// The entry is read before any view work, so a position outside the list fails here.
		String deviceModel = devices.get(position).deviceModel;
		String firstTime = devices.get(position).firstTime;
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the row root's layout params.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.temp_trusty_devices_item, parent, false);
			holder = new DeviceViewHolder();
			holder.modelText = convertView
					.findViewById(R.id.device_model);
			holder.timeText = convertView
					.findViewById(R.id.first_time);
			convertView.setTag(holder);
		} else {
			holder = (DeviceViewHolder) convertView.getTag();
		}

		// A new or recycled row gets the split lines of the position it shows.
		boolean last = position == devices.size() - 1;
		convertView.findViewById(R.id.first_split_line).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.split_line).setVisibility(last ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.last_split_line).setVisibility(last ? View.VISIBLE : View.GONE);
		holder.modelText.setText(deviceModel);
		// The shown time is the resource string directly followed by firstTime, with no separator
		// added.
		String defaultTime = context.getResources().getString(
				R.string.device_item_default_time);
		holder.timeText.setText(defaultTime + firstTime);

		return convertView;
	}

	class DeviceViewHolder {
		public TextView modelText;
		public TextView timeText;
	}

}
