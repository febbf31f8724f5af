/*
 * Stand-in for the ad manager's reward callback, which can't be had here.
 */
package com.fakerandroid.boot;

public interface RewardLister {
    void OnRewardClose();

    void OnRewardFinished();

    void OnRewardFail();
}
