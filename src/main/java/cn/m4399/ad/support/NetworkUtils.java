/*
 * Reports whether the device lacks a usable network. It asks the application's ConnectivityManager
 * for the active network and treats a missing network, or one that is not connected, as an error.
 */
package cn.m4399.ad.support;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * 设备没有已连接的网络时返回true
     */
    public static boolean isNetworkError() {
        ConnectivityManager manager = (ConnectivityManager) ActivityThread.currentApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return null == info || !info.isConnected();
    }
}
