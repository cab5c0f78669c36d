/*
 * Request with no fields of its own; it sends only the common fields inherited from RequestParams.
 */
package com.cyvenor.fusion.network.order;

public class ConfigRequest extends RequestParams {
}
