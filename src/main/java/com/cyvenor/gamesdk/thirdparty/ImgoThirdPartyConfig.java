/*
 * Describes which third-party login entries to show, built through the nested Builder: every flag
 * starts false, and each accept call switches one on before build returns the instance.
 */
package com.cyvenor.gamesdk.thirdparty;

/**
 * 三方登录配置类：控制三方登录入口是否展示
 */

public class ImgoThirdPartyConfig {

    /**
     * Only the Builder writes these flags; the class offers no setters.
     */
    private boolean showQQLogin;
    private boolean showWeChatLogin;
    private boolean showSinaLogin;
    private boolean showVisitorLogin;

    public boolean isShowQQLogin() {
        return showQQLogin;
    }

    public boolean isShowWeChatLogin() {
        return showWeChatLogin;
    }

    public boolean isShowSinaLogin() {
        return showSinaLogin;
    }

    public boolean isShowVisitorLogin() {
        return false;//默认游客登录入口不出现
    }

    public static class Builder {

        /**
         * build returns this same instance rather than a copy, so calling an accept method after
         * build still changes the config already handed out.
         */
        private ImgoThirdPartyConfig mConfig;

        public Builder() {
            mConfig = new ImgoThirdPartyConfig();
            mConfig.showQQLogin = false;
            mConfig.showWeChatLogin = false;
            mConfig.showSinaLogin = false;
            mConfig.showVisitorLogin = false;
        }

        public Builder acceptQQLogin() {
            mConfig.showQQLogin = true;
            return this;
        }

        public Builder acceptWeChatLogin() {
            mConfig.showWeChatLogin = true;
            return this;
        }

        public Builder acceptSinaLogin() {
            mConfig.showSinaLogin = true;
            return this;
        }

        public Builder acceptVisitorLogin() {
            mConfig.showVisitorLogin = true;
            return this;
        }

        public ImgoThirdPartyConfig build() {
            return mConfig;
        }
    }

}
