/*
 * Part of the merchant server stand-in (see MerchantServer): the advert queries of ConstantsDiff
 * (advAuth/adQuery?code=lancherSp|loginOrRegist|homeBanner1|homeBanner3), answered in the advert service's own
 * shape {"status":..,"data":..}, and the advert picture they point at. No advert is offered until one is set.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.map;

import java.util.Map;

final class AdvertRoutes {

    private AdvertRoutes() {
    }

    static void register(MerchantServer s) {
        s.route("advAuth/adQuery", p -> {
            Map<String, Object> advert = s.adverts.get(String.valueOf(p.get("code")));
            if (advert == null) {
                return map("status", false, "msg", "暂无广告", "data", null);
            }
            return map("status", true, "msg", "", "data", advert);
        });
        s.route("advAuth/media.png", p -> MerchantServer.captchaPng("8888"));
    }
}
