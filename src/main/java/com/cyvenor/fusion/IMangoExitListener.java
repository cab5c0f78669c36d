package com.cyvenor.fusion;

/**
 * Called when the game itself is to show its exit.
 */
public interface IMangoExitListener {
    void onGameExit();
}
