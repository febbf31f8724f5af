/*
 * Holds the listener that is told when an interstitial closes.
 */
package cn.privorio.toolkits.full;

public interface IInterstitialAds {
	interface InterstitialAdsListener {
		void onAdClosed();
	}
}
