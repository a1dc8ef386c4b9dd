// Stand-in for Firebase Instance ID (not served here): InstanceIdResult, the push token.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
