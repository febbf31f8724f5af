/*
 * Robolectric tests of FunctionLibrary's device helpers on a started AppActivity. They cover
 * version lookup, listing installed apps, device identity fallbacks, opening web and store pages,
 * downloading into Signature, vibration, and moving a picture into DCIM/Screenshots. Packages are
 * faked through the shadow package manager, and a local HTTP server serves the downloads.
 */
package cn.privorio.toolkits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class FunctionLibraryTest {
	private AppActivity activity;
	private ShadowPackageManager packages;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		packages = shadowOf(activity.getPackageManager());
	}

	/**
	 * Registers a fake package with versionCode fixed at 7. FLAG_SYSTEM or a null versionName lets
	 * the filters be tested.
	 */
	private void install(String packageName, String label, String versionName, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = versionName;
		info.versionCode = 7;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		packages.installPackage(info);
	}

	@Test
	public void appVersion() {
		assertEquals("1.0.0", FunctionLibrary.getCurVersionName());
		assertEquals(1, FunctionLibrary.getCurVersionCode());
		// Re-registering the game's own package changes the code that is read back, so the version
		// is read live from the package manager.
		install(FunctionLibrary.getPackageInfo(), "Game", "2.0", 0);
		assertEquals(7, FunctionLibrary.getCurVersionCode());
	}

	@Test
	public void installedAppsSkipSystemAppsAndAppsWithoutVersion() {
		install("com.example.game", "My Game", "2.0", 0);
		install("com.example.settings", "Settings", "1.0", ApplicationInfo.FLAG_SYSTEM);
		install("com.example.draft", "Draft", null, 0);
		// Entries are package;label joined by commas, and the space is removed from labels. The
		// system app and the app without a version name are dropped. The lists are compared as
		// sets because the order is not fixed.
		assertEquals(new HashSet<String>(Arrays.asList("org.cocos2dx.cpp;Game", "com.example.game;MyGame")),
				new HashSet<String>(Arrays.asList(FunctionLibrary.GetInstallApps().split(","))));
	}

	@Test
	public void deviceIdentityTriesWifiThenImeiThenSimSerial() {
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
		// When a MAC address is present, it is used with its colons removed and wifi prefixed.
		assertEquals("wifiaabbccddeeff", FunctionLibrary.GetDeviceIdentify());

		shadowOf(wifi.getConnectionInfo()).setMacAddress("");
		// An empty MAC address and the address 02:00:00:00:00:00 both fall through to the IMEI,
		// prefixed imei.
		shadowOf(telephony).setDeviceId("356938035643809");
		assertEquals("imei356938035643809", FunctionLibrary.GetDeviceIdentify());
		shadowOf(wifi.getConnectionInfo()).setMacAddress("02:00:00:00:00:00");
		assertEquals("imei356938035643809", FunctionLibrary.GetDeviceIdentify());

		// Without phone-state permission the identity is an empty string.
		shadowOf(telephony).setReadPhoneStatePermission(false);
		assertEquals("", FunctionLibrary.GetDeviceIdentify());

		shadowOf(telephony).setReadPhoneStatePermission(true);
		shadowOf(telephony).setDeviceId(null);
		shadowOf(telephony).setSimSerialNumber("89860318640220133897");
		// With no device id the SIM serial is used, prefixed sn.
		assertEquals("sn89860318640220133897", FunctionLibrary.GetDeviceIdentify());
	}

	@Test
	public void openWebUrlViewsThePage() {
		FunctionLibrary.openWebUrl("https://example.com/news");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/news"), intent.getData());
	}

	@Test
	public void downloadUrlSavesIntoSignatureAndReportsFailures() throws Exception {
		final byte[] image = {1, 2, 3, 4, 5};
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img/a.png", exchange -> {
			exchange.sendResponseHeaders(200, image.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(image);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// A reachable URL is saved under external storage /Signature with the URL's file name,
			// and that path is returned. A URL without a scheme returns 0, a 404 returns 1, and a
			// stopped server returns 2.
			String path = FunctionLibrary.downloadUrlC(base + "/img/a.png");
			assertEquals(Environment.getExternalStorageDirectory() + "/Signature/a.png", path);
			assertArrayEquals(image, Files.readAllBytes(new File(path).toPath()));
			assertEquals("0", FunctionLibrary.downloadUrlC("img/a.png"));
			assertEquals("1", FunctionLibrary.downloadUrlC(base + "/img/missing.png"));
		} finally {
			server.stop(0);
		}
		assertEquals("2", FunctionLibrary.downloadUrlC(base + "/img/a.png"));
	}

	@Test
	public void doShakeVibrates() {
		FunctionLibrary.doShake(300);
		// The vibrator shadow records the requested duration in milliseconds.
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void storeLinks() {
		FunctionLibrary.doListDeveloperApps("Studio");
		assertEquals(Uri.parse("market://search?q=pub:Studio"), shadowOf(activity).getNextStartedActivity().getData());

		FunctionLibrary.doOpenStoreUrl("com.example.absent");
		assertEquals(Uri.parse("market://details?id=com.example.absent"), shadowOf(activity).getNextStartedActivity().getData());

		Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.example.absent");
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
		shadowOf(activity.getApplication()).checkActivities(true);
		FunctionLibrary.doOpenStoreUrl("com.example.absent");
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

		shadowOf(activity.getApplication()).checkActivities(false);
		// For an installed package, here the game itself, its launch intent is started instead.
		FunctionLibrary.doOpenStoreUrl("org.cocos2dx.cpp");
		Intent launch = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, launch.getAction());
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
	}

	@Test
	public void copyToPhotoMovesTheFileIntoScreenshots() throws Exception {
		File source = File.createTempFile("shot", ".png");
		Files.write(source.toPath(), new byte[] {9, 8, 7});
		String target = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots/shot.png";

		// Copying fails while external storage is not mounted.
		assertFalse(FunctionLibrary.copyToPhoto(source.getPath(), "shot.png"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(FunctionLibrary.copyToPhoto(source.getPath(), "shot.png"));
		assertArrayEquals(new byte[] {9, 8, 7}, Files.readAllBytes(new File(target).toPath()));
		// No open file descriptor of the process may still point at the target, so both streams
		// must have been closed.
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			assertFalse(descriptor.getCanonicalPath().equals(new File(target).getCanonicalPath()));
		}
		// The source is moved rather than copied, and the target path is handed to the media
		// scanner.
		assertFalse(source.exists());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(target));

		// A source that no longer exists still gives true but creates no file.
		assertTrue(FunctionLibrary.copyToPhoto(source.getPath(), "gone.png"));
		assertFalse(new File(target.replace("shot.png", "gone.png")).exists());
	}
}
