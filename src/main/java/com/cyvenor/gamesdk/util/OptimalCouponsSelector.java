/*
 * Picks, from a list of coupons, the one that gives the lowest price for a given total. Only
 * coupons whose threshold the total meets are counted. It returns null for a null or empty list,
 * or when no coupon qualifies.
 */
package com.cyvenor.gamesdk.util;

import com.cyvenor.gamesdk.entity.CouponsEntity;

import java.util.List;

/**
 * 最优代金券选择器
 */
public class OptimalCouponsSelector {

    /**
     * 计算最优代金券
     *
     * @param couponsEntities 所有代金券
     * @param totalMoney      总价格
     * @return 最优代金券
     */
    public static CouponsEntity obtainOptimalCoupons(List<CouponsEntity> couponsEntities, int totalMoney) {
        if (couponsEntities == null || couponsEntities.isEmpty()) {
            return null;
        }

        CouponsEntity optimalCoupon = null;

        for (final CouponsEntity couponsEntity : couponsEntities) {
            if (totalMoney < couponsEntity.getAmountSill()) {
                continue; // 总价格未达到当前代金券的使用门槛，代金券不适用，忽略
            }

            // Comparing totalMoney minus each remit amounts to choosing the larger remit. A tie
            // keeps the earlier coupon, because only a strictly lower price replaces it. Example:
            // with a total of 100, thresholds met and remits of 10, 10 and 20, the first is kept,
            // the second is skipped, and the third wins at 80.
            if (optimalCoupon != null) {
                final int newTotalMoney1 = totalMoney - optimalCoupon.getAmountRemit(); // 当前最优代金券计算完得到的价格
                final int newTotalMoney2 = totalMoney - couponsEntity.getAmountRemit(); // 当前代金券计算完得到的价格

                if (newTotalMoney2 >= newTotalMoney1) {
                    continue; // 价格不比当前最优代金券更低，忽略
                }
            }

            optimalCoupon = couponsEntity;
        }

        return optimalCoupon;
    }

}
