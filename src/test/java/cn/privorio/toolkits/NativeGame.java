/*
 * Robolectric shadows that replace the native callbacks of FunctionLibrary and RewardedAdsLibrary.
 * Each callback appends its method name to the shared calls list instead of entering native code.
 * Tests enable the shadows through @Config and clear the list themselves.
 */
package cn.privorio.toolkits;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Does the native game's part in tests: each native method that Java calls is recorded.
 */
public class NativeGame {
	/**
	 * Static and shared across tests, so each test must clear it. Entries keep the order of the
	 * calls.
	 */
	public static final List<String> calls = new ArrayList<String>();

	@Implements(FunctionLibrary.class)
	public static class ShadowFunctionLibrary {
		@Implementation
		protected static void onInterstitialClosed() {
			calls.add("onInterstitialClosed");
		}
	}

	@Implements(RewardedAdsLibrary.class)
	public static class ShadowRewardedAdsLibrary {
		@Implementation
		protected static void onNativeRewardedAdLoaded() {
			calls.add("onNativeRewardedAdLoaded");
		}

		@Implementation
		protected static void onRewardedAdViewed() {
			calls.add("onRewardedAdViewed");
		}

		@Implementation
		protected static void onRewardedAdCanceled() {
			calls.add("onRewardedAdCanceled");
		}

		@Implementation
		protected static void onRewardedAdClicked() {
			calls.add("onRewardedAdClicked");
		}
	}
}
