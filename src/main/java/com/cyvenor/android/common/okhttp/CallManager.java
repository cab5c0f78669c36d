/*
 * Tracks in-flight OkHttp calls by an integer sequence number so they can be cancelled together by
 * group. A caller takes a number from nextSequence and registers it with putGroup. After that,
 * attachCall stores the Call only if that sequence is still registered. isCanceled reports true
 * once a sequence is gone from the group map, so later callbacks for a removed or cancelled group
 * can drop their results. Both maps are changed under the instance lock, and the static atomic
 * counter is shared by the single instance.
 */
package com.cyvenor.android.common.okhttp;

import android.util.SparseIntArray;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

public class CallManager {

    /**
     * Numbers start at 1, because the first incrementAndGet from 0 gives 1.
     */
    private static AtomicInteger SEQUENCE  = new AtomicInteger(0);

    private ConcurrentHashMap<Integer, Call> callsBySequence;
    private SparseIntArray groupBySequence;

    private CallManager() {
        groupBySequence = new SparseIntArray();
        callsBySequence = new ConcurrentHashMap<>();
    }

    /**
     * The holder class creates the single instance on the first getInstance call, and JVM class
     * initialisation runs that only once.
     */
    private static class SingletonHolder {
        private static final CallManager INSTANCE = new CallManager();
    }

    public static CallManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static int generateSequence() {
        // At Integer.MAX_VALUE the counter resets to 1 instead of overflowing to a negative value,
        // so the number after MAX_VALUE is 1.
        if (SEQUENCE.compareAndSet(Integer.MAX_VALUE, 1)) {
            return SEQUENCE.get();
        } else {
            return SEQUENCE.incrementAndGet();
        }
    }

    public void remove(int sequence) {
        synchronized (this) {
            groupBySequence.delete(sequence);
            callsBySequence.remove(sequence);
        }
    }

    public void putGroup(int sequence, int group) {
        synchronized (this) {
            groupBySequence.put(sequence, group);
        }
    }

    public void attachCall(int sequence, Call call) {
        synchronized (this) {
            // A call is kept only for a sequence that still has a group. If the group was
            // cancelled first, the call is not stored and cancelGroup cannot reach it.
            if (groupBySequence.indexOfKey(sequence) >= 0) {
                callsBySequence.put(sequence, call);
            }
        }
    }

    /**
     * 生成序号
     */
    public int nextSequence() {
        return generateSequence();
    }

    public boolean isCanceled(int sequence) {
        synchronized (this) {
            // A sequence that was never given a group, or was removed or cancelled, counts as
            // cancelled.
            return groupBySequence.indexOfKey(sequence) < 0;
        }
    }

    public void cancelGroup(int group) {
        synchronized (this) {
            // Matching sequences are collected and deleted after the scan, because deleting from
            // the SparseIntArray while indexing through it would shift later entries and skip
            // some.
            Vector<Integer> fetchedSequences = new Vector<>();
            for (int i = 0; i < groupBySequence.size(); i++) {
                if (groupBySequence.valueAt(i) == group) {
                    int sequence = groupBySequence.keyAt(i);
                    fetchedSequences.add(sequence);
                    Call call = callsBySequence.remove(sequence);
                    if (call != null) {
                        call.cancel();
                    }
                }
            }
            for (Integer sequence : fetchedSequences) {
                groupBySequence.delete(sequence);
                callsBySequence.remove(sequence);
            }
        }
    }
}
