/*
 * Holds the logged-in user and the play-time limits that come with it as Serializable beans, so
 * the whole object, nested AntiAddiction included, can be written out with Java serialization.
 * Every field is filled through setters, and only gatherPeriod has a starting value other than the
 * default; the class checks nothing itself.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

/**
 * The logged-in user, as the server sends it (UserInfoResp.data).
 */
public class ImgoGameUserInfo implements Serializable {

    /**
     * Fixed at 1 so a serialized copy keeps loading after compatible field changes; change it only
     * when older stored copies must be refused.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Play-time limits: remainDuration -1 means no limit; gatherPeriod is the heartbeat period in ms.
     */
    public static class AntiAddiction implements Serializable {

        /**
         * Stays 0 if never set, which differs from the -1 that marks no limit, so a missing value
         * does not read as unlimited.
         */
        private long remainDuration;
        /**
         * Starts at 300 rather than 0, so an object built without a call to setGatherPeriod still
         * yields a non-zero period.
         */
        private long gatherPeriod = 300;
        private String tipsContent;
        private String si;

        public long getRemainDuration() {
            return remainDuration;
        }

        public void setRemainDuration(long remainDuration) {
            this.remainDuration = remainDuration;
        }

        public long getGatherPeriod() {
            return gatherPeriod;
        }

        public void setGatherPeriod(long gatherPeriod) {
            this.gatherPeriod = gatherPeriod;
        }

        public String getTipsContent() {
            return tipsContent;
        }

        public void setTipsContent(String tipsContent) {
            this.tipsContent = tipsContent;
        }

        public String getSi() {
            return si;
        }

        public void setSi(String si) {
            this.si = si;
        }
    }

    /**
     * uuid, unionId and account are separate identifiers; each is stored as given, and none is
     * derived from another.
     */
    private String uuid;
    private String unionId;
    private String account;
    private String nickname;
    private String ticket;
    private String pi;
    private String avatar;
    private String email;
    private String mobile;
    private String ocv;
    /**
     * An int that is 0 when unset; no code here maps its values.
     */
    private int sex;
    /**
     * realStatus and enableRealName are ints while realName is a boolean. The three are stored
     * separately, and nothing here keeps them in agreement.
     */
    private int realStatus;
    private int enableRealName;
    private boolean realName;
    private boolean bindAccount;
    /**
     * The nested limits object is null until set, so code reading remainDuration or gatherPeriod
     * through it must check for null first.
     */
    private AntiAddiction antiAddiction;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOcv() {
        return ocv;
    }

    public void setOcv(String ocv) {
        this.ocv = ocv;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRealStatus() {
        return realStatus;
    }

    public void setRealStatus(int realStatus) {
        this.realStatus = realStatus;
    }

    public int getEnableRealName() {
        return enableRealName;
    }

    public void setEnableRealName(int enableRealName) {
        this.enableRealName = enableRealName;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public boolean isBindAccount() {
        return bindAccount;
    }

    public void setBindAccount(boolean bindAccount) {
        this.bindAccount = bindAccount;
    }

    public AntiAddiction getAntiAddiction() {
        return antiAddiction;
    }

    public void setAntiAddiction(AntiAddiction antiAddiction) {
        this.antiAddiction = antiAddiction;
    }
}
