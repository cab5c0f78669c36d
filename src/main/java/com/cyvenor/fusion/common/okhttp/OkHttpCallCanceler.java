/*
 * Tracks in-flight OkHttp calls so every call sharing a group id can be cancelled together. A
 * sequence must be registered under its group with addSequenceNumber before associationCall, which
 * ignores unregistered sequences. cancelRequest cancels and forgets a whole group, and
 * isCancelledCall reports any unregistered sequence as cancelled. Both maps are guarded by the
 * singleton's monitor, while the id counters are static atomics.
 */
package com.cyvenor.fusion.common.okhttp;

import android.util.SparseIntArray;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

public class OkHttpCallCanceler {
    private static AtomicInteger groupCounter = new AtomicInteger(0);
    private static AtomicInteger sequenceCounter = new AtomicInteger(0);

    private SparseIntArray sequenceToGroup = new SparseIntArray();
    private ConcurrentHashMap<Integer, Call> sequenceToCall = new ConcurrentHashMap<>();

    private OkHttpCallCanceler() {
    }

    private final static class InstanceHolder {
        final static OkHttpCallCanceler INSTANCE = new OkHttpCallCanceler();
    }

    private static int nextGroup() {
        // Ids start at 1 and wrap back to 1 at Integer.MAX_VALUE, so they stay positive: a counter
        // at 5 yields 6, and one at MAX_VALUE is reset and yields 1.
        if (groupCounter.compareAndSet(Integer.MAX_VALUE, 1)) {
            return groupCounter.get();
        }

        return groupCounter.incrementAndGet();
    }

    private static int nextSequence() {
        if (sequenceCounter.compareAndSet(Integer.MAX_VALUE, 1)) {
            return sequenceCounter.get();
        }

        return sequenceCounter.incrementAndGet();
    }

    public static OkHttpCallCanceler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addSequenceNumber(int sequence, int group) {
        synchronized (this) {
            sequenceToGroup.put(sequence, group);
        }
    }

    public void associationCall(int sequence, Call call) {
        synchronized (this) {
            // A sequence that was already cancelled or removed gets no call stored, so a late
            // association leaves no stale entry.
            if (sequenceToGroup.indexOfKey(sequence) >= 0) {
                sequenceToCall.put(sequence, call);
            }
        }
    }

    public void cancelRequest(int group) {
        synchronized (this) {
            Vector<Integer> cancelled = new Vector<>();

            for (int index = 0; index < sequenceToGroup.size(); index++) {
                if (sequenceToGroup.valueAt(index) == group) {
                    int sequence = sequenceToGroup.keyAt(index);
                    cancelled.add(sequence);
                    Call call = sequenceToCall.remove(sequence);

                    if (null != call) {
                        call.cancel();
                    }
                }
            }

            // Keys are deleted only after the scan, since deleting from a SparseIntArray shifts
            // later entries down and the index loop would skip one.
            for (Integer sequence : cancelled) {
                sequenceToGroup.delete(sequence);
                sequenceToCall.remove(sequence);
            }
        }
    }

    public int getGroup() {
        return nextGroup();
    }

    public int getSequenceNumber() {
        return nextSequence();
    }

    /**
     * Also true for a sequence that was never registered or was dropped by removeSequenceNumber.
     */
    public boolean isCancelledCall(int sequence) {
        synchronized (this) {
            return sequenceToGroup.indexOfKey(sequence) < 0;
        }
    }

    public void removeSequenceNumber(int sequence) {
        synchronized (this) {
            sequenceToGroup.delete(sequence);
            sequenceToCall.remove(sequence);
        }
    }
}
