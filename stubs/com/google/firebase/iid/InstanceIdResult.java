/*
 * Stand-in for Firebase's InstanceIdResult, which needs Google Play services.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
