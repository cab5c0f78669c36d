/*
 * A handler that takes any number of arguments and returns a boolean.
 */
package com.cyvenor.fusion.event;

public interface EventHandler {
    boolean invoke(Object... args);
}
