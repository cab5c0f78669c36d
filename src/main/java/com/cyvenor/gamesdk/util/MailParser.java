/*
 * Maps an email domain to the web address of that provider's mail page, using a fixed table filled
 * once in the static initializer. parse is a plain lookup with no normalization. A domain not in
 * the table, one whose case differs from the lowercase keys, or one that still has an "@" or user
 * part returns null. Callers must cut the address down to its bare domain first.
 */
package com.cyvenor.gamesdk.util;

import java.util.HashMap;

public final class MailParser {

    /**
     * Public and mutable, so other code can add or replace entries after the class loads, and
     * parse will see them.
     */
    public static final HashMap<String, String> MailMapping = new HashMap<String, String>();

    static {
        // Some keys share the same address, so the map cannot be inverted to recover a single
        // domain.
        MailMapping.put("qq.com", "http://mail.qq.com");
        MailMapping.put("gmail.com", "http://mail.google.com");
        MailMapping.put("sina.com", "http://mail.sina.com.cn");
        MailMapping.put("163.com", "http://mail.163.com");
        MailMapping.put("126.com", "http://mail.126.com");
        MailMapping.put("yeah.net", "http://www.yeah.net/");
        MailMapping.put("sohu.com", "http://mail.sohu.com/");
        MailMapping.put("tom.com", "http://mail.tom.com/");
        MailMapping.put("sogou.com", "http://mail.sogou.com/");
        MailMapping.put("139.com", "http://mail.10086.cn/");
        MailMapping.put("hotmail.com", "http://www.hotmail.com");
        MailMapping.put("live.com", "http://login.live.com/");
        MailMapping.put("live.cn", "http://login.live.cn/");
        MailMapping.put("live.com.cn", "http://login.live.com.cn");
        MailMapping.put("189.com", "http://webmail16.189.cn/webmail/");
        MailMapping.put("yahoo.com.cn", "http://mail.cn.yahoo.com/");
        MailMapping.put("yahoo.cn", "http://mail.cn.yahoo.com/");
        MailMapping.put("eyou.com", "http://www.eyou.com/");
        MailMapping.put("21cn.com", "http://mail.21cn.com/");
        MailMapping.put("188.com", "http://www.188.com/");
        MailMapping.put("foxmail.com", "http://www.foxmail.com");
    }

    private MailParser() {
        throw new AssertionError();
    }

    public static String parse(String domain) {
        return MailMapping.get(domain);
    }
}
