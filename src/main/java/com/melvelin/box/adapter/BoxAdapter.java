/*
 * Binds a list of DoorInfo records to cells: each cell gets a view holder for adapter_box_item,
 * its background is painted from the record's status, and its text shows getDoorNo().
 */
package com.melvelin.box.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ObdeRex.base.adapter.ZBaseAdapter;
import com.ObdeRex.base.adapter.ZViewHolder;
import com.melvelin.box.R;
import com.melvelin.box.http.bean.DoorInfo;

import java.util.List;

/**
 * Renders one cell per DoorInfo, coloured by status and labelled with getDoorNo().
 */
public class BoxAdapter extends ZBaseAdapter<DoorInfo> {
    public BoxAdapter(Context context, List<DoorInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Passing convertView lets an existing cell be reused; the same box_tv view then receives
        // both the colour and the text.
        ZViewHolder holder = ZViewHolder.getViewHolder(getAdapter().getContext(),
                R.layout.adapter_box_item, position, convertView, parent);
        DoorInfo item = getItem(position);
        // Status 0, 1 and 2 pick the enable, disable and broken colours; any other value sets no
        // background, so the view keeps whatever background it already had.
        switch (item.status) {
            case 0:
                holder.getView(R.id.box_tv).setBackgroundResource(R.color.box_enable);
                break;
            case 1:
                holder.getView(R.id.box_tv).setBackgroundResource(R.color.box_disable);
                break;
            case 2:
                holder.getView(R.id.box_tv).setBackgroundResource(R.color.box_broken);
                break;
        }
        ((TextView)holder.getView(R.id.box_tv)).setText(item.getDoorNo());
        return holder.getConvertView();
    }
}
