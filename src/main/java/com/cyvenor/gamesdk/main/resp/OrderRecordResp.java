/*
 * Response listing recharge records inside data. Either level may be null.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.OrderRecordInfo;
import java.util.List;

public class OrderRecordResp extends BaseResp {
    public Data data;

    public static class Data {
        public List<OrderRecordInfo> list;
    }
}
