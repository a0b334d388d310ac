/*
 * Shows a list of SettingsItem rows in a RecyclerView. Each row is inflated from
 * adapter_item_settings and filled with its item's icon and name. A tap on a row calls the
 * listener with that item and its position. The adapter keeps the list it was given, not a copy,
 * so later changes to that list show once the adapter is notified.
 */
package io.selrinia.selrinia.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Utils.Exporter;

import java.util.ArrayList;

/**
 * Rows of settings actions, each with its icon and title.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsHolder> {

    private ArrayList<SettingsItem> items;
    private OnSettingsAdapterListener listener;

    public SettingsAdapter(ArrayList<SettingsItem> items, OnSettingsAdapterListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public SettingsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // its layout params.
        return new SettingsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_settings, parent, false));
    }

    @Override
    public void onBindViewHolder(SettingsHolder holder, final int position) {
        // The item and position are captured when the row is bound, so a tap reports the values
        // from this row's most recent bind.
        final SettingsItem item = items.get(position);
        holder.icon.setImageResource(item.iconId);
        holder.title.setText(item.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickListener(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SettingsHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        /**
         * Looks up both views once per holder, so binding a recycled row needs no new search of
         * its view tree.
         */
        SettingsHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.settings_item_icon);
            title = (TextView) view.findViewById(R.id.settings_item_title);
        }
    }

    /**
     * Plain data for one row; onBindViewHolder reads name and iconId directly, since the outer
     * class may reach these private fields.
     */
    public static class SettingsItem {
        private String name;
        private int iconId;
        private Exporter.ExportAction action;

        public SettingsItem(String name, int iconId, Exporter.ExportAction action) {
            this.name = name;
            this.iconId = iconId;
            this.action = action;
        }

        public Exporter.ExportAction getAction() {
            return action;
        }
    }

    public interface OnSettingsAdapterListener {
        void onClickListener(SettingsItem settingsItem, int pos);
    }
}
