/*
 * Shows a list of service lines, each row a String array whose first three entries are
 * description, HSN/SAC code and amount. The list is held by reference from the constructor, and
 * the adapter itself never changes it.
 */
package com.belvevex.gstcalculator.gst.ca.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvevex.gstcalculator.gst.ca.R;

import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.Viewholder> {
    Activity activity;
    ArrayList<String[]> items = new ArrayList<>();


    public ServiceAdapter(Activity activity, ArrayList<String[]> items) {
        this.activity = activity;
        this.items = items;
    }


    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.servicelist, parent, false);
        return new Viewholder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        // Each array needs at least three entries, or binding throws
        // ArrayIndexOutOfBoundsException. The "" + form turns a null entry into the text "null".
        String[] item = items.get(position);
        holder.desc.setText("" + item[0]);
        holder.hsnsac.setText("" + item[1]);
        holder.amount.setText("" + item[2]);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder {
        private TextView desc;
        private TextView hsnsac;
        private TextView amount;

        public Viewholder(View view) {
            super(view);
            desc = view.findViewById(R.id.desc);
            hsnsac = view.findViewById(R.id.hsnsac);
            amount = view.findViewById(R.id.amount);
        }
    }


}
