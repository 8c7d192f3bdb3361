/*
 * Robolectric tests that launch the app's launcher activity and act as the game's script, driving
 * it through the engine's callFromGame and reading replies from getMessagesToGame. Each test calls
 * launch first, since that sets the game field the other helpers read. Ad callbacks are posted to
 * the main looper, so a test must idle that looper before it checks what the game heard. Retry
 * timing is checked by advancing the looper's clock instead of waiting.
 */
package com.zalravel.zmdldgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.egretnativeandroid.EgretNativeAndroid.State;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Set by launch; null until a test calls it.
     */
    private EgretNativeAndroid game;

    /** Starts the app as the launcher does, on a device with the given OpenGL ES version. */
    private ActivityController<? extends Activity> launch(int glEsVersion) throws ClassNotFoundException {
        ConfigurationInfo configurationInfo = new ConfigurationInfo();
        configurationInfo.reqGlEsVersion = glEsVersion;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(configurationInfo);
        // The launch intent gives the activity class, so no test names it directly.
        Intent launchIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the create, start and resume steps.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, launchIntent).setup();
        // current() returns the engine created last, so this read must follow setup(), where the
        // activity creates it.
        game = EgretNativeAndroid.current();
        return controller;
    }

    /**
     * Idles the main looper first so that posted ad-listener callbacks run. The list returned is a
     * read-only view that still grows, so callers record its size before acting.
     */
    private List<String> gameHears() {
        ShadowLooper.idleMainLooper();
        return game.getMessagesToGame();
    }

    @Test
    public void launchOnGlEs2DeviceShowsTheRunningGame() throws Exception {
        // 0x20000 equals the engine's own GL ES 2.0 constant, so checkGlEsVersion passes.
        Activity activity = launch(0x20000).get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(game.getRootFrameLayout(), content.getChildAt(0));
        assertEquals(State.RUNNING, game.getState());
    }

    @Test
    public void launchWithoutGlEs2ShowsToastAndStartsNoGame() throws Exception {
        // 0x10001 is below 0x20000, so checkGlEsVersion fails and initialize is expected never to
        // run, leaving the root layout null.
        launch(0x10001);

        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertEquals(State.NOT_STARTED, game.getState());
        assertNull(game.getRootFrameLayout());
    }

    @Test
    public void jsLoadedRequestsAllAds() throws Exception {
        launch(0x20000);

        game.callFromGame("JSLoaded", "");

        assertTrue(gameHears().containsAll(Arrays.asList("onInterstitialAdLoaded:", "onRewardedVideoAdLoaded:")));
    }

    @Test
    public void bannerIsShownAtBottomCentreAndHidden() throws Exception {
        launch(0x20000);

        game.callFromGame("showBannerAd", "");
        // Asking twice is expected to still leave exactly one banner view.
        game.callFromGame("showBannerAd", "");
        assertEquals(1, game.getRootFrameLayout().getChildCount());
        AdView banner = (AdView) game.getRootFrameLayout().getChildAt(0);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        game.callFromGame("hideBannerAd", "");
        assertEquals(0, game.getRootFrameLayout().getChildCount());
    }

    @Test
    public void interstitialAdIsShownThenLoadedAgain() throws Exception {
        launch(0x20000);
        game.callFromGame("JSLoaded", "");
        // Counts the two load messages from JSLoaded, so only the later messages are compared.
        int before = gameHears().size();

        // The interstitial opens and closes at once inside show(), and the ad is expected to be
        // reloaded afterwards.
        game.callFromGame("showInterstitialAd", "");

        List<String> heard = gameHears();
        assertEquals(Arrays.asList("onInterstitialAdOpened:", "onInterstitialAdClosed:", "onInterstitialAdLoaded:"),
                heard.subList(before, heard.size()));
    }

    @Test
    public void rewardedVideoAdRewardsThenLoadsAgain() throws Exception {
        launch(0x20000);
        game.callFromGame("JSLoaded", "");
        int before = gameHears().size();

        // show() fires opened, started, completed, rewarded and closed in that order, but only the
        // reward and the close are expected to reach the game, followed by a reload.
        game.callFromGame("showRewardedVideoAd", "");

        List<String> heard = gameHears();
        assertEquals(Arrays.asList("onVideoAdRewarded:true", "onRewardedVideoAdClosed:", "onRewardedVideoAdLoaded:"),
                heard.subList(before, heard.size()));
    }

    @Test
    public void failedLoadsAreRetriedAfterEightThenTwentySevenSeconds() throws Exception {
        launch(0x20000);
        ConnectivityManager connectivityManager =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // With no active network, every load fails with ERROR_CODE_NETWORK_ERROR.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);

        game.callFromGame("JSLoaded", "");
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        // 8 + 26 = 34 s have passed. Nothing loaded, so any retry before 35 s also failed.
        ShadowLooper.idleMainLooper(26, TimeUnit.SECONDS);
        assertTrue(gameHears().isEmpty());

        shadowOf(connectivityManager).setActiveNetworkInfo(network);
        // At 35 s the retry expected 27 s after the one at 8 s finds the restored network, so both
        // ads load.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("onInterstitialAdLoaded:", "onRewardedVideoAdLoaded:"), gameHears());
    }

    @Test
    public void invalidBannerRequestIsNotRetried() throws Exception {
        launch(0x20000);
        game.callFromGame("showBannerAd", "");
        ((AdView) game.getRootFrameLayout().getChildAt(0)).setAdUnitId("no-such-unit");

        game.callFromGame("JSLoaded", "");
        ShadowLooper.idleMainLooper();

        // Duration.ZERO means nothing is left scheduled, so the invalid request is not expected to
        // be retried.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void pauseResumeAndDestroyReachTheEngineAndTheRewardedVideoAd() throws Exception {
        ActivityController<? extends Activity> controller = launch(0x20000);
        game.callFromGame("JSLoaded", "");
        ShadowLooper.idleMainLooper();

        controller.pause();
        assertEquals(State.PAUSED, game.getState());
        controller.resume();
        assertEquals(State.RUNNING, game.getState());

        controller.pause().stop().destroy();
        // The ad was loaded before this line. Only destroy() resets its loaded flag, and
        // getRewardedVideoAdInstance returns the same instance for this application.
        assertFalse(MobileAds.getRewardedVideoAdInstance(application).isLoaded());
    }

    @Test
    public void backKeyEndsTheGame() throws Exception {
        Activity activity = launch(0x20000).get();

        // Only a key-down event is sent; the test expects this alone to call exitGame.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(State.ENDED, game.getState());
    }
}
