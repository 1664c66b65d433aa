/*
 * Wraps the Google Mobile Ads SDK as one AdvertProvider that shows banner, interstitial and
 * rewarded video ads. Ad unit ids and an optional settings Bundle are set through the constructors
 * or chained setters, then onCreate checks them and sets up each ad kind that has an id. Each
 * load, show and view change is posted to the activity's UI thread. SDK callbacks flip the
 * "received" flags that canDoInterstitial and canDoVideo read, then report to InterstitialFinished
 * or VideoFinished and start the next load. Every request is built by BuildAdRequest, which
 * applies the "admob:" settings and the personalised-ads consent flag.
 */
package com.tordeno.dev.raz0r;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Set;

public class AdvertProvider_AdMob extends AdvertProvider
{
    /**
     * Must be non-null by the time onCreate runs, or onCreate throws AssertionError.
     */
    private String m_AdMobAppId = null;

    /**
     * Set in onCreate; cacheInterstitial, showInterstitial, cacheVideo, showVideo and ServeAds
     * post work through it, so they need onCreate to have run first.
     */
    private RazorNativeActivity m_Activity = null;
    private Bundle m_ExtraSettings = null;

    private String m_BannerAdUnitId = null;
    /**
     * Banner size in pixels, filled by computeBannerDimensions and reset to 0 by removeBanner.
     */
    private int m_BannerWidth = 0;
    private int m_BannerHeight = 0;
    private AdSize m_BannerAdSize;
    private AdView m_BannerAdView = null;

    private String m_RewardAdUnitId = null;
    private RewardedVideoAd m_RewardVideoAd = null;
    /**
     * True between a successful load and the moment the ad opens or fails to show; canDoVideo
     * depends on it.
     */
    private boolean m_RewardAdRecieved = false;

    private String m_InterstitialAdUnitId = null;
    private InterstitialAd m_InterstitialAd = null;
    /**
     * Set by onAdLoaded and cleared on failure, close or leaving the app; canDoInterstitial
     * depends on it.
     */
    private boolean m_InterstitialAdRecieved = false;

    private AdRequest VidRequest = null;

    private RewardedAd rewardedAd = null;
    private RewardedAdLoadCallback adLoadCallback = null;

    /**
     * While true, rewarded video goes through the RewardedAd API in cacheVideo and showVideo, and
     * CreateRewardAd returns early.
     */
    private boolean UseBetaAds = true;

    /**
     * Set only by CreateRewardAd, so video stays unsupported unless a reward unit id was given
     * before onCreate.
     */
    private boolean RewardedAdsSupported = false;
    /**
     * Reset before each show and set by onUserEarnedReward; onRewardedAdClosed reads it to report
     * 1 or 0.
     */
    private boolean DidGetReward = false;
    /**
     * Guards against a second load request while one is in flight; both load callbacks clear it.
     */
    private boolean CachingVideo = false;

    /**
     * Read when each request is built and by the consent thread; onCreate resets it to true.
     */
    private boolean PersonalisedAds = true;

    /**
     * The chained setters only store values; call them before onCreate, which reads the ids to
     * decide what to create.
     */
    public AdvertProvider_AdMob bannerAdUnitId(String id)
    {
        m_BannerAdUnitId = id;
        return this;
    }

    public AdvertProvider_AdMob interstitialAdUnitId(String id)
    {
        m_InterstitialAdUnitId = id;
        return this;
    }

    public AdvertProvider_AdMob rewardAdUnitId(String id)
    {
        m_RewardAdUnitId = id;
        return this;
    }

    public AdvertProvider_AdMob extraSettings(Bundle settings)
    {
        m_ExtraSettings = settings;
        return this;
    }

    public AdvertProvider_AdMob(String appId)
    {
        m_AdMobAppId = appId;
    }

    /**
     * Delegates with null extras, so ProcessSettings_AdMob adds no "admob:" arguments unless
     * extraSettings is set later.
     */
    public AdvertProvider_AdMob(String appId, String bannerAdUnitId, String interstitialAdUnitId, String rewardAdUnitId)
    {
        this(appId, bannerAdUnitId, interstitialAdUnitId, rewardAdUnitId, null);
    }

