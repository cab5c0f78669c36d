/*
 * Account request that sends only the fields inherited from RequestParams.
 */
package com.cyvenor.fusion.network.order;

public class UserAccountRequest extends RequestParams {
}
