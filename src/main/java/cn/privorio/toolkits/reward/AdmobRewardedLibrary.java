/*
 * Loads an AdMob rewarded ad for one unit id on the activity's UI thread and tells the listener
 * once it has loaded. Failures are only logged, and mIsSecondAdmob marks them as coming from the
 * first or second unit. init must run before requestAds. onActivityDestroy drops the ad and the
 * listener, so later loads reach nobody.
 */
package cn.privorio.toolkits.reward;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * AdMob rewarded ad for one unit id; a loaded ad reaches the listener.
 */
public class AdmobRewardedLibrary {
	private static final String TAG = "AdmobRewarded";
	private Cocos2dxActivity mActivity;
	private String mUnitId;
	/**
	 * Changes only the wording of the failure log.
	 */
	private boolean mIsSecondAdmob;
	private RewardedAd mRewardedAd;
	private IRewardedVideo.RewardedListener mListener;

	public void init(Cocos2dxActivity activity, String unitId) {
		mActivity = activity;
		mUnitId = unitId;
	}

	public void setIsSecondAdmob(boolean isSecond) {
		mIsSecondAdmob = isSecond;
	}

	public void setRewardedListener(IRewardedVideo.RewardedListener listener) {
		mListener = listener;
	}

	public void requestAds() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each request replaces the earlier ad with a new RewardedAd.
				mRewardedAd = new RewardedAd(mActivity, mUnitId);
				mRewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
					@Override
					public void onRewardedAdLoaded() {
						// The listener is null before setRewardedListener and after
						// onActivityDestroy; in that case a loaded ad goes unreported.
						if (mListener != null) {
							mListener.onAdLoaded();
						}
					}

					@Override
					public void onRewardedAdFailedToLoad(int code) {
						Log.e(TAG, (mIsSecondAdmob ? "second" : "first") + " unit onRewardedAdFailedToLoad: " + code);
					}
				});
			}
		});
	}

	/**
	 * A rewarded ad has nothing to resume or pause while it is not shown.
	 */
	public void onActivityResume() {
	}

	public void onActivityPause() {
	}

	public void onActivityDestroy() {
		mRewardedAd = null;
		mListener = null;
	}
}
