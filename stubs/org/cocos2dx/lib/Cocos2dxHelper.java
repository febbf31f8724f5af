/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper, which is not rebuilt here: only getVersion.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;

public class Cocos2dxHelper {
    /** The running app's versionName. */
    public static String getVersion() throws PackageManager.NameNotFoundException {
        Context context = Cocos2dxActivity.getContext();
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
