/*
 * Robolectric tests that drive the ad bridges through the same static calls the native game makes.
 * The native callbacks are replaced by NativeGame's recording shadows. Each test starts
 * AppActivity, which initialises the bridges, then checks banner placement, the switch to
 * secondary units, interstitial closing, and rewarded callbacks that run on the GL thread.
 */
package cn.privorio.toolkits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Banner, interstitial and rewarded ads, called as the native game calls them after the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.ShadowFunctionLibrary.class, NativeGame.ShadowRewardedAdsLibrary.class})
public class AdsTest {
	// Used for both the banner and the interstitial fallback, so either switch can be seen.
	private static final String SECONDARY_ID = "ca-app-pub-3940256099942544/2934735716";
	private AppActivity activity;
	private FrameLayout layout;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// The engine's frame layout is the first child of the content view, and the banner is
		// added to it.
		layout = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		// calls is static and shared between tests, so it is emptied before each one.
		NativeGame.calls.clear();
	}

	private AdView banner() {
		// The banner is taken to be the last child of the layout.
		return (AdView) layout.getChildAt(layout.getChildCount() - 1);
	}

	private int bannerGravity() {
		return ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity;
	}

	@Test
	public void bannerShowsInTheLayoutWhereTheGamePutsIt() {
		FunctionLibrary.startLoadAds();
		assertEquals(1, layout.getChildCount());
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bannerGravity());
		// The banner height is 50 while visible and 0 once hidden.
		assertEquals(50, FunctionLibrary.getBannerHeight(), 0);

		FunctionLibrary.setBannerIsTop(true);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, bannerGravity());
		// Alignment 2 gives right gravity and keeps the top edge.
		FunctionLibrary.setHorizontalAlignment(2);
		assertEquals(Gravity.RIGHT | Gravity.TOP, bannerGravity());

		FunctionLibrary.setBannerVisible(false);
		assertEquals(0, FunctionLibrary.getBannerHeight(), 0);
	}

	@Test
	public void failedLoadsSwitchOnceToTheSecondaryUnits() throws InterruptedException {
		FunctionLibrary.initData(activity, layout, "banner", "interstitial");
		FunctionLibrary.setAdmobSecondaryIds(SECONDARY_ID, SECONDARY_ID);

		FunctionLibrary.doRequestFullAd();
		assertTrue(FunctionLibrary.isFullAdFinished());

		FunctionLibrary.startLoadAds();
		assertEquals("banner", banner().getAdUnitId());
		// Polls up to 50 times, sleeping 100 ms and running the main looper each time, until the
		// failed load of the banner unit swaps in the secondary id.
		for (int i = 0; i < 50 && "banner".equals(banner().getAdUnitId()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(SECONDARY_ID, banner().getAdUnitId());
		// The switch replaces the banner view rather than adding a second one.
		assertEquals(1, layout.getChildCount());
	}

	@Test
	public void interstitialClosesIntoTheGame() {
		assertFalse(FunctionLibrary.isFullAdFinished());
		FunctionLibrary.doRequestFullAd();
		assertTrue(FunctionLibrary.isFullAdFinished());
		FunctionLibrary.doShowFullAdC(true);
		// Showing with true ends in the native onInterstitialClosed call and clears the finished
		// flag.
		assertFalse(FunctionLibrary.isFullAdFinished());
		assertEquals("[onInterstitialClosed]", NativeGame.calls.toString());
	}

	/** Keeps GL-thread work until the test runs it, as the engine's GL thread would. */
	public static class GLThreadActivity extends AppActivity {
		/**
		 * GL work queued in arrival order, to be run later by the test.
		 */
		final List<Runnable> glThread = new ArrayList<Runnable>();

		@Override
		public void runOnGLThread(Runnable runnable) {
			glThread.add(runnable);
		}
	}

	@Test
	public void rewardedAdsLoadForBothUnitsAndRewardWhenWatchedOnTheGLThread() {
		GLThreadActivity game = Robolectric.buildActivity(GLThreadActivity.class).setup().get();
		RewardedAdsLibrary.addSecondAdmobAds(SECONDARY_ID);
		RewardedAdsLibrary.requestAds();
		RewardedAdsLibrary.showReardedAd(0);
		// Neither the load callbacks nor the reward reach native code until the queued GL work
		// runs.
		assertEquals("[]", NativeGame.calls.toString());

		for (Runnable work : game.glThread) {
			work.run();
		}
		// Both units report a load, then the reward from showReardedAd(0) is reported as viewed.
		assertEquals("[onNativeRewardedAdLoaded, onNativeRewardedAdLoaded, onRewardedAdViewed]", NativeGame.calls.toString());
	}
}
