package com.cyvenor.fusion.playtime.flow;

/**
 * One step of a FlowChain: true lets the chain go on, false means the step continues it later.
 */
public interface FlowStep {
    boolean execute(FlowChain chain) throws Exception;
}