    public AdvertProvider_AdMob(String appId, String bannerAdUnitId, String interstitialAdUnitId, String rewardAdUnitId, Bundle extraSettings)
    {
        m_AdMobAppId = appId;
        m_BannerAdUnitId = bannerAdUnitId;
        m_InterstitialAdUnitId = interstitialAdUnitId;
        m_RewardAdUnitId = rewardAdUnitId;
        m_ExtraSettings = extraSettings;
    }

    @Override
    public String getProviderName()
    {
        // Fixed identifier string for this provider.
        return "eAD_ADMOB";
    }

    @Override
    public AdSize getBannerAdSize()
    {
        return m_BannerAdSize;
    }

    @Override
    public boolean showDebugTraceAds()
    {
        return false;
    }

    /**
     * Builds a fresh request on each call, so changes to extras or to the consent flag apply to
     * the next load.
     */
    private AdRequest BuildAdRequest()
    {
        DebugTraceAds();

        AdRequest.Builder builder = new AdRequest.Builder();
        ProcessSettings_AdMob(m_ExtraSettings, builder);

        return builder.build();

    }

    /**
     * The listener keeps m_InterstitialAdRecieved in step with the SDK: a load sets it, and a
     * failure, close or exit clears it. A failed load only logs and does not retry, so another
     * cacheInterstitial call is needed. Close and exit report InterstitialFinished(1) and start
     * the next load right away.
     */
    private void CreateInterstitialAd(RazorNativeActivity activity)
    {
        DebugTraceAds();
        m_InterstitialAd = new InterstitialAd(activity);
        m_InterstitialAd.setAdUnitId(m_InterstitialAdUnitId);
        m_InterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                DebugTraceAds();
                DebugMessageAds("Interstitial failed to load");
                m_InterstitialAdRecieved = false;
                DebugMessageAds(String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode)));
            }

            @Override
            public void onAdLeftApplication()
            {
                DebugTraceAds();
                DebugMessageAds("Interstitial Ad left app");
                InterstitialFinished(1);
                m_InterstitialAdRecieved = false;
                cacheInterstitial();
            }

            @Override
            public void onAdClosed()
            {
                DebugTraceAds();
                DebugMessageAds("Interstitial closed");
                InterstitialFinished(1);
                m_InterstitialAdRecieved = false;
                cacheInterstitial();
            }

            @Override
            public void onAdLoaded()
            {
                DebugTraceAds();
                DebugMessageAds("Got Interstitial");
                m_InterstitialAdRecieved = true;
            }

            @Override
            public void onAdOpened()
            {
                DebugTraceAds();
            }
        } );
    }

    /**
     * Only marks video as supported; with UseBetaAds true no ad object is made here, because
     * cacheVideo creates a RewardedAd per load.
     */
    private void CreateRewardAd(RazorNativeActivity activity)
    {
        RewardedAdsSupported = true;
        if (UseBetaAds) return;
        DebugTraceAds();
    }

    /**
     * Posts to the UI thread because Android views must be created there; the banner exists only
     * after that runnable runs.
     */
    @Override
    public void CreateBanner(final RazorNativeActivity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                CreateBannerAd(activity);
            }
        });
    }

    /**
     * Takes its layer from CreateBannerLayer and stops quietly if none comes back. The AdView is
     * built on RazorNativeActivity.CurrentActivity, not on the activity argument. It fills the
     * layer through MATCH_PARENT in both directions. No ad is loaded here; ServeAds issues the
     * request later.
     */
    public void CreateBannerAd( RazorNativeActivity activity )
    {
        DebugTraceAds();
        CreateBannerLayer(activity, this);
        if (getBannerLayer() == null)
        {
            DebugMessageAds("Failed to create Banner Layer");
            return;
        }

        m_BannerAdView = new AdView(RazorNativeActivity.CurrentActivity);
        // m_BannerAdSize is only set by computeBannerDimensions, so that must run before this.
        // Otherwise size is null and building the banner below throws.
        m_BannerAdView.setAdSize(getBannerAdSize());
        AdSize size = getBannerAdSize();
        DebugMessageAds("Added banner with size dip: "+size.getWidth()+","+size.getHeight()+" pix:"+size.getWidthInPixels(RazorNativeActivity.CurrentActivity)+","+size.getHeightInPixels(RazorNativeActivity.CurrentActivity));
        m_BannerAdView.setAdUnitId(m_BannerAdUnitId);

        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        getBannerLayer().addView(m_BannerAdView, lparams);

        m_BannerAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void ServeAds()
    {
        // Does nothing if the banner view does not exist yet or was removed, because
        // RequestBannerAd checks for null.
        RequestBannerAd(m_Activity);
    }

    @Override
    public boolean GetUsePersonalisedAds()
    {
        return PersonalisedAds;
    }

    /**
     * Stores the flag first so later BuildAdRequest calls add or drop "npa". The consent calls to
     * Chartboost and AppLovin then run on a new thread. That thread reads PersonalisedAds when it
     * runs, so if calls come quickly it may use a later value.
     */
    @Override
    public void SetUsePersonalisedAds(boolean use)
    {
        PersonalisedAds = use;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if(PersonalisedAds)
                    Chartboost.setPIDataUseConsent(m_Activity, Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL);
                else
                    Chartboost.setPIDataUseConsent(m_Activity, Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL);

                AppLovinPrivacySettings.setHasUserConsent(PersonalisedAds, m_Activity);
                DebugTraceAds("SETTING PRIVACY!");
            }
        }).start();


    }

    public void RequestBannerAd( RazorNativeActivity activity )
    {
        DebugTraceAds();
        if (m_BannerAdView != null)
        {
            m_BannerAdView.loadAd(BuildAdRequest());
        }
    }

    @Override
    public void computeBannerDimensions(RazorNativeActivity activity, int rawWidth)
    {
        DebugTraceAds( "a="+activity+" w="+rawWidth );
        // Converts the raw pixel width to dp by dividing by the display density, then asks for an
        // anchored adaptive size in the current orientation. For example, 1080 px at density 2.75
        // gives 392.7, which the int cast cuts to 392 dp. The pixel width and height are then read
        // back from that size.
        m_BannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int)(rawWidth/RazorNativeActivity.CurrentActivity.getResources().getDisplayMetrics().density));
        m_BannerHeight = m_BannerAdSize.getHeightInPixels(RazorNativeActivity.CurrentActivity);
        m_BannerWidth = m_BannerAdSize.getWidthInPixels(RazorNativeActivity.CurrentActivity);
    }

    @Override
    public int getBannerWidth()
    {
        // Returns 0 before computeBannerDimensions runs and after removeBanner.
        DebugTraceAds( "bannerWidth="+m_BannerWidth );
        return m_BannerWidth;
    }

    @Override
    public int getBannerHeight()
    {
        DebugTraceAds( "bannerHeight="+m_BannerHeight );
        return m_BannerHeight;
    }

    @Override
    public void onCreate(RazorNativeActivity activity)
    {
        // Consent goes back to personalised on every onCreate, whatever SetUsePersonalisedAds was
        // given earlier.
        PersonalisedAds = true;
        DebugTraceAds();
        // Missing configuration stops startup with AssertionError instead of failing later inside
        // the SDK.
        if (m_AdMobAppId == null)
        {
            DebugMessageAds("Error: No AppId supplied");
            throw new java.lang.AssertionError("Abort");
        }
        if (m_BannerAdUnitId == null && m_InterstitialAdUnitId == null && m_RewardAdUnitId == null)
        {
            DebugMessageAds("Error: No Advert UnitId supplied");
            throw new java.lang.AssertionError("Abort");
        }
        // Stored before any ad is created, since the interstitial and video paths post work
        // through m_Activity.
        m_Activity = activity;
        if (m_BannerAdUnitId != null)
        {
            CreateBanner(activity);
        }
        if (m_InterstitialAdUnitId != null)
        {
            CreateInterstitialAd(activity);
        }
        if (m_RewardAdUnitId != null)
        {
            CreateRewardAd(activity);
        }
    }

    /**
     * Lifecycle calls are forwarded only to ad objects that exist, so they are no-ops for ad kinds
     * that were never set up.
     */
    @Override
    public void onPause(RazorNativeActivity activity)
    {
        DebugTraceAds();
        if (m_BannerAdView != null)
        {
            m_BannerAdView.pause();
        }
        if (m_RewardVideoAd != null)
        {
            m_RewardVideoAd.pause(activity);
        }
    }

    @Override
    public void onResume(RazorNativeActivity activity)
    {
        DebugTraceAds();
        if (m_BannerAdView != null)
        {
            m_BannerAdView.resume();
        }
        if (m_RewardVideoAd != null)
        {
            m_RewardVideoAd.resume(activity);
        }
    }

    @Override
    public void onDestroy(RazorNativeActivity activity)
    {
        DebugTraceAds();
        if (m_BannerAdView != null)
        {
            m_BannerAdView.destroy();
        }
        if (m_RewardVideoAd != null)
        {
            m_RewardVideoAd.destroy(activity);
        }
    }

    /**
     * The view is hidden, taken out of the layer, destroyed and nulled. After that supportsBanner
     * returns false and ServeAds does nothing. Assumes the banner layer still exists whenever
     * m_BannerAdView is non-null.
     */
    @Override
    public void removeBanner()
    {
        RazorNativeActivity.Debug(">>>>REMOVE BANNER LAYER");
        DebugTraceAds();
        if (m_BannerAdView != null)
        {
            m_BannerAdView.setVisibility(View.GONE);
            getBannerLayer().removeView(m_BannerAdView);
            m_BannerAdView.destroy();
            m_BannerAdView = null;
            m_BannerHeight = m_BannerWidth = 0;
        }
    }

    @Override
    public boolean supportsBanner()
    {
        DebugTraceAds();
        return m_BannerAdView != null;
    }

    /**
     * Returns true only when an ad is already loaded. A return of false means a load was just
     * posted or posting threw, so callers learn of success later through canDoInterstitial. Needs
     * onCreate to have set m_Activity and an interstitial unit id to have been given.
     */
    @Override
    public boolean cacheInterstitial()
    {
        DebugTraceAds();
        try
        {
            if(canDoInterstitial())
            {
                DebugMessageAds("NOT caching, already got interstitial ad.");
                return true;
            }
            m_Activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    DebugTraceAds();
                    m_InterstitialAd.loadAd(BuildAdRequest());
                    DebugMessageAds("Caching interstitial");
                }
            });
        }
        catch (Exception exc)
        {
            DebugMessageAds("Caching Interstitial FAILED!!! **********" + exc.getMessage());
            return false;
        }
        return false;
    }

    @Override
    public boolean supportsInterstitial()
    {
        DebugTraceAds();
        return m_InterstitialAd != null;
    }

    /**
     * When no ad is ready it reports InterstitialFinished(0) at once, so a caller waiting for
     * completion is not left hanging. Otherwise InterstitialStarted(1) fires on the UI thread just
     * before show, and completion comes from the listener's close or exit callback.
     */
    @Override
    public boolean showInterstitial()
    {
        DebugTraceAds();
        if (!canDoInterstitial())
        {
            DebugMessageAds("showInterstitial() Failed (canDoInterstitial() = false)");
            InterstitialFinished(0);
            return false;
        }
        try
        {
            m_Activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    InterstitialStarted(1);
                    DebugTraceAds();
                    DebugMessageAds("Showing Interstitial");
                    m_InterstitialAd.show();
                }
            });
        }
        catch (Exception exc)
        {
            DebugMessageAds("showInterstitial() FAILED!!! **********" + exc.getMessage());
            InterstitialFinished(0);
        }
        // True means the show was posted, not that it appeared.
        return true;
    }

    @Override
    public boolean canDoInterstitial()
    {
        DebugTraceAds();
        return supportsInterstitial() && m_InterstitialAdRecieved;
    }

    /**
     * Returns false if video is unsupported or a request is already in flight. Returns true if an
     * ad is already loaded or a new request was posted.
     */
    @Override
    public boolean cacheVideo()
    {
        DebugTraceAds();
        try
        {
            if (!supportsVideo())
            {
                DebugMessageAds("NOT caching, vidads not supported.");
                return false;
            }
            if(canDoVideo())
            {
                DebugMessageAds("NOT caching, already got video ad.");
                return true;
            }
            if ( CachingVideo )
            {
                DebugMessageAds("NOT caching, already sent request.");
                return false;
            }

            // Setting the flag before posting means a second call made before the runnable runs
            // sees the request as in flight.
            if(UseBetaAds)
                CachingVideo = true;

            m_Activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    DebugTraceAds();

                    if(UseBetaAds)
                    {
                        DebugMessageAds("BETAADS REQUESTING VIDEO INSTANCE.");
                        // A new RewardedAd is made per load; showVideo uses whatever object this
                        // last assigned.
                        rewardedAd = new RewardedAd(RazorNativeActivity.CurrentActivity, m_RewardAdUnitId);

                        adLoadCallback = new RewardedAdLoadCallback()
                        {
                            @Override
                            public void onRewardedAdLoaded() {
                                DebugMessageAds("BETAADS LOADED AD.");
                                m_RewardAdRecieved = true;
                                CachingVideo = false;
                                // Ad successfully loaded.
                            }

                            @Override
                            public void onRewardedAdFailedToLoad(int errorCode) {
                                DebugMessageAds("BETAADS FAILED TO LOAD :" + errorCode);
                                m_RewardAdRecieved = false;
                                CachingVideo = false;
                                // Ad failed to load.
                            }
                        };

                        DebugMessageAds("BETAADS ISSUING LOADAD.");
                        rewardedAd.loadAd(BuildAdRequest(), adLoadCallback);
                    }

                    DebugMessageAds("Caching reward video");
                }
            });
        }
        catch (Exception exc)
        {
            DebugMessageAds("Caching video FAILED!!! **********" + exc.getMessage());
            return false;
        }
        return true;
    }

    /**
     * With UseBetaAds on, this is true as soon as CreateRewardAd has run, without any loaded ad.
     */
    @Override
    public boolean supportsVideo()
    {
        DebugTraceAds();

        return RewardedAdsSupported && ( UseBetaAds || m_RewardVideoAd != null);
    }

    /**
     * Returns false only when no ad is ready or posting throws; true means the show was posted.
     * The outcome comes through VideoStarted and VideoFinished.
     */
    @Override
    public boolean showVideo()
    {
        DebugTraceAds();
        if (!canDoVideo())
        {
            DebugMessageAds("showVideo() Failed (canDoVideo() = false)");
            return false;
        }
        try
        {
            // Cleared before posting so a reward from an earlier show cannot count for this one.
            DidGetReward = false;
            m_Activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    DebugTraceAds();

                    if(UseBetaAds)
                    {
                        RewardedAdCallback adCallback =
                                new RewardedAdCallback()
                                {
                                    @Override
                                    public void onRewardedAdOpened()
                                    {
                                        // Cleared on open so canDoVideo turns false during
                                        // playback and cacheVideo after close loads a new ad
                                        // instead of returning early.
                                        m_RewardAdRecieved = false;
                                        DebugMessageAds("BETAADS SHOWING.");
                                        VideoStarted(1);
                                    }

                                    @Override
                                    public void onRewardedAdClosed()
                                    {
                                        DebugMessageAds("BETAADS CLOSED.");
                                        // Reports 1 only if onUserEarnedReward fired before close,
                                        // so closing early gives 0. Either way cacheVideo then
                                        // starts the next load.
                                        if(DidGetReward)
                                        {
                                            VideoFinished(1);
                                        }
                                        else
                                        {
                                            VideoFinished(0);
                                        }

                                        cacheVideo();

                                        // Ad closed.
                                    }

                                    @Override
                                    public void onUserEarnedReward(RewardItem item)
                                    {
                                        DebugMessageAds("BETAADS REWARD ISSUED.");
                                        DidGetReward = true;
                                        // User earned reward.
                                    }

                                    @Override
                                    public void onRewardedAdFailedToShow(int errorCode)
                                    {
                                        DebugMessageAds("BETAADS FAILED TO SHOW "+errorCode);
                                        // Clearing the flag lets cacheVideo load a new ad.
                                        m_RewardAdRecieved = false;
                                        VideoFinished(0);
                                        cacheVideo();
                                        // Ad failed to display
                                    }
                                };

                        // If the ad object reports it is not loaded, the flag is cleared, the
                        // show ends with no reward and a new ad is cached.
                        if(rewardedAd.isLoaded())
                        {
                            DebugMessageAds("BETAADS VIDEO LOADED, SHOWING.");
                            rewardedAd.show(RazorNativeActivity.CurrentActivity, adCallback);
                        }
                        else
                        {
                            DebugMessageAds("Video is *not* loaded");
                            m_RewardAdRecieved = false;
                            VideoFinished(0);
                            cacheVideo();
                        }
                    }
                }
            });
        }
        catch (Exception exc)
        {
            DebugMessageAds("showVideo() FAILED!!! **********" + exc.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Needs both support and a loaded ad, so it is false while a load is in flight or an ad is
     * playing.
     */
    @Override
    public boolean canDoVideo()
    {
        DebugTraceAds();
        return supportsVideo() && m_RewardAdRecieved;
    }

    @Override
    public boolean canDoBanner()
    {
        DebugTraceAds();
        return supportsBanner();
    }

    /**
     * Known codes get a text after the number, for example "ErrorCode:<n> No fill". Other codes
     * leave only "ErrorCode:<n> " with its trailing space.
     */
    private String getErrorReason(int errorCode)
    {
        DebugTraceAds();
        String errorReason = "ErrorCode:"+errorCode+" ";
        switch(errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason += "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason += "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason += "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason += "No fill";
                break;
        }
        return errorReason;
    }

    private void DebugTraceAdProviderSettings( String provider, String key, Object value )
    {
        DebugTraceAds(" Found "+provider+" Setting: "+key+" = "+value);
    }

    /**
     * Reads m_ExtraSettings directly. Nothing is added to the builder unless extras exist or ads
     * are non-personalised. Keys without the "admob:" prefix are skipped, but an unknown "admob:"
     * key stops the app with AssertionError.
     */
    private void ProcessSettings_AdMob(Bundle extra_settings, AdRequest.Builder builder)
    {
        if ((m_ExtraSettings != null) || (!PersonalisedAds))
        {
            String Debug_Title = "AdMob";

            Bundle arguments = new Bundle();
            if (m_ExtraSettings != null)
            {
                // Each matching key is dispatched on its name after the 6-character "admob:"
                // prefix. For example, "admob:test_device_id" becomes "test_device_id".
                Set<String> keys = m_ExtraSettings.keySet();
                for (String setting : keys)
                {
                    if (setting.startsWith("admob:"))
                    {
                        // Strip the "admob:" prefix
                        String setting_name = setting.substring(6);
                        switch (setting_name)
                        {
                            case "max_ad_content_rating":
                                // This value, like is_designed_for_families below, is stored
                                // under the stripped name.
                                arguments.putString(setting_name, m_ExtraSettings.getString(setting));
                                DebugTraceAdProviderSettings(Debug_Title, setting_name, m_ExtraSettings.getString(setting));
                                break;
                            case "test_device_id":
                                // An empty device id is skipped so no blank test device is
                                // registered.
                                if (!m_ExtraSettings.getString(setting).equals(""))
                                {
                                    builder.addTestDevice(m_ExtraSettings.getString(setting));
                                    DebugTraceAdProviderSettings(Debug_Title, setting, m_ExtraSettings.getString(setting));
                                }
                                break;
                            case "is_designed_for_families":
                                arguments.putBoolean(setting_name,  m_ExtraSettings.getBoolean(setting));
                                DebugTraceAdProviderSettings(Debug_Title, setting, m_ExtraSettings.getBoolean(setting));
                                break;
                            default: DebugMessageAds( "Error: Unknown setting "+setting );
                                throw new java.lang.AssertionError("Abort");
                        }
                    }
                }
            }
            // "npa" set to "1" is the AdMob network-extras flag that asks for non-personalised
            // ads.
            if(PersonalisedAds == false)
            {
                DebugMessageAds("ADS:Requested non-personalised ad");
                arguments.putString("npa", "1");
            }
            else
            {
                DebugMessageAds("ADS:Requested personalised ad");
            }

            // All arguments go into one extras bundle tied to AdMobAdapter, so the collected
            // settings and "npa" reach AdMob together.
            builder.addNetworkExtrasBundle(AdMobAdapter.class, arguments);

        }
    }
}
