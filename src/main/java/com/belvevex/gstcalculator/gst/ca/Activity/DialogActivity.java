/*
 * Shows the activity_dialog layout, themed dark or light from the stored flag, with actions that
 * send the user to Wi-Fi or general device settings. turnOnWifi and turnOn3g take the clicked
 * View: turnOnWifi either enables Wi-Fi directly on older Android versions or opens the Wi-Fi
 * settings screen, and turnOn3g opens general settings and closes this screen. While resumed the
 * activity registers a NetworkChangeReceiver and an EventBus subscriber, and NotificationEvent
 * posts open a dialog through Adsviewer with the same three-way choice the other activities here
 * use.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.services.NetworkChangeReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DialogActivity extends AppCompatActivity {

    private NetworkChangeReceiver reciever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DataProccessor.getBool("isdark"))
            setTheme(R.style.AppThemedark);
        else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        getSupportActionBar().hide();
    }

    private Class<? extends Activity> getActivityClass(String activity) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> _class = (Class<? extends Activity>) getClassLoader().loadClass(activity);
        return _class;
    }

    /**
     * Only the Wi-Fi network's state is read, so a device on mobile data alone still gets false.
     */
    public boolean isConnectedToWifi(Context mContext) {
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnected()) {
            return true;
        }
        return false;
    }

    public void turnOnWifi(View v) {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // When the WifiManager is null or Wi-Fi is already connected, the Wi-Fi settings screen
        // opens on every Android version.
        if (wifi != null && !isConnectedToWifi(DialogActivity.this)) {
            // The check is strictly greater than O, so on API 26 with Wi-Fi off
            // setWifiEnabled(true) is called, while on API 28 the Wi-Fi settings screen opens
            // instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                Intent settingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(settingsIntent);
            } else {
                wifi.setWifiEnabled(true);
            }
        } else
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public void turnOn3g(View v) {
        // FLAG_ACTIVITY_NEW_TASK starts settings in its own task, and finish removes this screen,
        // so coming back from settings does not land on it.
        Intent intent = new Intent(Settings.ACTION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {

        // Both EventBus and the receiver are dropped in onPause here, so each resume registers
        // again; the isRegistered check still guards the register call.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Closes the shared Adsviewer progress dialog, if any, whenever this screen pauses.
        if (Adsviewer.progressDialog != null)
            Adsviewer.progressDialog.dismiss();
        super.onPause();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(reciever);
    }

    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {

            if (!event.getLive().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), DialogActivity.this, true, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getKey(), "", "", event.getTitle(), DialogActivity.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), DialogActivity.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
