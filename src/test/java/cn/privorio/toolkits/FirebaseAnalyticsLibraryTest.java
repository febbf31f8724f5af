/*
 * Checks that FirebaseAnalyticsLibrary logs its tracking calls under the FirebaseAnalytics tag
 * only after AppActivity has initialised it. Also checks that printInstanceId logs the instance id
 * token.
 */
package cn.privorio.toolkits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.iid.FirebaseInstanceId;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsLibraryTest {
	private static List<String> logged() {
		// Runs pending main-looper work first, so messages logged asynchronously are included.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void trackCallsLogEventsOnceInitialized() {
		// Clears the static instance, so the early call finds none and logs nothing.
		FirebaseAnalyticsLibrary.mFirebaseAnalytics = null;
		FirebaseAnalyticsLibrary.trackEvent("too_early");
		assertTrue(logged().isEmpty());

		Robolectric.buildActivity(AppActivity.class).setup();
		FirebaseAnalyticsLibrary.trackEvent("game_start");
		FirebaseAnalyticsLibrary.trackEvent2("purchase", "item", "sword");
		FirebaseAnalyticsLibrary.trackLevelUp(3);
		// trackEvent adds item_id=1, trackEvent2 logs its key and value, and trackLevelUp logs the
		// level.
		assertEquals("[game_start item_id=1, purchase item=sword, level_up level=3]", logged().toString());
	}

	@Test
	public void printInstanceIdLogsTheToken() {
		FirebaseAnalyticsLibrary.printInstanceId();
		String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
		assertEquals("[" + token + "]", logged().toString());
	}
}
