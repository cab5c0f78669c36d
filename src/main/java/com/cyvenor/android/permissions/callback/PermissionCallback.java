package com.cyvenor.android.permissions.callback;

/**
 * Answer to a rationale prompt: proceed when the user accepts, cancel when they decline.
 */
public interface PermissionCallback {
    
    /**
     * Callback when permission accept. 
     */
    public void proceed();

    /**
     * Callback when permission denied. 
     */
    public void cancel();

}
