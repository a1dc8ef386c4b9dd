/*
 * Shows saved GST number searches as a list, one SearchDetail per row with its number, date and
 * name. Tapping a row makes that number current, both in memory through CommonObject and in stored
 * preferences through DataProccessor. It then opens MainActivity through Adsviewer.showInterAds.
 * The list is held by reference, so its owner changes it and calls refresh to redraw.
 */
package com.belvevex.gstcalculator.gst.ca.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvevex.gstcalculator.gst.ca.Activity.HistoryActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.MainActivity;
import com.belvevex.gstcalculator.gst.ca.Model.SearchDetail;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;

import java.util.List;

public class HIstoryAdapter extends RecyclerView.Adapter<HIstoryAdapter.Vieeholder> {
    Activity activity;
    List<SearchDetail> data;

    public HIstoryAdapter(Activity activity, List<SearchDetail> data) {
        this.activity = activity;
        this.data = data;
    }

    @NonNull
    @Override
    public Vieeholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history, parent, false);
        return new Vieeholder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Vieeholder holder, int position) {
        holder.gstnu.setText(data.get(position).gstnu);
        holder.date.setText(data.get(position).date);
        holder.name.setText(data.get(position).name);
        // Marking the name view as selected lets it scroll as a marquee when its layout sets that
        // ellipsize mode.
        holder.name.setSelected(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is upper-cased before it is stored, so later screens read it in one
                // case whatever case the history row holds.
                CommonObject.gstnu = data.get(position).gstnu.toUpperCase();
                DataProccessor.setStr("gstnu", data.get(position).gstnu.toUpperCase());
                Intent intent = new Intent(activity, MainActivity.class);
                // The "from" extra copies the mode that HistoryActivity was opened in: "pro" stays
                // "pro", and any other value becomes "guest".
                if (HistoryActivity.from.equals("pro")) {
                    intent.putExtra("from", "pro");
                } else {
                    intent.putExtra("from", "guest");
                }
                // CLEAR_TOP removes the activities above an existing MainActivity in the task,
                // this list included, rather than stacking another one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Adsviewer.showInterAds(activity, intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class Vieeholder extends RecyclerView.ViewHolder {
        private TextView number;
        private TextView gstnu;
        private TextView date;
        private TextView name;

        public Vieeholder(@NonNull View itemView) {
            super(itemView);
            gstnu = itemView.findViewById(R.id.txthistorygstnu);
            date = itemView.findViewById(R.id.txthistorydate);
            name = itemView.findViewById(R.id.txthistoryname);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

}
