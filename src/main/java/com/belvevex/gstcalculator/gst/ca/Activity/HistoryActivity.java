package com.belvevex.gstcalculator.gst.ca.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvevex.gstcalculator.gst.ca.Adapter.HIstoryAdapter;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.Model.SearchDetail;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.services.NetworkChangeReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Lists the GSTINs looked up in the given mode ("pro" or "guest"). HIstoryAdapter reads the
 * static from when a row is tapped.
 */
public class HistoryActivity extends AppCompatActivity {

    public static String from = "guest";
    private NetworkChangeReceiver reciever;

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
        if (list.isEmpty()) {
            findViewById(R.id.txtnohistory).setVisibility(View.VISIBLE);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new HIstoryAdapter(this, list));
        }
    }

    @Override
    protected void onResume() {
        if (Adsviewer.progressDialog != null)
            Adsviewer.progressDialog.dismiss();
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(NotificationEvent event) {
        Adsviewer.showEvent(this, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(reciever);
    }
}
