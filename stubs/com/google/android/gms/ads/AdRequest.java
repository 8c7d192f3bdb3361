/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): an ad request. A load fails as invalid when
 * the ad unit id is missing or malformed, with a network error when the device has no connected network, else
 * the ad loads. No ad is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    /** The stand-in's own: what errorFor gives when the ad loads. */
    public static final int LOADS = -1;

    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private AdRequest() {
    }

    /** The stand-in's own: the error code a load of this request for adUnitId fails with, or LOADS. */
    public int errorFor(Context context, String adUnitId) {
        if (adUnitId == null || !AD_UNIT_ID.matcher(adUnitId).matches()) {
            return ERROR_CODE_INVALID_REQUEST;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() ? LOADS : ERROR_CODE_NETWORK_ERROR;
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
