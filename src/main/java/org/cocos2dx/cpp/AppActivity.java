/*
 * Starts the game's ad and analytics bridges from onCreate. The banner and interstitial ids go to
 * FunctionLibrary together with the engine's frame layout, and the rewarded id goes to
 * RewardedAdsLibrary. Each bridge is marked as initialised straight after. Resume and pause are
 * forwarded after the platform's own handling, and destroy before it.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import cn.privorio.toolkits.FirebaseAnalyticsLibrary;
import cn.privorio.toolkits.FunctionLibrary;
import cn.privorio.toolkits.RewardedAdsLibrary;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hands the engine's layout and the ad unit ids to the bridges and forwards
 * the lifecycle to them.
 */
public class AppActivity extends Cocos2dxActivity {
	static final String BANNER_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
	static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
	static final String REWARDED_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which gives the engine's mFrameLayout that is handed on here.
		FunctionLibrary.initData(this, mFrameLayout, BANNER_UNIT_ID, INTERSTITIAL_UNIT_ID);
		FunctionLibrary.setIsAdmobBannerInitComplete(true);
		FunctionLibrary.setIsAdmobInterstitialAdsInitComplete(true);
		RewardedAdsLibrary.initRewardedAds(this, REWARDED_UNIT_ID);
		RewardedAdsLibrary.setIsAdmobRewardedAdsInitComplete(true);
		FirebaseAnalyticsLibrary.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FunctionLibrary.onResume();
		RewardedAdsLibrary.onActivityResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		FunctionLibrary.onPause();
		RewardedAdsLibrary.onActivityPause();
	}

	@Override
	protected void onDestroy() {
		// The bridges are torn down while the activity is still alive, before super.onDestroy.
		FunctionLibrary.onDestroy();
		RewardedAdsLibrary.onActivityDestroy();
		super.onDestroy();
	}
}
