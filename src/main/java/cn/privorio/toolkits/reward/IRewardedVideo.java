/*
 * Listener for rewarded ad events: canceled, clicked, loaded and viewed.
 */
package cn.privorio.toolkits.reward;

public interface IRewardedVideo {
	interface RewardedListener {
		void onAdCanceled();

		void onAdClicked();

		void onAdLoaded();

		void onAdViewed();
	}
}
