/*
 * Contract for a view holding editable content text, with a change listener, visibility and
 * teardown.
 */
package com.cyvenor.gamesdk.widget.interfaces;

public interface ImgoTextView {
    
    String getContentText();
    void setContentText(String text);

    void setOnContentTextChangedListener(OnContentTextChangedListener listener);

    int getVisibility();
    void setVisibility(int visibility);

    void destroy();
}
