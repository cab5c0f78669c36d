/*
 * A flow step that verifies the user's certification asynchronously and pauses the chain until the
 * verifier answers. execute reads two values from the flow parameters, hands them to
 * CertificationVerifier and returns false, so FlowChain stops iterating. The verifier's callback
 * then either reports the status and resumes the chain after this step through continueFrom, or
 * reports a failure or warning and ends the flow. Without parameters the step is skipped.
 */
package com.cyvenor.fusion.playtime.flow;

import android.os.Bundle;

import com.cyvenor.fusion.certification.CertificationVerifier;
import com.cyvenor.fusion.certification.CertificationVerifyCallback;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.network.response.CertificationEntity;

public class CertificationStep implements FlowStep {
    private static final String EMPTY_STRING = "";

    /**
     * The failure is reported before finishFlow, so the listener receives onFlowFailed and then
     * onFlowRemoved.
     */
    private void finishWithMessage(FlowChain chain, String message) {
        chain.notifyFailure(message);
        chain.finishFlow();
    }

    private void handleCertification(
        final FlowChain chain, String uniqueId, CertificationEntity entity) {
        // A positive status reports status and age, then the remark alert, and only then resumes
        // the later steps. A negative status ends the flow with a warning, so no later step runs.
        if (entity.getStatus()) {
            chain.notifyStatus(
                uniqueId,
                entity.getStatus(),
                entity.getAge());
            chain.showAlert(uniqueId, entity.getAV(), entity.getLV());
            chain.continueFrom(this);
        } else {
            chain.notifyWarning("no real name");
            chain.finishFlow();
        }
    }

    /**
     * Of the three callback outcomes, only onFinish can let the chain continue; both error paths
     * finish the flow.
     */
    private void verifyCertification(
        final FlowChain chain, final String uniqueId, final String token) {
        CertificationVerifier.verify(
            uniqueId,
            token,
            new CertificationVerifyCallback() {
                @Override
                public void onFinish(CertificationEntity entity, Bundle extras) {
                    handleCertification(chain, uniqueId, entity);
                }
                @Override
                public void onError(int code, String message, Bundle extras) {
                    finishWithMessage(chain, "certification verify error " + message);
                }
                @Override
                public void onBusinessException(int code, String message, Bundle extras) {
                    finishWithMessage(chain, "certification verify business exception");
                }
            });
    }

    @Override
    public boolean execute(FlowChain chain) throws Exception {
        FlowState flowState = chain.getState();
        HashMapParcelable extras = flowState.getParameters();
        // Returning true lets the chain move straight on to the next step.
        if (extras == null) {
            return true;
        }
        String uniqueId = extras.get("4d794d22aa2eae108c045d9fbcb1de0e");
        String token = extras.get("5731e529e05d65c3d92511e63b2f49cb");
        verifyCertification(chain, uniqueId, token);
        // False ends the current loop in start or continueFrom; the chain resumes from the
        // verifier callback instead.
        return false;
    }
}
