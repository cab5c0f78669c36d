/*
 * Response listing game packs inside data. Either level may be null.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.GamePacksInfo;
import java.util.List;

public class GamePacksResp extends BaseResp {
    public Data data;

    public static class Data {
        public List<GamePacksInfo> list;
    }
}
