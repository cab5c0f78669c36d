/*
 * Persists the logged-in user's profile in the "ImgoUserInfoCache" preferences file, one key per
 * field, and rebuilds an ImgoGameUserInfo from those keys. saveUserInfo writes each field through
 * putValue and keeps the object in a static field, so getUserInfo returns it without rereading the
 * file. The avatar has a second static copy of its own. clearUserInfo wipes the file and resets
 * both static copies, which forces the next read to go back to preferences.
 */
package com.cyvenor.gamesdk.main.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

public class UserInfoCache extends BaseCache<ImgoGameUserInfo> {

    private static UserInfoCache instance = new UserInfoCache();
    /**
     * Static copy returned by getUserInfo. saveUserInfo sets it, including to null, and
     * clearUserInfo resets it.
     */
    private static ImgoGameUserInfo userInfo = null;
    /**
     * Static avatar copy, filled by setAvatar or by the first getAvatar read; while it is non-null
     * it shadows the stored value.
     */
    private static String avatar = null;
    private SharedPreferences preferences;

    private UserInfoCache() {
        preferences = ImgoGameApplicationWrapper
                .getSharedPreferences("ImgoUserInfoCache");
    }

    public static UserInfoCache getInstance() {
        return instance;
    }

    /**
     * The editor is shared across a whole save and passed to commit after every field, so each
     * call also commits everything already pending on it. A value outside the five listed boxed
     * types writes nothing but still reaches commit.
     */
    private static void putValue(SharedPreferences.Editor editor, String key, Object object){  //保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法

        // Null removes the key, so later reads fall back to the getter's default. For example,
        // setAvatar(editor, null) makes the next getAvatar read "".
        if (object == null) {
            editor.remove(key);
            commit(editor);
            return;
        }

        if(object instanceof Integer){
            editor.putInt(key, (Integer) object);
        }
        if(object instanceof String){
            editor.putString(key, (String) object);
        }
        if(object instanceof Boolean){
            editor.putBoolean(key, (Boolean) object);
        }
        if(object instanceof Float){
            editor.putFloat(key, (Float) object);
        }
        if(object instanceof Long){
            editor.putLong(key, (Long) object);
        }
        commit(editor);
    }

    private void setBindMangoTvStatus(SharedPreferences.Editor editor, boolean isBindMangoTvStatus) {
        putValue(editor, "com.imgo.gamesdk.BindMangoTvStatus", isBindMangoTvStatus);
    }

    private void setGender(SharedPreferences.Editor editor, int gender) {
        putValue(editor, "com.imgo.gamesdk.Gender", gender);
    }

    private void setLoginAccount(SharedPreferences.Editor editor, String loginAccount) {
        putValue(editor, "com.imgo.gamesdk.LoginAccount", loginAccount);
    }

    private void setAvatar(SharedPreferences.Editor editor, String avatar) {
        // Updates the static copy before writing, so getAvatar returns the new value at once;
        // passing null resets it, so the next read goes to preferences.
        this.avatar = avatar;
        putValue(editor, "com.imgo.gamesdk.Avatar", avatar);
    }

    private void setNickname(SharedPreferences.Editor editor, String nickname) {
        putValue(editor, "com.imgo.gamesdk.Nickname", nickname);
    }

    private void setEmail(SharedPreferences.Editor editor, String email) {
        putValue(editor, "com.imgo.gamesdk.Email", email);
    }

    private void setMobile(SharedPreferences.Editor editor, String mobile) {
        putValue(editor, "com.imgo.gamesdk.Mobile", mobile);
    }

    private void setTicket(SharedPreferences.Editor editor, String ticket) {
        putValue(editor, "com.imgo.gamesdk.Ticket", ticket);
    }

    private void setUnionId(SharedPreferences.Editor editor, String unionId) {
        putValue(editor, "com.imgo.gamesdk.UnionId", unionId);
    }

    private void ensurePreferences() {
        if (preferences == null) {
            preferences = ImgoGameApplicationWrapper
                    .getSharedPreferences("ImgoUserInfoCache");
        }
    }

    /**
     * Unlike the private field setters these are public, and like them they commit at once. They
     * do not update the static userInfo copy, so getUserInfo keeps returning the old object.
     */
    public void setRealStatus(SharedPreferences.Editor editor, int realStatus) {
        putValue(editor, "com.imgo.gamesdk.RealStatus", realStatus);
    }

    public void setPi(SharedPreferences.Editor editor, String pi) {
        putValue(editor, "com.imgo.gamesdk.Pi", pi);
    }

    public void setCertificationStatus(SharedPreferences.Editor editor, boolean isCertificationStatus) {
        putValue(editor, "com.imgo.gamesdk.CertificationStatus", isCertificationStatus);
    }

