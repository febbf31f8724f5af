/*
 * Loads and shows one AdMob interstitial on the activity's UI thread. initAdmobAds must run before
 * requestAds or showAds, because both post their work to the stored activity. Each request builds
 * a new InterstitialAd. The shared mAdListener retries once with the secondary id after a failed
 * load, and passes the ad's closing on to the listener.
 */
package cn.privorio.toolkits.full;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * AdMob interstitial. A failed load switches once to the secondary unit id; a closed ad tells the
 * listener.
 */
public class InterstitialAdsControl {
	private static final String TAG = "InterstitialAds";
	private Cocos2dxActivity mActivity;
	private InterstitialAd mInterstitialAd;
	private String mAdmobId;
	private String mSecondaryId;
	/**
	 * Set by the first failure that has a secondary id and never reset, so every later request
	 * uses the secondary unit.
	 */
	private boolean mIsSecondaryUsed = false;
	private IInterstitialAds.InterstitialAdsListener mListener;

	public void initAdmobAds(Cocos2dxActivity activity, String id) {
		mActivity = activity;
		mAdmobId = id;
	}

	public void setInterstitialListener(IInterstitialAds.InterstitialAdsListener listener) {
		mListener = listener;
	}

	public void setAdmobSecondaryId(String id) {
		mSecondaryId = id;
	}

	public void requestAds() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mInterstitialAd = new InterstitialAd(mActivity);
				// After a failed load with a secondary id set, for example, this request uses
				// mSecondaryId.
				mInterstitialAd.setAdUnitId(mIsSecondaryUsed ? mSecondaryId : mAdmobId);
				mInterstitialAd.setAdListener(mAdListener);
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	public boolean isAdsLoaded() {
		return mInterstitialAd != null && mInterstitialAd.isLoaded();
	}

	public void showAds() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked on the UI thread when the ad is about to show, so calling showAds before
				// the load finishes shows nothing.
				if (isAdsLoaded()) {
					mInterstitialAd.show();
				}
			}
		});
	}

	/**
	 * An interstitial has nothing to resume or pause while it is not shown.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	private AdListener mAdListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(int code) {
			Log.e(TAG, "interstitial onAdFailedToLoad: " + code);
			// Retries only if no switch has happened yet and the secondary id is non-empty. A
			// second failure is only logged, which prevents a retry loop.
			if (!mIsSecondaryUsed && mSecondaryId != null && !mSecondaryId.isEmpty()) {
				mIsSecondaryUsed = true;
				Log.e(TAG, "change to secondary interstitial unit ...");
				requestAds();
			}
		}

		@Override
		public void onAdClosed() {
			if (mListener != null) {
				mListener.onAdClosed();
			}
		}
	};
}
