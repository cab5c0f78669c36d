package com.cyvenor.fusion.network.response;

/**
 * Code and message of a token response; a login answer is its FullUserResponse subclass.
 */
public class BaseResponse2 extends BaseResponse {
}
