/*
 * Static helpers that send game events to Firebase Analytics. init stores the activity and the
 * analytics instance. Each tracking call writes a local log line, then, only if init has run,
 * posts a logEvent call to the activity's UI thread with a Bundle built there. printInstanceId
 * fetches the instance id token asynchronously and writes it to the debug log.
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
    /**
     * Null until init. This null check is why tracking calls made before init drop the event,
     * leaving only the local log line.
     */
    static FirebaseAnalytics mFirebaseAnalytics;
    static Activity mActivity;
    public static void init(Activity activity) {
        mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    public static void printInstanceId(){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        String instanceId;
                        try {
                            // getResult throws if the task failed, so the catch also covers a
                            // failed fetch and prints the stack trace instead of a token.
                            if (task==null||task.getResult()==null)
                                return;
                            instanceId = task.getResult().getToken();
                            Log.d("FirebaseAnalytics",instanceId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static void trackEvent(String event){
        Log.i("ydgame", "trackEvent  "+ event);
        if (mFirebaseAnalytics != null) {
            // Copied into a final local so the anonymous Runnable can capture it.
            final String sevent = event;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle params = new Bundle();
                    // Every event sent here carries the same fixed item id parameter.
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
                    mFirebaseAnalytics.logEvent(sevent, params);
                }
            });
        }
    }

    public static void trackEvent2(String event,String key,String value){
        Log.i("ydgame", "trackEvent2  "+ event);
        if (mFirebaseAnalytics != null) {
            final String sevent = event;
            final String skey = key;
            final String svalue = value;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle params = new Bundle();
                    // Each event carries one string parameter chosen by the caller.
                    params.putString(skey, svalue);
                    mFirebaseAnalytics.logEvent(sevent, params);
                }
            });
        }
    }

    public static void trackLevelUp(final int level){
        Log.i("ydgame", "trackLevelUp");
        if (mFirebaseAnalytics != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle params = new Bundle();
                    // Logged under the fixed event name level_up, with the level as an int
                    // parameter.
                    params.putInt("level", level);
                    mFirebaseAnalytics.logEvent("level_up", params);
                }
            });
        }
    }

}
