/*
 * Manages one anchored adaptive AdMob banner inside a FrameLayout of a Cocos2d-x activity. It
 * creates the AdView, places it at the top or bottom with a chosen horizontal gravity, shows or
 * hides it, and switches to a secondary ad unit after a failed load. startLoadAds() must come
 * first: it builds the shared layout params, sets the started flag that the setters,
 * getBannerHeight and onDestroy check, and requests a banner on the UI thread. requestBanner()
 * replaces any existing AdView and loads an ad, and MyAdListener then marks the load, repositions
 * the view or schedules a delayed retry. The lifecycle methods forward pause, resume and destroy
 * to the AdView.
 */
package cn.privorio.toolkits;

import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobBannerLibrary {

    /**
     * Static, so one log tag is shared by every instance.
     */
    public static String tag;
    /**
     * Created in startLoadAds and changed in place by the gravity setters and onAdLoaded; it stays
     * null until startLoadAds runs.
     */
    private FrameLayout.LayoutParams m_layoutInfo;
    private Cocos2dxActivity mContext;
    /**
     * Set only by startLoadAds; until then getBannerHeight returns 0, the position and visibility
     * setters do nothing and onDestroy skips cleanup.
     */
    private boolean isBannerStartLoaded = false;
    private BannerCheckListener mBannerCheckListener = null;
    private MyAdListener mBannerListener = new MyAdListener();
    private String mSecondaryBannerId = null;

    private int m_HorizontalPos = Gravity.CENTER_HORIZONTAL;
    private AdView m_adView = null;
    private boolean m_bannerVisible = false;
    private FrameLayout m_frameTarget = null;
    private String m_googleBannerId = null;
    private boolean m_isBannerAtTop = false;
    /**
     * Reset to false before each loadAd; the listener acts on the first success of a request and
     * reports failures only while it is false.
     */
    private boolean m_isBannerLoaded = false;
    /**
     * Chooses which unit id requestBanner uses; the first qualifying failure sets it and onResume
     * clears it.
     */
    private boolean m_isSecondaryBannerUsed = false;

    /**
     * When set and isStart() returns false, requestBanner returns without creating or loading
     * anything.
     */
    interface BannerCheckListener {
        boolean isStart();
    }

    public AdmobBannerLibrary(Cocos2dxActivity cocos2dxActivity, FrameLayout target, String id) {
        this.mContext = cocos2dxActivity;
        this.m_frameTarget = target;
        this.m_googleBannerId = id;
    }

    /**
     * A one-shot Timer thread waits 2000 ms, cancels itself, then posts requestBanner(true) to the
     * UI thread because that call creates and adds a view.
     */
    private void DelayRequestBannerAd() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        requestBanner(true);
                    }
                });
            }
        }, 2000);
    }

    /**
     * Builds a default request with no extra settings; the flag does not change the result.
     */
    private static AdRequest getAdRequest(boolean forChildren) {
        return new AdRequest.Builder().build();
    }

    /**
     * Width in dp is widthPixels / density, truncated; e.g. 1080 px at density 2.75 gives 392,
     * which sizes an anchored adaptive banner for the current orientation.
     */
    private AdSize getAdSize() {

            int adWidth;
            Display display = mContext.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            adWidth = (int)(widthPixels/density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.mContext, adWidth);

    }

    /**
     * Lowercases Build.DEVICE and returns true when any listed entry contains it as a substring;
     * e.g. "L90" becomes "l90" and matches the entry "l90".
     */
    private boolean isExcludedDevice() {
        final String[] excluded_devices = new String[] {"galaxy tab4 7.0", "galaxy core",  "galaxy core 2", "galaxy grand2",
                                                            "tab 2 a7-30hc", "galaxy note 8.0", "l90", "galaxy note2", "galaxy ace4",
                                                            "galaxy tab3v 7.0", "chc-u23", "galaxy s4 mini", "mediapad", "galaxy tab3 7.0",
                                                            "l20"};
        final String find_device_name = Build.DEVICE.toLowerCase();

        final int excluded_devices_count = excluded_devices.length;
        for (int i = 0; i < excluded_devices_count; ++i) {
            String contain_device_name = excluded_devices[i];
            if (contain_device_name.contains(find_device_name))
                return true;
        }
        return false;
    }

    /**
     * Same substring test as isExcludedDevice, against a different list of device names.
     */
    private boolean isLe2Phone() {
        final String[] excluded_devices = new String[] { "le_x2_na", "le_s2_ww", "le_zl1", "le_zl0", "le_x2" };

        final String find_device_name = Build.DEVICE.toLowerCase();

        final int excluded_devices_count = excluded_devices.length;
        for (int i = 0; i < excluded_devices_count; ++i) {
            String contain_device_name = excluded_devices[i];
            if (contain_device_name.contains(find_device_name)) {
                return true;
            }
        }
        return false;
    }

    private void updateLayout(FrameLayout.LayoutParams layoutInfo) {
        if (this.m_adView != null) {
            this.m_adView.setLayoutParams(layoutInfo);
        }
    }

    /**
     * Returns the ad size's height in pixels; the result is 0 before startLoadAds, when there is
     * no AdView, or when the view is not VISIBLE.
     */
    public float getBannerHeight() {
        if (!this.isBannerStartLoaded) {
            return 0.0f;
        } else {
            float height;
            if (this.mContext != null && this.m_adView != null) {
                if (this.m_adView.getVisibility() == View.VISIBLE) {
                    height = this.m_adView.getAdSize().getHeightInPixels(this.mContext);
                } else {
                    height = 0.0f;
                }
            } else {
                height = 0.0f;
            }
            return height;
        }
    }

    /**
     * The listener is removed before the view is removed and destroyed, so no later callback runs
     * against a destroyed view.
     */
    public void onDestroy() {
        if (this.isBannerStartLoaded && this.m_adView != null) {
            this.m_adView.setAdListener(null);
            m_frameTarget.removeView(m_adView);
            this.m_adView.destroy();
            this.m_adView = null;
        }
    }

    public void onPause() {
        if (this.m_adView != null) {
            this.m_adView.pause();
        }
    }

    /**
     * A visible banner goes back to the primary unit and gets a brand-new AdView and request; a
     * hidden banner is only resumed.
     */
    public void onResume() {
        if (this.m_adView != null) {
            this.m_adView.resume();
            if (this.m_bannerVisible) {
                m_isSecondaryBannerUsed = false;
                requestBanner(true);
            }
        }
    }

    public void setBannerCheckListener(BannerCheckListener checkListener) {
        mBannerCheckListener = checkListener;
    }

    /**
     * Stores the top or bottom choice and rebuilds the gravity on the UI thread; e.g.
     * CENTER_HORIZONTAL|BOTTOM becomes CENTER_HORIZONTAL|TOP.
     */
    public void setBannerIsTop(boolean isTop) {
        if (this.isBannerStartLoaded) {
            this.m_isBannerAtTop = isTop;
            if (this.m_adView != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigning instead of OR-ing clears the old vertical bit before the new
                        // one is added.
                        m_layoutInfo.gravity = m_HorizontalPos;
                        if (m_isBannerAtTop) {
                            m_layoutInfo.gravity |= Gravity.TOP;
                        } else {
                            m_layoutInfo.gravity |= Gravity.BOTTOM;
                        }
                        updateLayout(m_layoutInfo);
                    }
                });
            }
        }
    }

    /**
     * The flag is stored at once but applied on the UI thread; the inner null check covers an
     * AdView destroyed before the runnable runs.
     */
    public void setBannerVisible(boolean bVisible) {
        if (this.isBannerStartLoaded && this.m_adView != null) {
            this.m_bannerVisible = bVisible;
            mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (m_adView != null) {
                            m_adView.setVisibility(m_bannerVisible ? View.VISIBLE : View.GONE);
                        }
                    }
                });
        }
    }

    /**
     * Codes 0 to 3 select left, center, right and fill-horizontal; any other value keeps the
     * current horizontal gravity. The vertical bit is then added again from the top flag.
     */
    public void setHorizontalAlignment(final int alignment) {
        if (this.isBannerStartLoaded) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (alignment) {
                        case 0:
                            m_HorizontalPos = Gravity.LEFT;
                            updateLayout(m_layoutInfo);
                            break;
                        case 1:
                            m_HorizontalPos = Gravity.CENTER;
                            break;
                        case 2:
                            m_HorizontalPos = Gravity.RIGHT;
                            break;
                        case 3:
                            m_HorizontalPos = Gravity.FILL_HORIZONTAL;
                            break;
                    }
                    m_layoutInfo.gravity = m_HorizontalPos;
                    if (m_isBannerAtTop) {
                        m_layoutInfo.gravity |= Gravity.TOP;
                    } else {
                        m_layoutInfo.gravity |= Gravity.BOTTOM;
                    }
                    updateLayout(m_layoutInfo);
                }
            });
        }
    }

    /**
     * Used only after a primary-unit failure; null or empty disables the fallback.
     */
    public void setSecondaryUnitIds(String ids) {
        mSecondaryBannerId = ids;
    }

    /**
     * Requires startLoadAds to have created m_layoutInfo, since a new AdView is added with those
     * params.
     */
    final void requestBanner(boolean createNew) {
        if (mBannerCheckListener != null && !mBannerCheckListener.isStart()) {
            return;
        }
        // createNew always rebuilds the view; false reuses the current AdView when one exists and
        // only reloads it.
        if (createNew || this.m_adView == null) {
            if (this.m_adView != null) {
                this.m_adView.setAdListener(null);
                m_frameTarget.removeView(m_adView);
                this.m_adView.destroy();
            }
            this.m_adView = new AdView(mContext);
            // After a fallback the secondary id is used until onResume resets the flag.
            this.m_adView.setAdUnitId(m_isSecondaryBannerUsed ? mSecondaryBannerId : m_googleBannerId);
            this.m_adView.setAdSize(getAdSize());
            this.m_adView.setAdListener(mBannerListener);
            this.m_adView.setVisibility(m_bannerVisible ? View.VISIBLE : View.GONE);
            m_frameTarget.addView(m_adView, m_layoutInfo);
        }
        // Cleared before loading so the listener treats the coming result as the first one of this
        // request.
        this.m_isBannerLoaded = false;
        this.m_adView.loadAd(getAdRequest(false));
    }

    public void startLoadAds() {
        this.m_layoutInfo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, m_HorizontalPos);
        // The horizontal gravity from the constructor is combined with a vertical bit; the
        // defaults give CENTER_HORIZONTAL|BOTTOM.
        this.m_layoutInfo.gravity |= m_isBannerAtTop ? Gravity.TOP : Gravity.BOTTOM;
        this.isBannerStartLoaded = true;
        // Marked visible so the first AdView is created as VISIBLE.
        this.m_bannerVisible = true;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestBanner(true);
            }
        });
    }

    class MyAdListener extends AdListener {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int code) {
            // Failures are ignored once the current request has already loaded.
            if (!m_isBannerLoaded) {
                String reason = "helloworld";
                switch (code) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        reason = "Internal error";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        reason = "Invalid request";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        reason = "Network Error";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        reason = "No fill";
                        break;
                }
            Log.e(tag, String.format("banner onAdFailedToLoad->reason:%s", reason));
                // The switch happens at most once until onResume clears the flag; a failure on the
                // secondary unit is only logged.
                if (!m_isSecondaryBannerUsed && mSecondaryBannerId != null &&
                    !mSecondaryBannerId.isEmpty()) {
                    m_isSecondaryBannerUsed = true;
                    Log.e(tag, "change to secondary banner unit ...");
                    DelayRequestBannerAd();
                }
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Only the first load of a request repositions the view; later calls are ignored until
            // requestBanner resets the flag.
            if (!m_isBannerLoaded) {
                m_isBannerLoaded = true;
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.i(tag, String.format("banner recv for unit id: %s !", m_adView.getAdUnitId()));
                        m_frameTarget.requestLayout();

                        // The vertical bit is OR-ed onto the current gravity, and the params are
                        // set again so the AdView picks up the change.
                        if (m_isBannerAtTop) {
                            m_layoutInfo.gravity |= Gravity.TOP;
                        } else {
                            m_layoutInfo.gravity |= Gravity.BOTTOM;
                        }
                        m_adView.setLayoutParams(m_layoutInfo);
                    }

                });
            }
        }
    }
}
