/*
 * Hosts an Egret native game and serves it Google Mobile Ads: a bottom banner, an interstitial,
 * and a rewarded video. onCreate builds the three ad objects and the game runtime, then registers
 * named handlers that the game's script calls to show or hide ads. When the game reports
 * "JSLoaded", the first load of each ad is requested. Each ad listener reports events back to the
 * game through callExternalInterface. After a failed load, it retries on the shared handler with a
 * cubically growing delay; after a close, it reloads at once.
 */
package com.zalravel.zmdldgame;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {
    private final String TAG = MainActivity.class.getSimpleName();

    private EgretNativeAndroid nativeAndroid;
    private FrameLayout rootLayout;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Created on the thread that builds the activity, so delayed retries run there too. All three
     * ad listeners post their retries on it, and onDestroy clears it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before any ad object is created.
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");

        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        // The banner is only configured here. It is neither loaded nor attached until the game
        // sends "JSLoaded" and then "showBannerAd".
        mAdView.setAdListener(mbannerAdListener);


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        mInterstitialAd.setAdListener(mInterstitialAdListener);

        // The rewarded ad unit is not set on this instance. It is passed on each load in
        // loadRewardedVideoAd.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);


        // 创建 EgretNativeAndroid 实例
        nativeAndroid = new EgretNativeAndroid(this);

        // 检查运行环境是否支持 OpenGL ES2.0， 强烈建议开启，除非你的项目中不需要使用到OpenGL
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            // Returning here skips interface registration and setContentView, so the game never
            // runs and no ad is ever loaded.
            return;
        }

        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        /**
         * 是否清除缓存
         */
        nativeAndroid.config.clearCache = false;
        /**
         * 设置加载js超时
         */
        nativeAndroid.config.loadingTimeout = 0;
        // The handlers are registered before initialize starts the game, so they are already in
        // place when it runs.
        setExternalInterfaces();

        // 设置游戏的开始url

        if (!nativeAndroid.initialize("http://tool.egret-labs.org/Weiduan/game/index.html")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // Kept for showBannerAd and hideBannerAd, which add the banner to this layout and remove
        // it.
        rootLayout = nativeAndroid.getRootFrameLayout();

        setContentView(rootLayout);
    }

    /**
     * Called on "JSLoaded" and from the banner listener's retries. The result arrives in
     * mbannerAdListener.
     */
    private void loadBannerAd() {
        AdRequest bannerAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(bannerAdRequest);

    }
    private void loadInterstitialAd() {
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialAdRequest);
    }

    private void loadRewardedVideoAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000003", adRequest);
    }



    @Override
    protected void onPause() {
        // The rewarded ad is paused, resumed and destroyed together with the activity.
        mRewardedVideoAd.pause(this);
        super.onPause();
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
        nativeAndroid.resume();
    }

    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        // Drops any pending retry posted by the listeners, so no load runs after destruction.
        handler.removeCallbacksAndMessages(null);
        mAdView.destroy();
        super.onDestroy();
    }

    /**
     * 点击返回按钮调用相应的处理方法
     *
     * @param keyCode 按键码
     * @param event   键盘事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The game is asked to exit, and the key is still passed on to the default handling
            // below.
            nativeAndroid.exitGame();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 对外接口注册
     */
    private void setExternalInterfaces() {
        // Each handler logs the game's message and otherwise ignores its content.
        nativeAndroid.setExternalInterface("showBannerAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "call showBannerAd message: " + message);
                showBannerAd();
            }
        });
        nativeAndroid.setExternalInterface("hideBannerAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "call hideBannerAd message: " + message);
                hideBannerAd();
            }
        });
        nativeAndroid.setExternalInterface("showRewardedVideoAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "call showRewardedVideoAd message: " + message);
                showRewardedVideoAd();
            }
        });
        nativeAndroid.setExternalInterface("showInterstitialAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "call showInterstitialAd message: " + message);
                showInterstitialAd();
            }
        });
        // This is the only place the first load of each ad is requested. Later loads come from
        // failure retries or from the close callbacks.
        nativeAndroid.setExternalInterface("JSLoaded", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "call JSLoaded message: " + message);
                loadBannerAd();
                loadInterstitialAd();
                loadRewardedVideoAd();
            }
        });

    }
    private void showBannerAd() {
        // The banner wraps its content and sits centered at the bottom of the game layout.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        // A view that already has a parent cannot be added again, so repeated show calls add the
        // banner only once.
        if (mAdView.getParent() == null) {
            rootLayout.addView(mAdView, params);
        }
    }
    private void hideBannerAd() {
        rootLayout.removeView(mAdView);
    }
    private void showInterstitialAd() {
        Log.i(TAG,"showInterstitialAd:isLoaded=" + mInterstitialAd.isLoaded());
        // If no ad is ready, the call only logs. The game can wait for "onInterstitialAdLoaded"
        // before asking.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void showRewardedVideoAd() {
        Log.i(TAG,"showRewardedVideoAd:isLoaded=" + mRewardedVideoAd.isLoaded());
        // Same as for the interstitial. The game can wait for "onRewardedVideoAdLoaded" first.
        if (mRewardedVideoAd.isLoaded()){
            mRewardedVideoAd.show();
        }
    }

    private AdListener mbannerAdListener = new AdListener(){
        // Counts consecutive failed banner loads. Each listener keeps its own counter.
        private int retryCnt = 1;
        @Override
        public void onAdLoaded() {
            // Code to be executed when an ad finishes loading.
            Log.d(TAG,"BannerAd:onAdLoaded");

            // A successful load resets the count, so the next run of failures starts again from
            // the shortest delay.
            retryCnt = 1;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Code to be executed when an ad request fails.
            Log.d(TAG,"BannerAd:onAdFailedToLoad" + errorCode);
            // Retry with a growing delay unless the request itself was invalid
            if (errorCode != AdRequest.ERROR_CODE_INVALID_REQUEST){
                // The count is raised before the delay is computed. Starting from 1, the first
                // retry waits 2*2*2*1000 = 8000 ms, the second 27000 ms, and the third 64000 ms.
                retryCnt ++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadBannerAd();
                    }
                }, retryCnt * retryCnt * retryCnt * 1000);
            }
        }

        @Override
        public void onAdOpened() {
            // Code to be executed when an ad opens an overlay that
            // covers the screen.
            Log.d(TAG,"BannerAd:onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            // Code to be executed when the user has left the app.
            Log.d(TAG,"BannerAd:onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            // Code to be executed when the user is about to return
            // to the app after tapping on an ad.
            Log.d(TAG,"BannerAd:onAdClosed");
        }
    };

    private AdListener mInterstitialAdListener = new AdListener(){
        private int retryCnt = 1;
        @Override
        public void onAdLoaded() {
            // Code to be executed when an ad finishes loading.
            Log.d(TAG,"InterstitialAd:onAdLoaded");
            // Tells the game that an interstitial is ready to show.
            MainActivity.this.nativeAndroid.callExternalInterface("onInterstitialAdLoaded", "");

            retryCnt = 1;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Code to be executed when an ad request fails.
            Log.d(TAG,"InterstitialAd:onAdFailedToLoad" + errorCode);
            // Invalid requests are not retried. Other errors back off exactly as for the banner.
            if (errorCode != AdRequest.ERROR_CODE_INVALID_REQUEST){
                retryCnt ++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitialAd();
                    }
                }, retryCnt * retryCnt * retryCnt * 1000);
            }
        }

        @Override
        public void onAdOpened() {
            // Code to be executed when the ad is displayed.
            Log.d(TAG,"InterstitialAd:onAdOpened");
            // Tells the game the interstitial is now on screen.
            MainActivity.this.nativeAndroid.callExternalInterface("onInterstitialAdOpened", "");
        }

        @Override
        public void onAdLeftApplication() {
            // Code to be executed when the user has left the app.
            Log.d(TAG,"InterstitialAd:onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            Log.d(TAG,"InterstitialAd:onAdClosed");
            MainActivity.this.nativeAndroid.callExternalInterface("onInterstitialAdClosed", "");
            // An interstitial is shown once per load, so a new one is requested as soon as this
            // one closes.
            loadInterstitialAd();
        }
    };

    private RewardedVideoAdListener mRewardedVideoAdListener = new RewardedVideoAdListener() {
        // Counts consecutive failed rewarded loads. It is reset only in onRewardedVideoAdLoaded.
        private int retryCnt = 1;
        @Override
        public void onRewarded(RewardItem reward) {
            Log.d(TAG,"onRewarded");
            // Only the fact of the reward reaches the game, as "true". The reward's type and
            // amount are not passed on.
            MainActivity.this.nativeAndroid.callExternalInterface("onVideoAdRewarded", "true");
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Log.d(TAG,"onRewardedVideoAdLeftApplication");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Log.d(TAG,"onRewardedVideoAdClosed");
            MainActivity.this.nativeAndroid.callExternalInterface("onRewardedVideoAdClosed", "");
            // A new rewarded video is requested on close. The game gets "onRewardedVideoAdClosed"
            // whether or not "onVideoAdRewarded" came first.
            loadRewardedVideoAd();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Log.d(TAG,"onRewardedVideoAdFailedToLoad:" + errorCode);
            if (errorCode != AdRequest.ERROR_CODE_INVALID_REQUEST){
                // Same 8000, 27000, 64000 ms sequence as the other listeners, driven by this
                // listener's own count.
                retryCnt ++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRewardedVideoAd();
                    }
                }, retryCnt * retryCnt * retryCnt * 1000);
            }

        }

        @Override
        public void onRewardedVideoAdLoaded() {
            Log.d(TAG,"onRewardedVideoAdLoaded");
            // Tells the game a rewarded video is ready, so showRewardedVideoAd will now play it.
            MainActivity.this.nativeAndroid.callExternalInterface("onRewardedVideoAdLoaded", "");
            retryCnt = 1;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            // Opening, starting and completing the video are only logged. Of the rewarded events,
            // the game hears only loaded, rewarded and closed.
            Log.d(TAG,"onRewardedVideoAdOpened");

        }

        @Override
        public void onRewardedVideoStarted() {
            Log.d(TAG,"onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoCompleted() {
            Log.d(TAG,"onRewardedVideoCompleted");
        }
    };
}
