/*
 * Response whose data is the user's coupon list directly, with no wrapper object.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.CouponsEntity;
import java.util.List;

public class MineCouponResp extends BaseResp {
    public List<CouponsEntity> data;
}
