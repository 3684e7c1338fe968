/*
 * Part of the merchant server stand-in (see MerchantServer): what two screens wait for before they open — a shop's
 * goods, the order placed for them and its bill number (ShopIndexActivity -> OrderActivity), and the card readers
 * bound to the merchant (OrderPayActivity -> MySwipeDeviceActivity) — answered from what the server holds for the
 * account of the request's token.
 */
package com.albeza.server;

import static com.albeza.server.HomeRoutes.yuan;
import static com.albeza.server.MerchantServer.amount;
import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ScreenRoutes4 {

    private ScreenRoutes4() {
    }

    static void register(MerchantServer s) {
        // The goods of the shop whose id (its owner's userId) the request names.
        s.userRoute("shopping/shopGoods", (a, p) -> {
            for (MerchantServer.Account shop : s.accounts.values()) {
                if (shop.userId != null && shop.userId.equals(p.get("shopId"))) {
                    List<Map<String, Object>> content = new ArrayList<>();
                    for (Map<String, Object> g : shop.goods) {
                        content.add(new LinkedHashMap<>(g));
                    }
                    return ok(map("shoplist", map("content", content)));
                }
            }
            return fail("店铺不存在");
        });

        // An order of the amount the buyer settled, paid to this merchant.
        s.merchantRoute("mer/shopOrderShow", (a, p) -> {
            BigDecimal amount = amount(p.get("amount"));
            if (amount == null || amount.signum() <= 0) {
                return fail("订单金额有误");
            }
            Map<String, Object> order = map("accountName", empty(a.userName) ? a.merchantName : a.userName,
                    "amount", yuan(amount), "czfOrderId", "", "merchantNo", a.merchantNo, "mobile", a.phone,
                    "orderId", "D" + s.code(16));
            a.orders.add(0, order);
            return ok(new LinkedHashMap<>(order));
        });

        // The bill number of the merchant's newest order that has none yet.
        s.merchantRoute("mer/billNo", (a, p) -> {
            for (Map<String, Object> order : a.orders) {
                if (!order.containsKey("billNo")) {
                    String billNo = "1" + s.code(15); // a number: the payment screens read it as one
                    order.put("billNo", billNo);
                    return ok(map("orderId", billNo));
                }
            }
            return fail("请先下单");
        });

        // The readers bound to the merchant, or to the collection service bpId names.
        s.merchantRoute("merchant/boundTerminal", (a, p) -> {
            List<Map<String, Object>> terList = new ArrayList<>();
            for (Map<String, Object> t : a.terminals) {
                if (empty(p.get("bpId")) || a.products.stream().anyMatch(b -> b.get("bp_id").equals(p.get("bpId"))
                        && b.get("bp_name").equals(t.get("bp_name")))) {
                    terList.add(new LinkedHashMap<>(t));
                }
            }
            return ok(map("terList", terList));
        });
    }
}
