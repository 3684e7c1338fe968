/*
 * Part of the merchant server stand-in (see MerchantServer): the advert service — the queries of ConstantsDiff
 * (advAuth/adQuery?code=lancherSp|loginOrRegist|homeBanner1|homeBanner3), answered in the advert service's own
 * shape {"status":..,"msg":..,"data":..}, the advert pictures, the post of an advert's link that answers the address
 * of its page, and that page — and the partner pages the app opens in its web views, served as plain HTML: the ally
 * programme (成为盟主) with its hotline and the partner's app to download. No advert is offered until one
 * is set (MerchantServer.offerAdvert).
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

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

        // The picture of an advert: an orange panel with a blue band, as PNG or GIF.
        s.route("advAuth/media", p -> picture("gif".equals(p.get("type")) ? "gif" : "png"));
        s.route("advAuth/media.png", p -> picture("png"));   // the home page's own banners (HomeRoutes)

        // An advert's link, posted with its query and the merchant number: the address of its page.
        s.route("advAuth/adLink", p -> {
            Map<String, Object> advert = advert(s, p.get("id"));
            return advert == null ? map("status", false, "msg", "广告已下线", "data", null)
                    : map("status", true, "msg", "", "data", s.url() + "advAuth/page?id=" + p.get("id"));
        });

        s.route("advAuth/page", p -> {
            Map<String, Object> advert = advert(s, p.get("id"));
            return page(advert == null ? "活动已结束" : String.valueOf(advert.get("title")), "");
        });

        // The ally programme's page (ApiUtil.renrendaili_mengzhu) of the merchant it names.
        s.route("merchant/toMyAlly", p -> {
            MerchantServer.Account a = null;
            for (MerchantServer.Account x : s.accounts.values()) {
                if (x.merchantNo.equals(p.get("merchantNo"))) {
                    a = x;
                }
            }
            if (a == null || !"1".equals(a.ally)) {
                return page("成为盟主", "<p>暂未开放</p>");
            }
            return page("成为盟主", "<p>" + a.merchantName + "，推荐商户开通收款即得盟主奖励</p>"
                    + "<a href=\"tel:" + (a.servicePhone.isEmpty() ? "4008001717" : a.servicePhone) + "\">联系盟主顾问</a>"
                    + "<button onclick=\"AndroidJS.downloadAndroidApk('" + s.url() + "merchant/partnerApp.apk')\">"
                    + "下载小蜜速贷</button>");
        });

        s.route("merchant/partnerApp.apk", p -> s.partnerApk == null ? fail("暂无安装包") : s.partnerApk);
    }

    /** The advert on offer of this number. */
    private static Map<String, Object> advert(MerchantServer s, String id) {
        for (Map<String, Object> advert : s.adverts.values()) {
            if (advert.get("indexNumber").equals(id)) {
                return advert;
            }
        }
        return null;
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }

    private static byte[] picture(String format) {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF59E0B));
        g.fillRect(0, 0, 320, 160);
        g.setColor(new Color(0x1E3A8A));
        g.fillRect(0, 110, 320, 50);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
