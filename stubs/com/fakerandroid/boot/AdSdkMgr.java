/*
 * Stand-in for the ad manager, which can't be had here: it has no ad to show and reports each
 * rewarded ad as watched to the end.
 */
package com.fakerandroid.boot;

public class AdSdkMgr {
    private static final AdSdkMgr INSTANCE = new AdSdkMgr();

    public static AdSdkMgr getInstance() {
        return INSTANCE;
    }

    public void showRewardAd(RewardLister lister) {
        lister.OnRewardFinished();
    }
}
