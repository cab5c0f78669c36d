// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), called members only.
package com.bytedance.msdk.api.reward;

import java.util.Map;

public interface RewardItem {
    /**
     * True when the reward is earned.
     */
    boolean rewardVerify();

    Map<String, Object> getCustomData();
}
