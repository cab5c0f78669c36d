/*
 * Response listing the user's messages inside data. Either level may be null.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.MessageInfo;
import java.util.List;

public class MessageListResp extends BaseResp {
    public Data data;

    public static class Data {
        public List<MessageInfo> list;
    }
}
