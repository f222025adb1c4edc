/*
 * Binds a list of MFVex5Item to RecyclerView rows: onCreateViewHolder inflates layout_vex_item,
 * the ViewHolder looks up its three text views once, and onBindViewHolder copies the name, msisdn
 * and plan of the item at that position into them.
 */
package com.ellalio.flashmobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalio.flashmobile.R;
import com.miflashmobile.miflash.models.MFVex5Item;

import java.util.ArrayList;

/**
 * Ve5x rows: name, number and plan of each linked line.
 */
public class MFVex5Adapter extends RecyclerView.Adapter<MFVex5Adapter.ViewHolder> {

    /**
     * Kept by reference; the row count is its current size.
     */
    private ArrayList<MFVex5Item> items;
    private Context context;

    public MFVex5Adapter(ArrayList<MFVex5Item> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_vex_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MFVex5Item item = items.get(position);
        holder.nameText.setText(item.getName());
        holder.numeroText.setText(item.getMsisdn());
        holder.planText.setText(item.getPlan());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so binding a recycled row needs no findViewById.
         */
        TextView nameText, numeroText, planText;

        public ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name_text);
            numeroText = view.findViewById(R.id.numero_text);
            planText = view.findViewById(R.id.plan_text);
        }
    }
}
