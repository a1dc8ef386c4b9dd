/*
 * Empty job for FirebaseMSGService's dispatcher: onStartJob returns false, so the work ends at
 * once, and onStopJob's false asks for no reschedule.
 */
package com.belvevex.gstcalculator.gst.ca.Networking;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class JobServices extends JobService
{
    private static final String TAG = "JobServices";
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
