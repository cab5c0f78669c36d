/*
 * Response shape that adds an ArrayList of CouponsEntity items to BaseResp as data.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.CouponsEntity;
import java.util.ArrayList;

public class UsableCouponsResp extends BaseResp {
    public ArrayList<CouponsEntity> data;
}
