/*
 * Callback handed the current content text when a view reports a change.
 */
package com.cyvenor.gamesdk.widget.interfaces;

public interface OnContentTextChangedListener {
    
    void onTextChanged(String text);
}
