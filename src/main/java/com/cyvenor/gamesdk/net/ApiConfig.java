/*
 * Holds the SDK's request URLs as static string fields spread over six nested holder classes. When
 * the class initializes, it reads the base address once and passes it to setBaseUrl, which writes
 * every holder field in one pass. Callers read the fields directly, for example ReportClient reads
 * Urls.playTimeReportUrl. A later setBaseUrl call therefore affects only requests built after it.
 * If a holder class is touched first, its static block still starts ApiConfig's initializer, so
 * its fields are filled before they are read.
 */
package com.cyvenor.gamesdk.net;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

import java.io.InputStream;
import java.util.Properties;

/**
 * Server addresses of the SDK. Every URL is built from one base address, read from the asset
 * imgo_game_sdk.properties (key API_BASE_URL); setBaseUrl rebuilds them all.
 */
public final class ApiConfig {

    private static final String CONFIG_ASSET = "imgo_game_sdk.properties";
    private static final String KEY_BASE_URL = "API_BASE_URL";

    /**
     * Holds the last value given to setBaseUrl after normalising. It is empty when the asset could
     * not be read, or when the wrapper was not yet attached at class load.
     */
    private static String baseUrl;

    static {
        // Runs once per class load. If the application wrapper is not attached yet, the base is ""
        // and every field holds a bare relative path such as "passport/login" until setBaseUrl is
        // called again.
        setBaseUrl(readBaseUrl());
    }

    private ApiConfig() {
    }