    /**
     * With null, each key gets the same default its getter falls back to: empty strings, gender 0,
     * false flags, real status 2 and enable-real-name 1, with the avatar key removed. The static
     * copy stays null, so the next getUserInfo rebuilds from those defaults.
     */
    public void saveUserInfo(ImgoGameUserInfo userInfo) {
        this.userInfo = userInfo;
        ensurePreferences();
        SharedPreferences.Editor editor = preferences.edit();
        if (userInfo == null) {
            setLoginAccount(editor, "");
            setGender(editor, 0);
            setAvatar(editor, null);
            setNickname(editor, "");
            setEmail(editor, "");
            setMobile(editor, "");
            setTicket(editor, "");
            setUnionId(editor, "");
            setBindMangoTvStatus(editor, false);
            setCertificationStatus(editor, false);
            setRealStatus(editor, 2);
            setPi(editor, "");
            setUuid(editor, "");
            setEnableRealName(editor, 1);
            return;
        }
        // Values go through putValue, so a getter that returns null, such as a null ticket,
        // removes that key instead of storing "".
        setLoginAccount(editor, userInfo.getAccount());
        setGender(editor, userInfo.getSex());
        setAvatar(editor, userInfo.getAvatar());
        setNickname(editor, userInfo.getNickname());
        setEmail(editor, userInfo.getEmail());
        setMobile(editor, userInfo.getMobile());
        setTicket(editor, userInfo.getTicket());
        setUnionId(editor, userInfo.getUnionId());
        setBindMangoTvStatus(editor, userInfo.isBindAccount());
        setCertificationStatus(editor, userInfo.isRealName());
        setRealStatus(editor, userInfo.getRealStatus());
        setPi(editor, userInfo.getPi());
        setUuid(editor, userInfo.getUuid());
        setEnableRealName(editor, userInfo.getEnableRealName());
    }

    /**
     * Builds from preferences only when the static copy is null, using each getter's default for a
     * missing key, then keeps the result. Later writes made through the public setters are not
     * reflected until saveUserInfo or clearUserInfo resets the copy.
     */
    public ImgoGameUserInfo getUserInfo() {
        ensurePreferences();
        if (userInfo == null) {
            userInfo = new ImgoGameUserInfo();
            userInfo.setAvatar(getAvatar());
            userInfo.setAccount(getLoginAccount());
            userInfo.setSex(getGender());
            userInfo.setNickname(getNickname());
            userInfo.setEmail(getEmail());
            userInfo.setMobile(getMobile());
            userInfo.setTicket(getTicket());
            userInfo.setUnionId(getUnionId());
            userInfo.setBindAccount(isBindMangoTvStatus());
            userInfo.setRealName(isCertificationStatus());
            userInfo.setRealStatus(getRealStatus());
            userInfo.setPi(getPi());
            userInfo.setUuid(getUuid());
            userInfo.setEnableRealName(getEnableRealName());
        }
        return userInfo;
    }

    public void setEnableRealName(SharedPreferences.Editor editor, int enableRealName) {
        putValue(editor, "com.imgo.gamesdk.EnableRealName", enableRealName);
    }

    public void setUuid(SharedPreferences.Editor editor, String uuid) {
        putValue(editor, "com.imgo.gamesdk.Uuid", uuid);
    }

    public String getLoginAccount() {
        ensurePreferences();
        return preferences.getString("com.imgo.gamesdk.LoginAccount", "");
    }

    public int getGender() {
        ensurePreferences();
        return preferences.getInt("com.imgo.gamesdk.Gender", 0);
    }

    public String getAvatar() {
        ensurePreferences();
        // Reads the file only while the static copy is null; after that the cached value is
        // returned even if the key changes.
        if (avatar == null) {
            avatar = preferences.getString("com.imgo.gamesdk.Avatar", "");
        }
        return avatar;
    }

    public String getNickname() {
        ensurePreferences();
        return preferences.getString("com.imgo.gamesdk.Nickname", "");
    }

    public String getEmail() {
        ensurePreferences();
        return preferences.getString("com.imgo.gamesdk.Email", "");
    }

    public String getMobile() {
        ensurePreferences();
        return preferences.getString("com.imgo.gamesdk.Mobile", "");
    }

    public String getTicket() {
        ensurePreferences();
        return preferences.getString("com.imgo.gamesdk.Ticket", "");
    }

    public String getUnionId() {
        ensurePreferences();
        return preferences.getString("com.imgo.gamesdk.UnionId", "");
    }

    public boolean isBindMangoTvStatus() {
        ensurePreferences();
        try {
            // If the key holds an int instead of a boolean, the ClassCastException path reads it
            // as an int and treats exactly 1 as true and any other value as false.
            return preferences.getBoolean("com.imgo.gamesdk.BindMangoTvStatus", false);
        } catch (ClassCastException e) {
            return preferences.getInt("com.imgo.gamesdk.BindMangoTvStatus", 0) == 1;
        }

    }

    public boolean isCertificationStatus() {
        ensurePreferences();
        try {
            return preferences.getBoolean("com.imgo.gamesdk.CertificationStatus", false);
        } catch (ClassCastException e) {
            // Uses the same int fallback as isBindMangoTvStatus: only a stored 1 counts as true.
            return preferences.getInt("com.imgo.gamesdk.CertificationStatus", 0) == 1;
        }
    }

    public int getRealStatus() {
        ensurePreferences();
        // The default of 2 matches what saveUserInfo(null) writes, so a cleared file and a reset
        // user read the same.
        return preferences.getInt("com.imgo.gamesdk.RealStatus", 2);
    }

    public String getPi() {
        ensurePreferences();
        return preferences.getString("com.imgo.gamesdk.Pi", "");
    }

    public String getUuid() {
        ensurePreferences();
        return preferences.getString("com.imgo.gamesdk.Uuid", "");
    }

    public int getEnableRealName() {
        ensurePreferences();
        return preferences.getInt("com.imgo.gamesdk.EnableRealName", 1);
    }

    public boolean isLoggedIn() {
        // Needs both ticket and union id to be non-empty; it reads preferences directly, not the
        // static userInfo copy.
        String ticket = getTicket();
        String unionId = getUnionId();
        return !TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(unionId);
    }

    public void clearUserInfo() {
        ensurePreferences();
        // Removes every key in this file and drops the static userInfo and avatar copies.
        userInfo = null;
        avatar = null;
        // Only this preferences file is cleared; the account kept by LoginAccountCache in its own
        // file survives.
        commit(preferences.edit().clear());
    }
}
