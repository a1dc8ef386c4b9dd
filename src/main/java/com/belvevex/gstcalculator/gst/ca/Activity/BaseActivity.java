/*
 * On every resume, a screen built on this closes any ads progress dialog still showing, registers
 * a new NetworkChangeReceiver with MyApplication's filter and joins the default EventBus. onPause
 * and onStop undo those registrations, and each NotificationEvent goes to Adsviewer with the
 * current screen as its context.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.services.NetworkChangeReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** The shared lifecycle of the screens built on it: the network receiver while shown, pushed messages while started. */
public class BaseActivity extends AppCompatActivity {

    /**
     * A new receiver is made on each resume, and onPause unregisters that same instance, so the
     * two calls must stay paired.
     */
    private NetworkChangeReceiver reciever;

    @Override
    protected void onResume() {
        if (Adsviewer.progressDialog != null)
            Adsviewer.progressDialog.dismiss();
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
        // A pause followed by a resume skips onStop, so the screen can still be registered at this
        // point. EventBus throws on a second register of the same subscriber.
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