    /**
     * Returns "" instead of throwing in three cases: the wrapper is not attached, the asset cannot
     * be opened or parsed, or the key is absent. Otherwise it returns the value with surrounding
     * whitespace trimmed, and try-with-resources closes the asset stream on both paths.
     */
    public static String readBaseUrl() {
        if (!ImgoGameApplicationWrapper.isAttach()) {
            return "";
        }
        Properties properties = new Properties();
        try (InputStream in = ImgoGameApplicationWrapper.getAssets().open(CONFIG_ASSET)) {
            properties.load(in);
        } catch (Exception e) {
            return "";
        }
        return properties.getProperty(KEY_BASE_URL, "").trim();
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Points every URL at the given base address (a trailing "/" is added when missing).
     */
    public static void setBaseUrl(String url) {
        // A null base becomes "", and an empty base gets no slash, so paths stay relative.
        // Example: "host/api" becomes "host/api/", which gives loginPasswordUrl
        // "host/api/passport/login". A base of "host/api/" is kept as it is, so no double slash
        // appears.
        String base = url == null ? "" : url;
        if (!base.isEmpty() && !base.endsWith("/")) {
            base = base + "/";
        }
        baseUrl = base;

        // Each holder field gets its value only here. A field added to a holder class but not
        // assigned in this method stays null.
        Endpoints.LOGIN_MODEL = base + "login/model";
        Endpoints.loginPasswordUrl = base + "passport/login";
        Endpoints.loginSmsCodeUrl = base + "passport/loginSms";
        Endpoints.loginThirdUrl = base + "passport/loginThird";
        Endpoints.loginAutoUrl = base + "passport/loginAuto";
        Endpoints.logoutUrl = base + "passport/logout";
        Endpoints.smsCodeUrl = base + "passport/smsCode";
        Endpoints.bindAccountUrl = base + "passport/bind";
        Endpoints.resetPasswordUrl = base + "passport/resetPwd";
        Endpoints.updatePasswordUrl = base + "passport/updatePwd";
        Endpoints.realNameAuthUrl = base + "passport/realName";

        ServiceUrls.NOTICE = base + "notice";
        ServiceUrls.MESSAGE_LIST = base + "message/list";
        ServiceUrls.READ_MESSAGE = base + "message/read";
        ServiceUrls.DEL_MESSAGE = base + "message/delete";
        ServiceUrls.UNREAD_MESSAGE_COUNT = base + "message/unreadCount";
        ServiceUrls.ALL_ADDRESS = base + "address/list";
        ServiceUrls.ADD_ADDRESS = base + "address/add";
        ServiceUrls.UPDATE_ADDRESS = base + "address/update";
        ServiceUrls.DEL_ADDRESS = base + "address/delete";

        Service.payModeListUrl = base + "pay/modes";
        Service.discountCheckUrl = base + "pay/discountCheck";
        Service.costLimitCheckUrl = base + "pay/costLimit";
        Service.presentsListUrl = base + "gift/list";
        Service.presentDetailUrl = base + "gift/detail";
        Service.exchangePresentsUrl = base + "gift/exchange";
        Service.exchangeRecordUrl = base + "gift/records";
        Service.continueSignDaysUrl = base + "sign/days";
        Service.signInUrl = base + "sign/in";
        Service.expressInfoUrl = base + "express/info";
        Service.gamePacksListUrl = base + "packs/list";
        Service.exchangeGamePacksUrl = base + "packs/exchange";
        Service.userCoinUrl = base + "user/integral";

        Coupon.usableListUrl = base + "coupon/usable";
        Coupon.mineListUrl = base + "coupon/mine";

        Order.createWxPayOrderUrl = base + "pay/order";
        Order.queryPayResultUrl = base + "pay/query";
        Order.orderRecordListUrl = base + "order/list";

        Urls.onlineUrl = base + "antiaddiction/online";
        Urls.playTimeReportUrl = base + "antiaddiction/report";
    }

    /**
     * Account and login.
     */
    public static final class Endpoints {
        static {
            // Calling getBaseUrl forces ApiConfig to initialize, and that initialization fills
            // these fields through setBaseUrl when Endpoints is the first class touched. This
            // depends on the fields below having no initializers, because an initializer would run
            // after this block and overwrite the URL just written.
            ApiConfig.getBaseUrl();
        }

        public static String LOGIN_MODEL;
        public static String loginPasswordUrl;
        public static String loginSmsCodeUrl;
        public static String loginThirdUrl;
        public static String loginAutoUrl;
        public static String logoutUrl;
        public static String smsCodeUrl;
        public static String bindAccountUrl;
        public static String resetPasswordUrl;
        public static String updatePasswordUrl;
        public static String realNameAuthUrl;
    }

    /**
     * Notice, messages and addresses.
     */
    public static final class ServiceUrls {
        static {
            // Uses the same initialization trigger as Endpoints. These fields must likewise stay
            // without initializers.
            ApiConfig.getBaseUrl();
        }

        public static String NOTICE;
        public static String MESSAGE_LIST;
        public static String READ_MESSAGE;
        public static String DEL_MESSAGE;
        public static String UNREAD_MESSAGE_COUNT;
        public static String ALL_ADDRESS;
        public static String ADD_ADDRESS;
        public static String UPDATE_ADDRESS;
        public static String DEL_ADDRESS;
    }

    /**
     * Pay checks, gifts, sign-in, express and game packs.
     */
    public static final class Service {
        static {
            // Uses the same initialization trigger as Endpoints. Adding an initializer to any
            // field below would overwrite its URL.
            ApiConfig.getBaseUrl();
        }

        public static String payModeListUrl;
        public static String discountCheckUrl;
        public static String costLimitCheckUrl;
        public static String presentsListUrl;
        public static String presentDetailUrl;
        public static String exchangePresentsUrl;
        public static String exchangeRecordUrl;
        public static String continueSignDaysUrl;
        public static String signInUrl;
        public static String expressInfoUrl;
        public static String gamePacksListUrl;
        public static String exchangeGamePacksUrl;
        public static String userCoinUrl;
    }

    /**
     * Holds the coupon list URLs, which setBaseUrl fills together with the other groups.
     */
    public static final class Coupon {
        static {
            // Uses the same initialization trigger as Endpoints, so the two fields below must stay
            // without initializers.
            ApiConfig.getBaseUrl();
        }

        public static String usableListUrl;
        public static String mineListUrl;
    }

    /**
     * Holds the URLs for creating pay orders, querying pay results and listing orders.
     */
    public static final class Order {
        static {
            // Uses the same initialization trigger as Endpoints, so the fields below must stay
            // without initializers.
            ApiConfig.getBaseUrl();
        }

        public static String createWxPayOrderUrl;
        public static String queryPayResultUrl;
        public static String orderRecordListUrl;
    }

    /**
     * Anti-addiction heartbeat and play-time reports.
     */
    public static final class Urls {
        static {
            // Uses the same initialization trigger as Endpoints. ReportClient reads
            // playTimeReportUrl from here for each flush.
            ApiConfig.getBaseUrl();
        }

        public static String onlineUrl;
        public static String playTimeReportUrl;
    }
}
