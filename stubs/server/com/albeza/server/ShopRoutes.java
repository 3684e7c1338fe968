/*
 * Part of the merchant server stand-in (see MerchantServer): the trade shops (商城: ShoppingFragment,
 * SearchDetailActivity) — the shops of the users who keep one (Account.shopName), listed and searched by the keeper's
 * phone or the shop's name. A shop's id is its keeper's userId, under which ScreenRoutes4 serves its goods.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(MerchantServer s) {
        // The shop list comes beside the envelope's body, where ShoppingFragment reads it; the shops show no banner.
        s.merchantRoute("shopping/shopShow", (a, p) -> {
            Map<String, Object> answer = ok(null);
            answer.put("shoplist", shops(s, ""));
            answer.put("bannerList", new ArrayList<>());
            return answer;
        });

        s.merchantRoute("shopping/searchShop", (a, p) -> ok(map("shoplist", shops(s, p.get("phoneOrName")))));
    }

    /** The shops whose keeper's phone or whose name holds the text (all for none). */
    private static List<Map<String, Object>> shops(MerchantServer s, String text) {
        List<Map<String, Object>> shops = new ArrayList<>();
        for (MerchantServer.Account keeper : s.accounts.values()) {
            if (!empty(keeper.shopName) && (empty(text) || keeper.phone.contains(text.trim())
                    || keeper.shopName.contains(text.trim()))) {
                shops.add(map("id", keeper.userId, "phone", keeper.phone, "shop_name", keeper.shopName,
                        "shopkeeper", keeper.userName, "shop_address", keeper.shopAddress));
            }
        }
        return shops;
    }
}
