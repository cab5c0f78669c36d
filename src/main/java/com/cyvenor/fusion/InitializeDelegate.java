package com.cyvenor.fusion;

import android.app.Activity;

/**
 * Lets a platform adapter run its own initialization again after a failed one.
 */
public interface InitializeDelegate {
    void initialize(Activity activity);
}
