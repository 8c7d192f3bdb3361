/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the SDK's entry point. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;
    private static Context rewardedVideoAdApplication;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }

    /** The app's one rewarded video ad. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        Context application = context.getApplicationContext();
        if (rewardedVideoAd == null || rewardedVideoAdApplication != application) {
            rewardedVideoAd = new RewardedVideoAd(application);
            rewardedVideoAdApplication = application;
        }
        return rewardedVideoAd;
    }
}
