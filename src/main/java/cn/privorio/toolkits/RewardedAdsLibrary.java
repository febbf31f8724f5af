/*
 * Static bridge for rewarded video ads between the game and Android. initRewardedAds stores the
 * activity and sets up a primary AdmobRewardedLibrary, and addSecondAdmobAds adds a second one, so
 * it must come after initRewardedAds because it reuses mActivity. Both helpers share myListener,
 * which moves each event onto the GL thread before calling the matching native method. Requests
 * and lifecycle calls reach the helpers only after setIsAdmobRewardedAdsInitComplete(true), while
 * showing goes through AdSdkMgr instead.
 */
package cn.privorio.toolkits;

import android.util.Log;

import cn.privorio.toolkits.reward.AdmobRewardedLibrary;
import cn.privorio.toolkits.reward.IRewardedVideo;

import com.fakerandroid.boot.AdSdkMgr;
import com.fakerandroid.boot.RewardLister;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RewardedAdsLibrary {
	/**
	 * Set by initRewardedAds; showReardedAd and every listener callback dereference it.
	 */
	private static Cocos2dxActivity mActivity;
	private static boolean mIsAdmobInitialized;
	private static boolean mIsUnityAdsInitialized;
	private static boolean mIsVungleInitialized;
	private static boolean mIsSecondAdmobInitialized;

	private static AdmobRewardedLibrary mAdmobRewardLibrary;
	private static AdmobRewardedLibrary mSecondAdmobLibrary;
	/**
	 * Master gate over requestAds and the three lifecycle forwards; the per-helper flags then pick
	 * which helpers get the call.
	 */
	private static boolean mIsAdmobRewardedAdsInitComplete = false;
	
	public static void initRewardedAds(Cocos2dxActivity targetView, String googleId){
		mActivity = targetView;
		mIsAdmobInitialized = true;
		
		mAdmobRewardLibrary = new AdmobRewardedLibrary();
		mAdmobRewardLibrary.init(targetView, googleId);
		mAdmobRewardLibrary.setIsSecondAdmob(false);
		mAdmobRewardLibrary.setRewardedListener(myListener);
	}

	/**
	 * Uses mActivity from initRewardedAds; setIsSecondAdmob(true) marks this helper as the second
	 * one.
	 */
	public static void addSecondAdmobAds(String googleId){
		mIsSecondAdmobInitialized = true;
		mSecondAdmobLibrary = new AdmobRewardedLibrary();
		mSecondAdmobLibrary.init(mActivity, googleId);
		mSecondAdmobLibrary.setIsSecondAdmob(true);
		mSecondAdmobLibrary.setRewardedListener(myListener);
	}

	public static void addUnityAds(String gameId, String placement){
	}

	public static void addVungleAds(String gameId, String placement){

	}

	public static void setIsAdmobRewardedAdsInitComplete(boolean isFinish){
		mIsAdmobRewardedAdsInitComplete = isFinish;
	}

	/**
	 * Only logs; loading happens through requestAds.
	 */
	public static void startLoadAds(){
		Log.i("ydgame","startLoadAds");
	}
	
	public static void requestAds(){
		if(mIsAdmobRewardedAdsInitComplete){
			if(mIsAdmobInitialized){
				mAdmobRewardLibrary.requestAds();
			}

			if(mIsSecondAdmobInitialized){
				mSecondAdmobLibrary.requestAds();
			}
		}
	}

	/**
	 * Returns true for every adType.
	 */
	public static boolean isRewardedAdLoaded(final int adType){
		return true;
	}
	
	/**
	 * Closing and finishing both go through myListener, so onRewardedAdViewed runs on the GL
	 * thread. A failure calls nothing.
	 */
	public static void showReardedAd(final int adType){
	    Log.i("ydgame","showReardedAd");
		mActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				AdSdkMgr.getInstance().showRewardAd(new RewardLister() {
					@Override
					public void OnRewardClose() {
						myListener.onAdViewed();
					}

					@Override
					public void OnRewardFinished() {
						myListener.onAdViewed();
					}

					@Override
					public void OnRewardFail() {

					}
				});
			}
		});
	}
		
	public static void onActivityResume(){
		if(mIsAdmobRewardedAdsInitComplete){
			if(mIsAdmobInitialized){
				mAdmobRewardLibrary.onActivityResume();
			}

			if(mIsSecondAdmobInitialized){
				mSecondAdmobLibrary.onActivityResume();
			}
		}
	}

	public static void onActivityPause(){
		if(mIsAdmobRewardedAdsInitComplete){
			if(mIsAdmobInitialized){
				mAdmobRewardLibrary.onActivityPause();
			}

			if(mIsSecondAdmobInitialized){
				mSecondAdmobLibrary.onActivityPause();
			}
		}
	}

	public static void onActivityDestroy(){
		if(mIsAdmobRewardedAdsInitComplete){
			if(mIsAdmobInitialized){
				mAdmobRewardLibrary.onActivityDestroy();
			}

			if(mIsSecondAdmobInitialized){
				mSecondAdmobLibrary.onActivityDestroy();
			}
		}
	}
	
	/**
	 * Shared by both helpers and by showReardedAd; each callback posts its native call with
	 * runOnGLThread so native code runs on the game thread.
	 */
	private static IRewardedVideo.RewardedListener myListener = new IRewardedVideo.RewardedListener(){

		@Override
		public void onAdCanceled() {
			mActivity.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					onRewardedAdCanceled();
				}
			});
		}

		@Override
		public void onAdClicked() {
			mActivity.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					onRewardedAdClicked();
				}
			});
		}

		@Override
		public void onAdLoaded() {
			mActivity.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					onNativeRewardedAdLoaded();
				}
			});
		}

		@Override
		public void onAdViewed() {
			mActivity.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					onRewardedAdViewed();
				}
			});
		}
		
	};
	
	public static native void onNativeRewardedAdLoaded();
	public static native void onRewardedAdViewed();
	public static native void onRewardedAdCanceled();
	public static native void onRewardedAdClicked();


}
