/*
 * Part of the merchant server stand-in (see MerchantServer): the lists and the merchant data that four screens
 * are opened from — super-point coupons bought (RechargeBuyActivity) and the fees they paid
 * (RechargeSellActivity), the collection services (CollectionServeActivity), the trading-address limit and the
 * business address, type and name (MyFragment, MyBusinessInfoAct) — answered from what the server holds for the
 * account of the request's token. The platform sets no regional limit on trading addresses, and an approved
 * merchant (merStatus 4) may change its name, address and type.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;
import static com.albeza.server.MerchantServer.page;
import static com.albeza.server.MerchantServer.pageNumber;
import static com.albeza.server.MerchantServer.pages;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

final class ScreenRoutes2 {

    private ScreenRoutes2() {
    }

    static void register(MerchantServer s) {
        s.merchantRoute("rechargeReturn/getCoupons", (a, p) -> {
            // usable coupons first, then the expired or used-up ones, paged together
            String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            List<Map<String, Object>> all = new ArrayList<>(a.coupons);
            all.sort(Comparator.comparing((Map<String, Object> c) -> !usable(c, now)));
            List<Map<String, Object>> avai = new ArrayList<>();
            List<Map<String, Object>> dis = new ArrayList<>();
            for (Map<String, Object> c : page(all, p.get("page"))) {
                (usable(c, now) ? avai : dis).add(c);
            }
            return ok(map("avaiCoupons", avai, "disCoupons", dis, "total_page", pages(all)));
        });

        s.merchantRoute("rechargeReturn/getUsedCoupons", (a, p) -> ok(map("coupons",
                page(new ArrayList<>(a.usedCoupons), p.get("page")), "total_page", pages(a.usedCoupons))));

        s.merchantRoute("merchant/getProduct", (a, p) -> {
            int number = pageNumber(p.get("p"));
            List<Map<String, Object>> page = page(new ArrayList<>(a.products), p.get("p"));
            return ok(map("res", map("content", page, "firstPage", number == 1,
                    "lastPage", number >= pages(a.products), "totalElements", a.products.size())));
        });

        BiFunction<MerchantServer.Account, Map<String, String>, Object> addressLimit =
                (a, p) -> ok(map("all", "all", "city", "", "provinces", ""));
        s.userRoute("merchant/getAddressLimit", addressLimit);
        s.merchantRoute("mer/getAddressLimit", addressLimit);

        s.merchantRoute("mer/getMerAddrAndType", (a, p) -> {
            String may = "4".equals(a.merStatus) ? "1" : "0";
            String tip = "商户审核通过后才能修改";
            return ok(map("merchantName", a.merchantName, "province", a.province, "city", a.city,
                    "district", a.district, "detailAddress", a.detailAddress, "acqMerchantTypeNo", a.merchantTypeNo,
                    "acqMerchantTypeName", a.merchantTypeName, "explainMsg", "", "explainTypeMsg", "",
                    "explainNameMsg", "0", "updateSwitch", "1", "nameUpdateSwitch", "1", "isUpdate", may,
                    "isUpdateType", may, "isUpdateName", may, "tip", tip, "tipType", tip, "tipName", tip));
        });
    }

    /** Whether a coupon still has a balance and is not past its end. */
    private static boolean usable(Map<String, Object> coupon, String now) {
        return (Integer) coupon.get("balance") > 0 && now.compareTo((String) coupon.get("endTime")) <= 0;
    }
}
