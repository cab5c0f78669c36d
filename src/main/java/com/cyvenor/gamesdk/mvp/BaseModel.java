package com.cyvenor.gamesdk.mvp;

/**
 * Data holder owned by a presenter; destroyed together with it.
 */
public abstract class BaseModel {

    public BaseModel() {
    }

    public void clear() {
    }

    public void destroy() {
        clear();
    }
}
