/*
 * Reads the rows stored for the mode in extra "from" from the local database and lists them in a
 * RecyclerView. The mode falls back to "guest" when the extra is absent. When there are no rows,
 * the no-history text is shown instead.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvevex.gstcalculator.gst.ca.Adapter.HIstoryAdapter;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.SearchDetail;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;

import java.util.List;

/**
 * Lists the GSTINs looked up in the given mode ("pro" or "guest"). HIstoryAdapter reads the
 * static from when a row is tapped.
 */
public class HistoryActivity extends BaseActivity {

    /**
     * Static so the adapter can read it. It is overwritten on each onCreate and keeps the last
     * opened screen's mode after that.
     */
    public static String from = "guest";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DataProccessor.getBool("isdark"))
            setTheme(R.style.AppThemedark);
        else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        getSupportActionBar().hide();
        from = getIntent().getStringExtra("from") != null ? getIntent().getStringExtra("from") : "guest";

        List<SearchDetail> list = new HistoryDetail(this).getHistory(from);
        RecyclerView recyclerView = findViewById(R.id.rv_history);
        // With an empty list no layout manager or adapter is set, so the RecyclerView stays blank
        // behind the message.
        if (list.isEmpty()) {
            findViewById(R.id.txtnohistory).setVisibility(View.VISIBLE);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new HIstoryAdapter(this, list));
        }
    }
}
