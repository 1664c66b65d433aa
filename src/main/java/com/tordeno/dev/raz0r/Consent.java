/*
 * Decides whether ads may be personalised and tells the advert provider when to start serving.
 * onCreate stores the activity and provider and sets a first guess from the activity's EU check,
 * then asks the consent library for the stored status. Outside the EEA ads are personalised.
 * Inside it, an unknown status loads and shows the consent form, and a known status sets
 * personalisation to match. Serving starts after the update, after the form closes or errors, or
 * when the update request fails, and each provider call is skipped while the provider is null.
 */
package com.tordeno.dev.raz0r;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class Consent {
    private ConsentInformation consentInformation;
    /**
     * Last status reported by the update request; it stays UNKNOWN until that callback runs.
     */
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    private RazorNativeActivity m_RzActivity;
    private ConsentForm form = null;

    /**
     * Starts from the activity's own EU check and is replaced by the library's location result
     * once the update arrives.
     */
    private boolean WithinEU = false;

    private        AdvertProviderInterface      AdMob       = null;

    public Consent() {

    }

    public boolean GetConsentStatus() {
        if (AdMob != null) {
            return (AdMob.GetUsePersonalisedAds());
        }
        // With no provider, personalisation is reported as allowed.
        return (true);
    }

    public boolean GetEUStatus() {
        return (WithinEU);
    }

    ConsentStatus GetStatus() {
        return (status);
    }

    void LoadForm () {
        URL privacyUrl = null;
        try {
            // If the literal failed to parse, only the stack trace would be printed and privacyUrl
            // would stay null for the builder.
            privacyUrl = new URL("http://www.studio-site.example/privacy.php");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ConsentForm.Builder builder = new ConsentForm.Builder(m_RzActivity, privacyUrl);
        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                // The form shows itself as soon as loading completes, so LoadForm needs no
                // separate show step.
                form.show();
            }

            @Override
            public void onConsentFormOpened() {

            }

            @Override
            public void onConsentFormClosed(ConsentStatus cs, Boolean userPrefersAdFree) {
                // Only PERSONALIZED enables personalised ads; any other closing status, UNKNOWN
                // included, disables them.
                SafeSetUsePersonalisedAds(cs == ConsentStatus.PERSONALIZED);
                SafeServeAds();
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                // Load or display errors still start serving, with whatever personalisation
                // setting was in place before.
                SafeServeAds();
            }
        });

        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        form = builder.build();

        form.load();
    }

    void SafeServeAds () {
        if (AdMob != null)
            AdMob.ServeAds();
    }

    void SafeSetUsePersonalisedAds (boolean Value) {
        if (AdMob != null)
            AdMob.SetUsePersonalisedAds(Value);
    }

    // Drops any previous form and loads a fresh one, which shows itself once loaded.
    public void ShowForm()
    {
        if (form != null) {
            form = null;
        }
        LoadForm();
    }

    void onCreate (RazorNativeActivity activity, AdvertProviderInterface AdMob) {
        this.m_RzActivity   = activity;
        this.AdMob = AdMob;

        // Applied at once because the status request is asynchronous, so until it answers, a
        // device flagged as EU uses non-personalised ads.
        if (RazorNativeActivity.NeedsEUWarning(activity) == true) {
            // Until consent is known, use non-personalised ads.
            printf("Probably EU, set non-personalised.");
            SafeSetUsePersonalisedAds(false);
            WithinEU = true;
        }
        else {
            printf("Probably non-EU, set personalised.");
            SafeSetUsePersonalisedAds(true);
            WithinEU = false;
        }

        consentInformation = ConsentInformation.getInstance(activity);
        String[] publisherIds = {"pub-0000000000000000"};

        printf("Requesting consent...");

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                status = consentStatus;

                // The library's location result overrides the earlier guess either way.
                if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                    // Not an EU device, so no consent form is needed
                    WithinEU = false;
                    SafeSetUsePersonalisedAds(true);
                    SafeServeAds();
                    printf("NON-EU : Serving personalised ads");
                } else {
                    WithinEU = true;

                    if (status == ConsentStatus.UNKNOWN) {
                        // No consent given yet, ask for it.
                        ShowForm();
                    } else {
                        if (status == ConsentStatus.PERSONALIZED) {
                            SafeSetUsePersonalisedAds(true);
                        } else {
                            SafeSetUsePersonalisedAds(false);
                        }

                        SafeServeAds();
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                printf("onFailedToUpdateConsentInfo :" + errorDescription);
                // When the status cannot be fetched, serving starts with the initial guess made in
                // onCreate.
                SafeServeAds();
            }

        });
    }

    // Logging is disabled.
    public void printf(String Message)
    {
    }
}
