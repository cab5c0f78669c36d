/*
 * Response shape whose data wraps the PresentsInfo list in a nested object with a list field.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.PresentsInfo;
import java.util.List;

public class PresentsListResp extends BaseResp {
    public Data data;

    public static class Data {
        public List<PresentsInfo> list;
    }
}
