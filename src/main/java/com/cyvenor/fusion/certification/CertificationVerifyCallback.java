/*
 * Takes a certification check's outcome: the parsed entity, a business exception or an error, each
 * with its extras Bundle.
 */
package com.cyvenor.fusion.certification;

import android.os.Bundle;

import com.cyvenor.fusion.network.response.CertificationEntity;

public interface CertificationVerifyCallback {
    void onFinish(CertificationEntity entity, Bundle extras);

    void onBusinessException(int code, String message, Bundle extras);

    void onError(int code, String message, Bundle extras);
}
