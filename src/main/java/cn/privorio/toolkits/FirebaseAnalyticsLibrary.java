/*
 * Static helpers that log analytics events through one FirebaseAnalytics instance and an activity,
 * both held in static fields. init() must run first. Until then the track methods only write a Log
 * line and send nothing, because they check the instance for null. Each track method builds its
 * parameter Bundle and calls logEvent inside a runnable posted to the activity's UI thread.
 * printInstanceId asks Firebase for the instance id without blocking and logs its token when the
 * task completes.
 */
package cn.privorio.toolkits;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class FirebaseAnalyticsLibrary {
    static FirebaseAnalytics mFirebaseAnalytics;
    static Activity mActivity;
    /**
     * Sets both static fields together, so a non-null analytics instance also means mActivity is
     * available to the track methods.
     */
    public static void init(Activity activity) {
        mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    public static void printInstanceId(){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // getResult throws when the task failed; the catch prints the stack trace
                        // and nothing is logged.
                        try {
                            if (task==null||task.getResult()==null)
                                return;
                            Log.d("FirebaseAnalytics",task.getResult().getToken());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Every event sent this way carries the same ITEM_ID parameter, "1".
     */
    public static void trackEvent(final String event){
        Log.i("ydgame", "trackEvent  "+ event);
        if (mFirebaseAnalytics != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
                    mFirebaseAnalytics.logEvent(event, params);
                }
            });
        }
    }

    /**
     * Sends the event with exactly one string parameter, the given key and value.
     */
    public static void trackEvent2(final String event,final String key,final String value){
        Log.i("ydgame", "trackEvent2  "+ event);
        if (mFirebaseAnalytics != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle params = new Bundle();
                    params.putString(key, value);
                    mFirebaseAnalytics.logEvent(event, params);
                }
            });
        }
    }

    /**
     * Logs "level_up" with an int parameter; e.g. level 5 sends level=5.
     */
    public static void trackLevelUp(final int level){
        Log.i("ydgame", "trackLevelUp");
        if (mFirebaseAnalytics != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle params = new Bundle();
                    params.putInt("level", level);
                    mFirebaseAnalytics.logEvent("level_up", params);
                }
            });
        }
    }

}
