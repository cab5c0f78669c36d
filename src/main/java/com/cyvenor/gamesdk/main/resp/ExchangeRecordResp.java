/*
 * Response listing exchange records inside data. data and list may both be null.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.ExchangeRecordInfo;
import java.util.List;

public class ExchangeRecordResp extends BaseResp {
    public Data data;

    public static class Data {
        public List<ExchangeRecordInfo> list;
    }
}
