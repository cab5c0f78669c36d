/*
 * Receives the result code and Certification when certification finishes.
 */
package com.cyvenor.fusion.certification;

public interface CertificateListener {
    void onCertificateFinish(int code, Certification certification);
}
