/*
 * A stateless singleton facade in which every method forwards to Coordinator.getInstance(), except
 * certificationVerify, which goes to CertificationVerifier. Several public names differ from the
 * Coordinator methods they call. The platform SDK version code and name read and write
 * Coordinator's user token and server token values, and postInitializationComplete calls
 * startInitialize. Callers need to know these pairings to track where a value is actually stored.
 */
package com.cyvenor.fusion;

import android.app.Activity;
import android.app.Application;

import com.cyvenor.fusion.certification.CertificationVerifier;
import com.cyvenor.fusion.certification.CertificationVerifyCallback;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.network.response.CertificationEntity;
import com.cyvenor.fusion.parameters.PaymentParameters;

import java.util.Map;

/**
 * <p>中间件. 
 */
public class MangoMiddleware {

	/**
	 * Private, so the holder's INSTANCE is the only object; with no fields, it exists only to
	 * forward calls.
	 */
	private MangoMiddleware() {
	}

	private static class MangoMiddlewareHolder {
		private static final MangoMiddleware INSTANCE = new MangoMiddleware();
	}

	public static MangoMiddleware getInstance() {
		return MangoMiddlewareHolder.INSTANCE;
	}

    /**
     * 是否包含指定类型的 Mango 参数.
     * @param key
     * @return
     */
	public boolean containsMangoParameter(String key) {
		// Answers from Coordinator's stored parameters; nothing is cached here.
		return Coordinator.getInstance().containsMangoParameter(key);
	}

	public Activity getActivity() {
		return Coordinator.getInstance().getActivity();
	}

	public String getAppId() {
		return Coordinator.getInstance().getAppId();
	}

	public String getAppKey() {
		return Coordinator.getInstance().getAppKey();
	}

	public Application getApplication() {
		return Coordinator.getInstance().getApplication();
	}

	public String getChannelId() {
		return Coordinator.getInstance().getChannelId();
	}

	public MangoParameters getMangoParameters() {
		return Coordinator.getInstance().getParameters();
	}

	public MangoToken getMangoToken() {
		return Coordinator.getInstance().getToken();
	}

	/**
	 * Reads Coordinator's user token, the same value setPlatformSdkVersionCode writes.
	 */
	public String getPlatformSdkVersionCode() {
		return Coordinator.getInstance().getUserToken();
	}

	/**
	 * Reads Coordinator's server token, the same value setPlatformSdkVersionName writes.
	 */
	public String getPlatformSdkVersionName() {
		return Coordinator.getInstance().getServerToken();
	}

	/**
	 * The caller's map is handed to fillSessionParams, so any entries come back through that same
	 * map; the boolean is Coordinator's own result.
	 */
	public boolean getUniqueId(Map<String, String> uniqueId) {
		return Coordinator.getInstance().fillSessionParams(uniqueId);
	}

	/**
	 * Does not go through Coordinator.
	 */
	public void certificationVerify(String name, String idNumber, CertificationVerifyCallback verifyCallback) {
		CertificationVerifier.verify(name, idNumber, verifyCallback);
	}
	
	public void onCertificateResponse(int resultCode, String message, int certificationStatusCode, HashMapParcelable parameters) {
		Coordinator.getInstance().handleCertification(resultCode, message, certificationStatusCode, parameters);
	}

	public void onExitResponse(boolean needConfirm) {
		Coordinator.getInstance().handleExitResult(needConfirm);
	}

	/**
	 * The user token passed here goes to handleAuthResponse, a different route from
	 * setPlatformSdkVersionCode, which writes the user token directly.
	 */
	public void onLoginResponse(int resultCode, String userToken, String realName) {
		Coordinator.getInstance().handleAuthResponse(resultCode, userToken, realName);
	}

	public void updateCertification(String certificationMode, final CertificationEntity certificationResponse) {
		Coordinator.getInstance().updateCertification(certificationMode, certificationResponse);
	}

	public void onLogoutResponse(int resultCode, String message) {
		Coordinator.getInstance().onLogoutResponse(resultCode, message);
	}

	/**
	 * <p>获取订单结果回调.
	 *
	 * @param resultCode
	 * @param paymentParameters
	 * @param gatewayParameters
	 */
	public void onOrderComplete(int resultCode, PaymentParameters paymentParameters, HashMapParcelable gatewayParameters) {
		// Forwards to reportPaymentResult, whereas onPaymentComplete below forwards to
		// Coordinator's onPaymentComplete.
		Coordinator.getInstance().reportPaymentResult(resultCode, paymentParameters, gatewayParameters);
	}

	/**
	 * 支付结束的回调.
	 *
	 * @param resultCode
	 * @param paymentParameters
	 * @param gatewayParameters
	 */
	public void onPaymentComplete(int resultCode, PaymentParameters paymentParameters, HashMapParcelable gatewayParameters) {
		Coordinator.getInstance().onPaymentComplete(resultCode, paymentParameters, gatewayParameters);
	}

	public void onPlatformInitializationFailed(int resultCode, String message) {
		Coordinator.getInstance().failInit(resultCode, message);
	}

	@Deprecated
	public void onPlatformInitializationFailed(int resultCode, String message, InitializeDelegate initializeDelegate) {
		// The deprecated overload also hands the delegate to Coordinator through a separate
		// method.
		Coordinator.getInstance().failInitWithDelegate(resultCode, message, initializeDelegate);
	}

	/**
	 * Platform 初始化成功后的回调.
	 */
	public void onPlatformInitializationSucceeded(String orientation) {
		Coordinator.getInstance().succeedInit(orientation);
	}

	public void onQueryCertificationResponse(int resultCode, String message, int certificationStatusCode, HashMapParcelable parameters) {
		Coordinator.getInstance().handleQueryCertification(resultCode, message, certificationStatusCode, parameters);
	}

	/**
	 * The raw server string is passed on unparsed.
	 */
	public void parseMangoParameters(String mangoServerParam) {
		Coordinator.getInstance().parseMangoParameters(mangoServerParam);
	}

	public void postDelayed(Runnable task, long delayTime) {
		Coordinator.getInstance().postDelayed(task, delayTime);
	}

	/**
	 * Calls startInitialize, not a method named after completion.
	 */
	public void postInitializationComplete() {
		Coordinator.getInstance().startInitialize();
	}

	public void runOnMainThread(Runnable task) {
		Coordinator.getInstance().runOnMainThread(task);
	}

	public void setPlatformSdkVersionCode(String sdkVersionCode) {
		// Stored as Coordinator's user token; getPlatformSdkVersionCode reads it back.
		Coordinator.getInstance().setUserToken(sdkVersionCode);
	}

	public void setPlatformSdkVersionName(String sdkVersionName) {
		// Stored as Coordinator's server token; getPlatformSdkVersionName reads it back.
		Coordinator.getInstance().setServerToken(sdkVersionName);
	}

	public void setWaitForPlatformInitializationComplete(boolean waiting) {
		// The flag is stored through setConfigured.
		Coordinator.getInstance().setConfigured(waiting);
	}

	public String getMangoParameter(String maxPlatformId) {
		// Forwards any key as a lookup; the parameter name does not limit which key is read.
		return Coordinator.getInstance().getMangoParameter(maxPlatformId);
	}
}
