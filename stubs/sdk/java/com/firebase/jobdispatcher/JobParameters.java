// Stand-in for Firebase JobDispatcher (not served here): JobParameters, what a running job is told.
package com.firebase.jobdispatcher;

public class JobParameters {

    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
