/*
 * Runs the game's activity through create, start and resume under Robolectric, with the shadow
 * classes named in Config, then makes the calls the native game would make. It prints what each
 * call returns and checks the version name, the banner height and which native callbacks were
 * recorded in NativeGame.calls, before tearing the activity down.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.privorio.toolkits.FirebaseAnalyticsLibrary;
import cn.privorio.toolkits.FunctionLibrary;
import cn.privorio.toolkits.NativeGame;
import cn.privorio.toolkits.RewardedAdsLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, as the README runs it: Android launches the game's activity, then the native game
 * makes a few calls. Prints what each call gives back and which native methods ran.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.ShadowFunctionLibrary.class, NativeGame.ShadowRewardedAdsLibrary.class})
public class AppActivityTest {
	@Test
	public void startsAndServesTheNativeGame() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
		// Cleared so the checks below see only callbacks from the calls that follow, not any
		// recorded during create, start or resume.
		NativeGame.calls.clear();

		FunctionLibrary.startLoadAds();
		System.out.println("startLoadAds -> banner height " + FunctionLibrary.getBannerHeight());
		FunctionLibrary.doRequestFullAd();
		System.out.println("doRequestFullAd -> isFullAdFinished " + FunctionLibrary.isFullAdFinished());
		FunctionLibrary.doShowFullAdC(true);
		RewardedAdsLibrary.requestAds();
		RewardedAdsLibrary.showReardedAd(0);
		FirebaseAnalyticsLibrary.trackEvent("game_start");
		// Runs whatever was posted to the main looper, so results read below reflect it.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("getCurVersionName -> " + FunctionLibrary.getCurVersionName());
		System.out.println("trackEvent -> " + ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
		System.out.println("native methods run: " + NativeGame.calls);

		assertTrue(FunctionLibrary.getBannerHeight() > 0);
		assertEquals("1.0.0", FunctionLibrary.getCurVersionName());
		assertTrue(NativeGame.calls.contains("onInterstitialClosed"));
		assertTrue(NativeGame.calls.contains("onNativeRewardedAdLoaded"));
		assertTrue(NativeGame.calls.contains("onRewardedAdViewed"));

		controller.pause().stop().destroy();
		// A delta of 0 makes this an exact match, so the height must be exactly zero after
		// destroy.
		assertEquals(0, FunctionLibrary.getBannerHeight(), 0);
	}
}
