/*
 * Reacts to connectivity broadcasts. When the status string equals NOT_CONNECT it opens
 * DialogActivity, and for any other status it closes that dialog. The context is cast to Activity,
 * so the receiver must be registered by an Activity.
 */
package com.belvevex.gstcalculator.gst.ca.Utils.internet.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvevex.gstcalculator.gst.ca.Activity.DialogActivity;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.data.Constants;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.utils.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {
    Activity mContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = (Activity) context;
        String status = NetworkUtil.getConnectivityStatusString(mContext);
        if (status.equals(Constants.NOT_CONNECT))
        {
            // getLocalClassName is relative to the app package, so this check stops the dialog
            // from opening over itself. The same name picks out the dialog to finish below.
            if (!mContext.getLocalClassName().equals("Activity.DialogActivity")) {
                mContext.startActivity(new Intent(mContext, DialogActivity.class));
            }


        }
        else{
            if (mContext.getLocalClassName().equals("Activity.DialogActivity")) {
                mContext.finish();
            }
        }

    }

}
