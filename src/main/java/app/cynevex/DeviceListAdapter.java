/*
 * Binds each screen-projection device row in a list, showing a fixed TV icon and the device's
 * friendly name. Rows are reused through convertView. The retry and error views are always hidden,
 * and the retry text is disabled.
 */
package app.cynevex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.domainname.ajvCPO3.R;

import ne.DeviceItem;

import al.UpnpDevice;

public class DeviceListAdapter extends ArrayAdapter<DeviceItem> {

    private LayoutInflater inflater;

    public DeviceListAdapter(Context context) {
        super(context, 0);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated, with no parent. A recycled row keeps its old views and is
        // rebound below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_screeprojection_data, null);
        }
        DeviceItem move = getItem(position);
        // If the entry or its device is missing, the row is returned as inflated or recycled
        // without any binding.
        if (null == move || null == move.getDevice()) {
            return convertView;
        }
        UpnpDevice dd = move.getDevice();
        ((ImageView) convertView.findViewById(R.id.item_screeprojection_image)).setBackgroundResource(R.mipmap.icon_sb_tv_biue_nor);
        ((TextView) convertView.findViewById(R.id.tv_screeprojection_name)).setText(dd.getDetails().getFriendlyName());
        //是否需要重试
        TextView txtTryAgain = convertView.findViewById(R.id.tv_screeprojection_tryagain);
        //动作失败文字提示
        TextView txtError = convertView.findViewById(R.id.tv_screeprojection_error);
        //动作失败图标提示
        ImageView imgErrorIcon = convertView.findViewById(R.id.item_screeprojection_image_error);
        // All three failure indicators are hidden on every bind, so a recycled row never shows an
        // error state.
        txtError.setVisibility(View.GONE);
        txtTryAgain.setVisibility(View.GONE);
        imgErrorIcon.setVisibility(View.GONE);
        txtTryAgain.setEnabled(false);
        return convertView;
    }
}
