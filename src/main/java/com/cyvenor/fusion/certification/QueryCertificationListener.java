/*
 * Receives the result code and QueryCertification when a certification query finishes.
 */
package com.cyvenor.fusion.certification;

public interface QueryCertificationListener {
    void onQueryCertificationFinish(int code, QueryCertification certification);
}
