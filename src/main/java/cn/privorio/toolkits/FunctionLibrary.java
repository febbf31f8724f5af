/*
 * Static bridge between the Cocos2d-x game and Android: it forwards banner and interstitial ad
 * calls, reports version and device details, opens links and store pages, downloads and copies
 * files, and triggers vibration. initData must run first, because it stores the activity in
 * m_targetView, which most methods dereference, and it creates both ad helpers. Ad calls also do
 * nothing until the matching setIsAdmob...InitComplete setter has been given true, so load, show
 * and lifecycle calls made earlier are dropped, not queued. When an interstitial closes, the game
 * is told through the native onInterstitialClosed on the GL thread.
 */
package cn.privorio.toolkits;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.privorio.toolkits.full.IInterstitialAds;
import cn.privorio.toolkits.full.InterstitialAdsControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class FunctionLibrary {
	/**
	 * Gate for every banner call; only setIsAdmobBannerInitComplete changes it, initData does not.
	 */
	private static boolean mIsAdmobBannerInitComplete;
	/**
	 * Same gate for interstitial calls; while it is false, isFullAdFinished reports false and
	 * requests and shows are skipped.
	 */
	private static boolean mIsAdmobInterstitialAdsInitComplete;
	private static Cocos2dxActivity m_targetView;
	private static FrameLayout m_frameTarget;
	private static AdmobBannerLibrary mAdmobBannerLib;
	private static InterstitialAdsControl mInterstitialAdsLib;

	public static void showAppWall() {

	}

	public static void doSendEmail() {

	}

	public static void doEventByName(String pMessage) {

	}

	public static void doEventPageEndC(String pMessage) {

	}

	public static void doEventPageStart(String pMessage) {

	}

	public static void doEventVaule(String pMessage, int iMessageValue) {

	}

	public static void doRate() {

	}

	/**
	 * Fixed package name, also used by getCurVersionCode for its lookup.
	 */
	public static String getPackageInfo() {
		return "beatgames.edm.gunmusic.sonicclash";
	}

	/**
	 * Reads versionCode of the package named by getPackageInfo, not of whatever package is
	 * running; if the lookup throws (package not installed, or m_targetView still null) it falls
	 * back to 1.
	 */
	public static int getCurVersionCode() {
		try {
			PackageManager manager = m_targetView.getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageInfo(), 0);
			return info.versionCode;
		} catch (Exception e) {
		}
		return 1;
	}

	/**
	 * Falls back to "1.0" when the Cocos2d-x helper throws.
	 */
	public static String getCurVersionName() {
		try {
			return Cocos2dxHelper.getVersion();
		} catch (Exception e) {

		}
		return "1.0";
	}

	public static String GetOnlineParam(String val) {
		return "0";
	}

	public static String getCurrentCountryC() {
		String mCurrentCountry = "";
		Log.e("1111", "mCurrentCountry: " + mCurrentCountry);
		Log.e("1111", "mCurrentCountry: " + mCurrentCountry);
		return "";
	}

	/**
	 * True only when the FLAG_SYSTEM bit is clear, so user-installed apps pass and system apps are
	 * skipped.
	 */
	public static boolean filterApp(ApplicationInfo info) {
		return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
	}
	/**
	 * Builds a comma-separated list of "package;label" pairs for non-system packages that have a
	 * versionName, with spaces stripped from labels; e.g. two apps give "com.a;MyApp,com.b;Other".
	 * Returns "" when no package qualifies.
	 */
	public static String GetInstallApps() {
		Log.e("111","GetInstallApps");
		List<PackageInfo> packages = m_targetView.getPackageManager()
				.getInstalledPackages(0);
		String reAppStr = "";
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo.versionName == null) {
				continue;
			}

			if(!FunctionLibrary.filterApp(packageInfo.applicationInfo)){
					continue;
			}


			String str = packageInfo.applicationInfo.loadLabel(m_targetView
					.getPackageManager()).toString();
			str = str.replaceAll(" ", "");

			str = packageInfo.packageName+ ";" + str;
			// The comma is added before every entry but the first, so the result has no leading or
			// trailing separator.
			if(reAppStr.length() != 0){
				reAppStr = reAppStr +"," + str;
			}else{
				reAppStr = str;
			}
		}
		return reAppStr;
	}

	/**
	 * Returns the first non-empty one of the Wi-Fi MAC, device ID and SIM serial, prefixed "wifi",
	 * "imei" or "sn". The placeholder MAC that Android 6 and later report is skipped. Colons are
	 * dropped from the MAC, e.g. "aa:bb:cc:dd:ee:ff" becomes "wifiaabbccddeeff". Any exception,
	 * such as a SecurityException, yields "".
	 */
	public static String GetDeviceIdentify() {
		try {
			String devId;

			WifiManager wifiManager = (WifiManager) m_targetView
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				devId = wifiInfo.getMacAddress();
				if (devId != null && devId.length() > 0 && !"02:00:00:00:00:00".equals(devId)) {
					devId = ("wifi" + devId).replaceAll(":", "");
					Log.e("111", "deviceId:" + devId);
					return devId;
				}
			}

			TelephonyManager telephoneManager = (TelephonyManager) m_targetView
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephoneManager.getDeviceId();
			if (imei != null && imei.length() > 0) {
				devId = "imei" + imei;
				Log.e("111", "deviceId:" + devId);
				return devId;
			}

			String sn = telephoneManager.getSimSerialNumber();
			if (sn != null && sn.length() > 0) {
				devId = "sn" + sn;
				Log.e("111", "deviceId:" + devId);
				return devId;
			}

		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Must run before any other method here; a second call replaces the stored activity, layout
	 * and both helpers. The close listener hops to the GL thread so onInterstitialClosed reaches
	 * native code on the game thread, not the UI thread.
	 */
	public static void initData(Cocos2dxActivity targetView, FrameLayout layout, String adId, String adInterstitialId) {
		m_targetView = targetView;
		m_frameTarget = layout;
		mAdmobBannerLib = new AdmobBannerLibrary(targetView, layout, adId);
		
		mInterstitialAdsLib = new InterstitialAdsControl();
		mInterstitialAdsLib.initAdmobAds(targetView, adInterstitialId);
		mInterstitialAdsLib.setInterstitialListener(new IInterstitialAds.InterstitialAdsListener() {
			
			@Override
			public void onAdClosed() {	
				m_targetView.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						FunctionLibrary.onInterstitialClosed();
					}
				});
			}
		});
	}

	public static void setIsAdmobBannerInitComplete(boolean isfinished) {
		mIsAdmobBannerInitComplete = isfinished;
	}
	
	public static void setIsAdmobInterstitialAdsInitComplete(boolean isfinished){
		mIsAdmobInterstitialAdsInitComplete = isfinished;
	};

	/**
	 * Each helper is updated only if initData has already created it; calls before initData change
	 * nothing.
	 */
	public static void setAdmobSecondaryIds(String bannerIds, String interstitialIds){
		if(mAdmobBannerLib != null){
			mAdmobBannerLib.setSecondaryUnitIds(bannerIds);
		}
		
		if(mInterstitialAdsLib != null){
			mInterstitialAdsLib.setAdmobSecondaryId(interstitialIds);
		}
	}


	public static void startLoadAds() {
		if (mIsAdmobBannerInitComplete) {
			if (mAdmobBannerLib != null) {
				mAdmobBannerLib.startLoadAds();
			}
		}
	}

	public static void setBannerIsTop(boolean isTop) {
		if (mIsAdmobBannerInitComplete) {
			if (mAdmobBannerLib != null) {
				mAdmobBannerLib.setBannerIsTop(isTop);
			}
		}
	}
	
	public static void setHorizontalAlignment(int alignment){
		if (mIsAdmobBannerInitComplete) {
			if (mAdmobBannerLib != null) {
				mAdmobBannerLib.setHorizontalAlignment(alignment);
			}
		}
	}

	public static void setBannerVisible(boolean isVisible) {
		if (mIsAdmobBannerInitComplete) {
			if (mAdmobBannerLib != null) {
				mAdmobBannerLib.setBannerVisible(isVisible);
			}
		}
	}
	
	/**
	 * Returns 0 until the banner is marked ready and its helper exists.
	 */
	public static float getBannerHeight(){
		if(!mIsAdmobBannerInitComplete) return 0;	
		if(mAdmobBannerLib != null){
			return mAdmobBannerLib.getBannerHeight();
		}
		
		return 0;
	}

	/**
	 * Banner and interstitial are resumed independently, each by its own flag, so one can be ready
	 * while the other is not.
	 */
	public static void onResume() {
		if (mAdmobBannerLib != null) {
			if (mIsAdmobBannerInitComplete) {
				mAdmobBannerLib.onResume();
			}
		}
		if(mInterstitialAdsLib != null && mIsAdmobInterstitialAdsInitComplete){
			mInterstitialAdsLib.onResume();
		}
	}

	public static void onPause() {
		if (mAdmobBannerLib != null && mIsAdmobBannerInitComplete) {
			mAdmobBannerLib.onPause();
		}
		
		if(mInterstitialAdsLib != null && mIsAdmobInterstitialAdsInitComplete){
			mInterstitialAdsLib.onPause();
		}
	}

	/**
	 * Only the banner helper receives onDestroy, and only once it is marked ready.
	 */
	public static void onDestroy() {
		if (mIsAdmobBannerInitComplete) {
			if (mAdmobBannerLib != null) {
				mAdmobBannerLib.onDestroy();
			}
		}
	}
	
	public static void doRequestFullAd(){
		if(mIsAdmobInterstitialAdsInitComplete){
			if(mInterstitialAdsLib != null){
				mInterstitialAdsLib.requestAds();
			}
		}
	}
	
	
	/**
	 * True only when the interstitial is marked ready and its helper reports a loaded ad.
	 */
	public static boolean isFullAdFinished(){
		if(!mIsAdmobInterstitialAdsInitComplete){
			return false;
		}
		
		if(mInterstitialAdsLib != null){
			return mInterstitialAdsLib.isAdsLoaded();
		}
		
		return false;
	}
	
	/**
	 * isFirst is not read; the ready flag and the helper's presence alone decide whether showAds
	 * runs.
	 */
	public static void doShowFullAdC(boolean isFirst){
		if(mIsAdmobInterstitialAdsInitComplete){
			if(mInterstitialAdsLib != null){
				mInterstitialAdsLib.showAds();
			}
		}

	}
	
	/**
	 * Opens path with whatever activity handles ACTION_VIEW; with no activity stored nothing
	 * happens, and any failure such as no handler is only printed.
	 */
	public static void openWebUrl(String path){
		try{
			if(m_targetView != null){
				Uri uri = Uri.parse(path);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				m_targetView.startActivity(intent);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String downloadUrlC(String path) {
		// path是指欲下载的图片的路径。
		String returnPath = null;
		String savePath = Environment.getExternalStorageDirectory() + "/Signature/";
		File fileDir = new File(savePath); 
		
		if(!fileDir.exists())
		{
			fileDir.mkdir();
		}
		
		String[] segments = path.split("/");
		String fileName = segments[segments.length - 1];
		
		returnPath = savePath + fileName;
		
		File file = new File(returnPath);
		// An existing file with the same name is removed first, so the download writes a fresh
		// file.
		if(file.exists()) file.delete();

		byte[] buffer = new byte[1024];
		
		
		try {
			// 构成URL
			URL url = new URL(path);
			// 打开连接
			try (InputStream is = url.openStream();
					// 文件输出流
					FileOutputStream fos = new FileOutputStream(file)) {
				int index = 0;
				// 开始读取
				while ((index = is.read(buffer)) != -1) {
					fos.write(buffer, 0, index);
				}
			} // 完毕，关闭所有链接
		} catch (MalformedURLException e) {
			returnPath = "0";
		} catch (FileNotFoundException eF){
			returnPath = "1";
		} catch (IOException eO){
			returnPath = "2";
		}
		
		Log.e("downloadUrl", returnPath);
		return returnPath;
	}
	

	/**
	 * Vibration is started on the UI thread; before initData has stored the activity nothing
	 * happens.
	 */
	public static void doShake(final int millisecond) {
		if(m_targetView != null){
			m_targetView.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Vibrator shockService = (Vibrator) m_targetView
							.getSystemService(Context.VIBRATOR_SERVICE);
					shockService.vibrate(millisecond);	
					Log.e("111", "shake"+millisecond);
				}

			});
		}

	}

	/**
	 * Opens the store search for this publisher's apps; if no activity handles market: URIs the
	 * exception is only printed and no web page is tried.
	 */
	public static void doListDeveloperApps(final String developerid) {
		final String url = "market://search?q=pub:" + developerid; // developer id
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			m_targetView.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launches the app when packageName is installed; otherwise opens its store page, trying the
	 * market: scheme first and falling back to the Play web URL when no activity handles it.
	 */
	public static void doOpenStoreUrl(final String packageName) {
		PackageManager pm = m_targetView.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		boolean hasApp = false;
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo != null) {
				if (packageInfo.packageName.equals(packageName)) {
					hasApp = true;
					break;
				}
			}
		}

		if (!hasApp) {
			try {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + packageName));
					m_targetView.startActivity(i);
				} catch (ActivityNotFoundException anfe) {
					Intent i = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ packageName));
					m_targetView.startActivity(i);
				}
			} catch (Exception e) {

			}
		} else {
			try {
				// getLaunchIntentForPackage returns null for a package without a launcher
				// activity; the resulting failure is caught and printed.
				Intent intent = pm.getLaunchIntentForPackage(packageName);
				m_targetView.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies oldPath into DCIM/Screenshots/ as name, has it media-scanned, then deletes the source.
	 * Returns false when external storage is unavailable or the copy fails; a missing source
	 * returns true.
	 */
	public static boolean copyToPhoto(String oldPath, String name) {
		boolean result = false;
		// //判断外部存储是否可用。返回true表示可用，
		String imagePath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// //获得外部存储路径,默认路径为 /storage/emulated/0/
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();

			if (path == null)
				return false;

			imagePath = path + "/DCIM/Screenshots/";
		}

		if (imagePath == null)
			return false;

		File folder = new File(imagePath);

		// mkdirs creates the whole DCIM/Screenshots chain when parts of it are missing.
		if (!folder.exists())
			folder.mkdirs();

		try {
			File oldfile = new File(oldPath);

			if (!oldfile.exists()) {
				return true;
			}

			/* 文件输入流 */
			try (FileInputStream fis = new FileInputStream(oldPath);
					/* 文件输出流 */
					FileOutputStream fos = new FileOutputStream(imagePath + name)) {

				/* 创建一个缓冲区字节数组 */
				byte[] buf = new byte[fis.available()];

				/* 读入到缓冲区，同时记录读入数 */
				int n = fis.read(buf);
				fos.write(buf, 0, n);

			} /* 关闭文件输入输出流 */

			// Below KitKat the scan is requested by broadcast; from KitKat on
			// MediaScannerConnection.scanFile is used instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)

			{
				// 调用系统的媒体扫描器更新相册
				File file = new File(imagePath + name);
				m_targetView.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(file)));
			} else {
				MediaScannerConnection.scanFile(m_targetView,
						new String[] { imagePath + name }, null, null);
			}

			// The source is deleted only after the copy and the scan request succeed; an exception
			// leaves it in place and returns false.
			oldfile.delete();
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Implemented natively; the close listener set up in initData calls it on the GL thread.
	 */
	public static native void onInterstitialClosed();
}
