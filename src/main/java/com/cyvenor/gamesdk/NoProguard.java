package com.cyvenor.gamesdk;

/**
 * Marks classes whose names and members must survive shrinking.
 */
public interface NoProguard {
}
