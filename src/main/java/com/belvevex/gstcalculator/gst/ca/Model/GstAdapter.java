/*
 * Shows a list of OrignaData as RecyclerView rows inflated from gst_list_row. onCreateViewHolder
 * inflates a row and MyViewHolder caches its text views. onBindViewHolder turns the row's Date
 * into a month-and-year title and fills in the return types and dates, replacing a "-" type with a
 * default label. The constructor keeps the caller's list reference, so getItemCount follows that
 * list's current size.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvevex.gstcalculator.gst.ca.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GstAdapter extends RecyclerView.Adapter<GstAdapter.MyViewHolder> {

    private List<OrignaData> orignaData;

    public GstAdapter(List<OrignaData> orignaData) {
        this.orignaData = orignaData;
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind reuses them instead
     * of searching the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,tl,tr,dl,dr;

        private LinearLayout mainlayout;



        public MyViewHolder(View itemView) {
            super(itemView);
            mainlayout=itemView.findViewById(R.id.mainlayout);
            title = itemView.findViewById(R.id.title);
            tl = itemView.findViewById(R.id.tyleft);
            tr = itemView.findViewById(R.id.tyright);
            dl = itemView.findViewById(R.id.dtleft);
            dr = itemView.findViewById(R.id.dtright);
        }
    }


    /**
     * Passing false to inflate leaves attaching the view to RecyclerView, which requires that,
     * while the parent still supplies the layout params.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gst_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A null HeaderData would make format throw, so every row needs a date.
        Date date =orignaData.get(position).HeaderData;
        // Month first, then four-digit year, e.g. March 2024 gives "032024", which getDate splits
        // at index 2; Locale.US keeps the digits ASCII whatever the device's locale.
        String formate="MMyyyy";
        String headerdt= new SimpleDateFormat(formate, Locale.US).format(date);

        holder.title.setText(getDate(headerdt));
        holder.tl.setText(getLeftHead(orignaData.get(position).RType_Left));
        // A "-" right type shows GSTR3B, while a "-" left type becomes GSTR1 through getLeftHead.
        // A null type would throw on equals.
        holder.tr.setText(orignaData.get(position).RType_Right.equals("-") ? "GSTR3B" : orignaData.get(position).RType_Right);
        holder.dl.setText(orignaData.get(position).Date_Left);
        holder.dr.setText(orignaData.get(position).Date_Right);
    }

    /**
     * Substitutes the GSTR1 label for the "-" placeholder and passes any other value through
     * unchanged.
     */
    private String getLeftHead(String RType_Left) {
     if (RType_Left.equals("-"))
     {
         return "GSTR1";
     }
     else {
         return RType_Left;
     }
    }

    private String getRightHead(String RType_Right) {
        if (RType_Right.equals("-"))
        {
            return "GSTR1";
        }
        else {
            return RType_Right;
        }
    }



    /**
     * Reads the month from the first two characters and appends characters 2 to 5 as the year. For
     * example, "112023" gives "November 2023". A prefix outside 01 to 12 returns an empty string.
     */
    private String getDate(String headerdt) {
        String monthtype=firstTwo(headerdt);
        switch (monthtype)
        {
            case "01":
                return "January "+headerdt.substring(2,6);

            case "02":
                return "February "+headerdt.substring(2,6);
            case "03":
                return "March "+headerdt.substring(2,6);
            case "04":
                return "April "+headerdt.substring(2,6);
            case "05":
                return "May "+headerdt.substring(2,6);
            case "06":
                return "June "+headerdt.substring(2,6);
            case "07":
                return "July "+headerdt.substring(2,6);
            case "08":
                return "August "+headerdt.substring(2,6);
            case "09":
                return "September "+headerdt.substring(2,6);
            case "10":
                return "October "+headerdt.substring(2,6);
            case "11":
                return "November "+headerdt.substring(2,6);
            case "12":
                return "December "+headerdt.substring(2,6);
            default:return "";
        }

    }

    @Override
    public int getItemCount() {
        return orignaData.size();
    }

    /**
     * Returns the whole string when it is shorter than two characters, so an empty or
     * one-character input falls to getDate's default case.
     */
    public String firstTwo(String str)
    {
        return str.length() >= 2 ? str.substring(0, 2) : str;
    }


}
