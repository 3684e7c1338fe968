/*
 * Part of the merchant server stand-in (see MerchantServer): what two onboarding screens wait for before they open —
 * the materials a referred user's product requires (AllUtils "完善资料" -> IntoStep2Activity), and a refused
 * collection service's details with the channel its photos are checked through (ServeDetailActivity ->
 * ServerPhotoActivity -> ChooseImageActivity; the rest of the details from ProfileRoutes.review) — answered from
 * what the server holds for the account of the request's token.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class ScreenRoutes3 {

    /** The platform's onboarding form item: the business category choice (item 37); photos: OnboardingRoutes. */
    private static final String[][] FORM_ITEMS = {{"37", "经营类目"}};

    /** The OCR channel the platform checks with, and the spares (the liveness channel: MerchantServer). */
    private static final String LIVENESS_SPARE = "XSKJ", OCR = "JSKJ", OCR_SPARE = "YLSW";

    private ScreenRoutes3() {
    }

    static void register(MerchantServer s) {
        // The materials of the product a referral offers (only that product, through its agent), or of a product
        // of the catalogue offered through an agent of an issued code (OnboardingRoutes); only before onboarding.
        s.userRoute("merchant/getRequire", (a, p) -> {
            if (!empty(a.merchantNo)) {
                return fail("您已完善资料");
            }
            if (empty(a.superPushBpId) || !a.superPushBpId.equals(p.get("bpId"))) {
                Map<String, Object> items = OnboardingRoutes.requireItems(s, p);
                return items == null ? fail("该推广产品不存在") : ok(items);
            }
            if (!a.agentNo.equals(String.valueOf(p.get("agentNo")))) {
                return fail("该推广产品不存在");
            }
            return ok(map("ariList", OnboardingRoutes.items(a.superPushBpId), "prayerList", items(FORM_ITEMS,
                    a.superPushBpId)));
        });

        s.userRoute("autoCheck/getAutoMbpChannel", (a, p) -> ok(map("autoMbpChannel", s.livenessChannel,
                "autoMbpChannel_spare", LIVENESS_SPARE, "ocr", OCR, "ocr_spare", OCR_SPARE)));

        // A service applied for, with the photos sent and the review's verdict on each; refused ones give the cause.
        s.userRoute("merchant/fialMerCombo", (a, p) -> {
            Map<String, Object> product = a.products.stream().filter(x -> x.get("bp_id").equals(p.get("bpId")))
                    .findFirst().orElse(null);
            if (empty(a.merchantNo) || product == null) {
                return fail("该收款服务不存在");
            }
            String refused = a.photos.stream().filter(x -> "2".equals(x.get("status")))
                    .map(x -> x.get("item_name") + "不清晰").collect(Collectors.joining("，"));
            String items = ProfileRoutes.refusedItems(a, p.get("bpId"));
            refused = refused.isEmpty() || items.isEmpty() ? refused + items : refused + "，" + items;
            Map<String, Object> body = ProfileRoutes.review(a, p.get("bpId"));
            body.putAll(map("status", product.get("status"), "remark", product.get("remark"),
                    "fialCause", "3".equals(product.get("status")) ? refused : "", "itemPhoto", copies(a.photos)));
            return ok(body);
        });
    }

    private static List<Map<String, Object>> items(String[][] items, String bpId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] item : items) {
            out.add(map("item_id", Integer.parseInt(item[0]), "item_name", item[1], "photo", "", "remark", "",
                    "requiredStr", "1", "service_pic_name", bpId + "_" + item[0]));
        }
        return out;
    }

    private static List<Map<String, Object>> copies(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            out.add(new LinkedHashMap<>(row));
        }
        return out;
    }
}
