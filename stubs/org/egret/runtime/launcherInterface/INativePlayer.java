/*
 * Stand-in for the Egret Native engine's player interface (a whole game engine, not rebuilt here):
 * only the callback type that MainActivity registers for the game's script.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
