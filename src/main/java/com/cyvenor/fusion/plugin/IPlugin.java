/*
 * Base of the plugins; isSupportMethod tells whether a plugin handles the given method name.
 */
package com.cyvenor.fusion.plugin;

public interface IPlugin {
    boolean isSupportMethod(String method);
}
