/*
 * Adapts a list of ListViewItem to a WearableListView. onCreateViewHolder inflates one row layout,
 * and onBindViewHolder fills that row's icon and name from the item at the bound position.
 */
package com.priteren.blazefree.interactive.watchface.settings;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteren.blazefree.interactive.watchface.R;

import java.util.List;

/**
 * Shows each ListViewItem as a row of R.layout.list_item, its icon beside its name.
 */
public class ListViewAdapter extends WearableListView.Adapter {
    private final LayoutInflater inflater;
    private final List<ListViewItem> items;

    public ListViewAdapter(Context context, List<ListViewItem> items) {
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, so later changes to it appear only after the adapter is
        // notified.
        this.items = items;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because the RecyclerView attaches each row itself.
        return new WearableListView.ViewHolder(inflater.inflate(R.layout.list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        ListViewItem item = items.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.icon)).setImageResource(item.iconResource);
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(item.name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
