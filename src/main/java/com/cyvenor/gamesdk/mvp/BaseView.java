package com.cyvenor.gamesdk.mvp;

/**
 * Marker of the views a presenter drives.
 */
public interface BaseView {
}
