/*
 * Adapts the shared drawer menu list to list rows, indexing it directly so each position equals a
 * list index and each item id is the entry's own id. getView reuses a recycled row when given one,
 * binds icon and name, and rebuilds the row's sub-entry container on every bind, wiring each
 * sub-entry tap to the listener.
 */
package com.ellalio.flashmobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.delegates.MFListenerOnClick;
import com.ellalio.flashmobile.models.MFMenu;

import java.util.ArrayList;

/**
 * Drawer rows: icon and name. An expanded group shows its sub-entries inside its own row, so rows
 * stay one-to-one with the menu list; a tap on a sub-entry hands its MFMenu to the listener.
 */
public class MFMenuAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so changes to its entries, such as the expanded flag, show once the
     * adapter redraws its rows.
     */
    private ArrayList<MFMenu> menu;
    private MFListenerOnClick listener;

    public MFMenuAdapter(Context context, ArrayList<MFMenu> menu, MFListenerOnClick listener) {
        this.context = context;
        this.menu = menu;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return menu.size();
    }

    @Override
    public Object getItem(int position) {
        return menu.get(position);
    }

    @Override
    public long getItemId(int position) {
        return menu.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.layout_menu_item, parent, false);
        }

        MFMenu item = menu.get(position);
        ((ImageView) row.findViewById(R.id.icon_image)).setImageResource(item.getIcon());
        ((TextView) row.findViewById(R.id.name_text)).setText(item.getName());

        LinearLayout linearSubmenu = row.findViewById(R.id.linear_submenu);
        // A recycled row may still hold another entry's sub-entries; clearing first stops them
        // from piling up or showing under the wrong entry.
        linearSubmenu.removeAllViews();
        if (item.isExpanded()) {
            for (final MFMenu subItem : item.getSubMenu()) {
                TextView subText = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_submenu_item, linearSubmenu, false);
                subText.setText(subItem.getName());
                subText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the sub-entry itself, not a position; taps on the
                        // parent row are not handled here.
                        listener.onClick(subItem);
                    }
                });
                linearSubmenu.addView(subText);
            }
        }

        return row;
    }
}
