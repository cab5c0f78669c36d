/*
 * Response with only the inherited code and message and no fields of its own.
 */
package com.cyvenor.fusion.network.response;

public class ErrorResponse extends BaseResponse {
}
