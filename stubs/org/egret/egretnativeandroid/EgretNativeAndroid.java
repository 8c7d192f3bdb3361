/*
 * Stand-in for the Egret Native engine (a whole game engine, not rebuilt here). It runs no script and draws and
 * fetches nothing: it checks the device's OpenGL ES version, accepts a game URL it could load from, gives the
 * root layout, keeps the game's state and carries the messages between the activity and the game's script.
 * The game's script is not part of this project: whoever runs the app plays its side through current(),
 * callFromGame(), getMessagesToGame() and getState().
 */
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";
    private static final int GL_ES_2_0 = 0x20000;

    public enum State { NOT_STARTED, RUNNING, PAUSED, ENDED }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
    }

    private static EgretNativeAndroid current;

    public final Config config = new Config();
    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    private final List<String> messagesToGame = new ArrayList<>();
    private FrameLayout rootLayout;
    private State state = State.NOT_STARTED;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        current = this;
    }

    /** The game's side: the engine that was created last. */
    public static EgretNativeAndroid current() {
        return current;
    }

    public boolean checkGlEsVersion() {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= GL_ES_2_0;
    }

    public boolean initialize(String url) {
        if (!Arrays.asList("http", "https", "file").contains(Uri.parse(url).getScheme())) {
            Log.e(TAG, "cannot load the game from " + url);
            return false;
        }
        rootLayout = new FrameLayout(activity);
        state = State.RUNNING;
        Log.i(TAG, "game started from " + url);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        externalInterfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        Log.d(TAG, "to the game: " + name + " " + message);
        messagesToGame.add(name + ":" + message);
    }

    /** The game's side: calls the callback the activity registered under name; a name nothing registered is ignored. */
    public void callFromGame(String name, String message) {
        Log.d(TAG, "from the game: " + name + " " + message);
        INativePlayer.INativeInterface callback = externalInterfaces.get(name);
        if (callback != null) {
            callback.callback(message);
        }
    }

    /** The game's side: what callExternalInterface sent to the game, in order, as "name:message". */
    public List<String> getMessagesToGame() {
        return Collections.unmodifiableList(messagesToGame);
    }

    /** The game's side: whether the game runs, is paused or has ended. */
    public State getState() {
        return state;
    }

    public void pause() {
        if (state == State.RUNNING) {
            state = State.PAUSED;
        }
    }

    public void resume() {
        if (state == State.PAUSED) {
            state = State.RUNNING;
        }
    }

    public void exitGame() {
        state = State.ENDED;
        Log.i(TAG, "game ended");
    }
}
