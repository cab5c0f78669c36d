/*
 * Response holding the user's address list inside data. Either data or list may be null.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.AddressInfo;
import java.util.List;

public class AddressResp extends BaseResp {
    public Data data;

    public static class Data {
        public List<AddressInfo> list;
    }
}
