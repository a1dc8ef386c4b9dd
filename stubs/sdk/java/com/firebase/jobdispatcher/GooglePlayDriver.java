// Stand-in for Firebase JobDispatcher (not served here): GooglePlayDriver. Holds the context the
// dispatcher runs jobs in.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {

    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }
}
