/*
 * Part of the merchant server stand-in (see MerchantServer): the merchant's profile — the settlement card (show,
 * check, branches, change with an SMS code of type 100060 and the data the app encrypts with the server's key),
 * the business address, type and name (read by ScreenRoutes2's mer/getMerAddrAndType), and the collection services
 * (the merchant's data their review holds, ID check, sending a refused one again, cancelling, upgrading, applying
 * by a reader or a collection code; the list is ScreenRoutes2's merchant/getProduct, a refused one's details
 * ScreenRoutes3's merchant/fialMerCombo) — answered from what the server holds for the account of the request's
 * token. The checks of ID numbers, bank cards and branches, the liveness checks and the services a reader or a
 * collection code offers (OnboardingRoutes) serve the profile too.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class ProfileRoutes {

    static final String TYPE_CHANGE_CARD = "100060";

    /** The business types (scopes) a merchant may choose: number, name. */
    private static final String[][] MERCHANT_TYPES = {{"5411", "超市便利店"}, {"5812", "餐饮"},
            {"5651", "服装鞋帽"}, {"7230", "美容美发"}};

    /** The collection services the platform offers: bp_id, name, whether a reader is needed, rate. */
    private static final String[][] OFFERS = {{"B01", "刷卡收款", "1", "0.60%"}, {"B02", "扫码收款", "0", "0.38%"},
            {"B03", "快捷收款", "0", "0.55%"}};

    /** The items of the merchant's data a review checks (mri_id: name), and the parameter each is sent again in. */
    private static final Map<String, String> ITEMS = Map.of("1", "账户类型", "2", "开户名", "3", "结算账号", "15",
            "开户行地区", "4", "开户支行", "5", "联行号", "6", "身份证号", "7", "经营地址");
    private static final Map<String, String> PARAMS = Map.of("2", "account_name", "3", "account_no", "15",
            "zh_address", "4", "zh_name", "5", "cnaps_no", "6", "id_card_no", "7", "address");

    private ProfileRoutes() {
    }

    static void register(MerchantServer s) {
        // The settlement card as the review holds it (the settlement items of the merchant's data), none refused.
        s.merchantRoute("merchant/merAccInfo", (a, p) -> empty(a.cardNo) ? fail("暂无结算卡信息")
                : ok(map("itemPrayer", review(a, "").get("itemPrayer"))));

        s.merchantRoute("card/showSettlementAccount", (a, p) -> empty(a.cardNo) ? fail("暂无结算卡信息")
                : ok(map("account_no", a.cardNo, "name", a.cardName, "id_card_no", a.idCardNo)));

        // data: "k=v&...&sign=md5" in 117-character pieces, each RSA-encrypted, Base64 twice, joined by "&data=".
        s.merchantRoute("card/updateSettlementAccount", (a, p) -> {
            Map<String, String> d = fields(s, p.get("data"));
            if (d == null || !a.merchantNo.equals(d.get("merchantNo"))) {
                return fail("数据校验失败");
            }
            String key = d.get("mobileNo") + "/" + TYPE_CHANGE_CARD;
            if (empty(d.get("verifyCode")) || !d.get("verifyCode").equals(s.smsCodes.get(key))) {
                return fail("短信验证码错误");
            }
            if (OnboardingRoutes.bank(d.get("cardNo")) == null || empty(d.get("cnapsNo")) || empty(p.get("cardPic"))) {
                return fail("结算卡信息不完整");
            }
            s.smsCodes.remove(key);
            a.cardNo = d.get("cardNo");
            a.cardBranch = d.get("bankName");
            a.cardArea = d.get("zhAddress");
            a.cardCnaps = d.get("cnapsNo");
            a.cardPhone = d.get("mobileNo");
            return MerchantServer.envelope(true, "结算卡更换成功", null);
        });

        // The business address (see address()); a new region asks for the business type again.
        s.merchantRoute("mer/updateMerAddr", (a, p) -> {
            if (!"4".equals(a.merStatus) || !address(a, p.get("address"))) {
                return fail(!"4".equals(a.merStatus) ? "商户审核通过后才能修改" : "请填写完整的营业地址");
            }
            return ok(map("acqMerchantTypeName", a.merchantTypeName, "acqMerchantTypeNo", a.merchantTypeNo));
        });

        s.merchantRoute("mer/getMerType", (a, p) -> {
            List<Map<String, Object>> types = new ArrayList<>();
            for (String[] type : MERCHANT_TYPES) {
                types.add(map("acqMerchantTypeNo", type[0], "acqMerchantTypeName", type[1]));
            }
            return ok(types);
        });

        // isTimes "1": a change of its own (from the business info), "0": part of an address change.
        s.merchantRoute("mer/updateMerType", (a, p) -> {
            for (String[] type : MERCHANT_TYPES) {
                if ("4".equals(a.merStatus) && type[0].equals(p.get("acqMerchantTypeNo"))) {
                    a.merchantTypeNo = type[0];
                    a.merchantTypeName = type[1];
                    return ok(null);
                }
            }
            return fail("4".equals(a.merStatus) ? "请选择经营范围" : "商户审核通过后才能修改");
        });

        s.merchantRoute("mer/updateMerName", (a, p) -> {
            String name = p.get("merchantName");
            if (!"4".equals(a.merStatus) || empty(name) || name.trim().length() > 20) {
                return fail("4".equals(a.merStatus) ? "商家名称为1到20个字" : "商户审核通过后才能修改");
            }
            a.merchantName = name.trim();
            return ok(null);
        });

        // A refused service sent again with the refused items changed (and its refused photos taken again): its
        // review starts over.
        s.merchantRoute("merchant/updateMerInfo", (a, p) -> {
            Map<String, Object> product = product(a, p.get("bpId"));
            if (product == null || !"3".equals(product.get("status"))) {
                return fail("该服务不在驳回状态");
            }
            List<String> refused = a.refused.getOrDefault(p.get("bpId"), List.of());
            for (String mriId : refused) {
                String value = p.get(PARAMS.get(mriId));
                if (empty(value) || "3".equals(mriId) && OnboardingRoutes.bank(value) == null
                        || "6".equals(mriId) && !idNumber(value) || "7".equals(mriId) && addressParts(value) == null) {
                    return fail(ITEMS.get(mriId) + "有误，请修改");
                }
            }
            long photos = a.photos.stream().filter(x -> "2".equals(x.get("status"))).count();
            if (p.keySet().stream().filter(k -> k.matches("\\d+\\.jpg")).count() < photos) {
                return fail("请重新上传被驳回的照片");
            }
            if (a.photos.stream().anyMatch(x -> "16".equals(x.get("mri_id")) && "2".equals(x.get("status")))
                    && empty(p.get("livenessResult.data"))) {
                return fail("请重新进行活体检测");
            }
            for (String mriId : refused) {
                String value = p.get(PARAMS.get(mriId));
                switch (mriId) {
                    case "2": a.cardName = value; break;
                    case "3": a.cardNo = value; break;
                    case "15": a.cardArea = value; break;
                    case "4": a.cardBranch = value; break;
                    case "5": a.cardCnaps = value; break;
                    case "6": a.idCardNo = value.toUpperCase(); break;
                    default: address(a, value);
                }
            }
            a.photos.forEach(x -> x.put("status", "1"));
            a.refused.remove(p.get("bpId"));
            product.put("status", "2");
            product.put("remark", "审核中");
            return ok(null);
        });

        s.merchantRoute("merchant/awayApplication", (a, p) -> {
            Map<String, Object> product = product(a, p.get("bpId"));
            if (product == null || "4".equals(product.get("status"))) {
                return fail(product == null ? "该收款服务不存在" : "已开通的服务不能取消");
            }
            a.products.remove(product);
            a.refused.remove(p.get("bpId"));
            return ok(null);
        });

        // An open service moved to the newer version: by its collection code (pasmNo) or its reader (sn).
        s.merchantRoute("merchant/upgradeProduct", (a, p) -> {
            for (Map<String, Object> product : a.products) {
                boolean code = !empty(p.get("pasmNo")) && p.get("pasmNo").equals(product.get("jh_code"));
                boolean reader = !empty(p.get("sn")) && "1".equals(product.get("rely_hardware"))
                        && a.terminals.stream().anyMatch(t -> p.get("sn").equals(t.get("SN")));
                if ("4".equals(product.get("status")) && !empty((String) product.get("up_flag")) && (code || reader)) {
                    product.put("up_flag", "");
                    return ok(null);
                }
            }
            return fail("没有可升级的服务");
        });

        // The details of a service being applied for (isUpgraded 0): the merchant's data to send with it; status
        // "1" when it is applied for already.
        s.merchantRoute("merchant/onceMoreCombo", (a, p) -> {
            String[] offer = offer(p.get("bpId"));
            if (offer == null || empty(p.get("sn")) && empty(p.get("pasmNo"))) {
                return fail("该收款服务不存在");
            }
            Map<String, Object> applied = product(a, offer[0]);
            Map<String, Object> body = review(a, offer[0]);
            body.put("status", applied != null && !"3".equals(applied.get("status")) ? "1" : "0");
            body.put("remark", offer[1] + "，费率" + offer[3]);
            body.put("itemPhoto", new ArrayList<>());
            if (!a.rates.containsKey(offer[0])) {
                body.put("rateList", List.of(map("service_name", offer[1], "card_type", "全部", "holidays_mark", "全天",
                        "rate", offer[3])));
            }
            return ok(body);
        });

        s.merchantRoute("merchant/onceMoreIntoPieces", (a, p) -> {
            String[] offer = offer(p.get("bpId"));
            String code = empty(p.get("pasmNo")) ? "" : p.get("pasmNo");
            if (offer == null || empty(p.get("sn")) && code.isEmpty()) {
                return fail("该收款服务不存在");
            }
            Map<String, Object> applied = product(a, offer[0]);
            if (applied != null && !"3".equals(applied.get("status"))) {
                return fail("该服务已申请");
            }
            a.products.remove(applied);
            a.addProduct(offer[0], offer[1], "2", code, false);
            a.addRate(offer[0], offer[1], "全部", offer[3]);
            return ok(null);
        });
    }

    /**
     * The merchant's data for the review of a service (the body of ServerPhotoInfo): settlement and ID items,
     * the business address and type, the merchant, rates and limits; items the review refused have status "2".
     */
    static Map<String, Object> review(MerchantServer.Account a, String bpId) {
        List<String> refused = a.refused.getOrDefault(bpId, List.of());
        String[] contents = {"对私", a.cardName, a.cardNo, a.cardArea, a.cardBranch, a.cardCnaps, a.idCardNo};
        List<Map<String, Object>> prayer = new ArrayList<>();
        int i = 0;
        for (String mriId : List.of("1", "2", "3", "15", "4", "5", "6")) {
            prayer.add(map("mri_id", mriId, "item_name", ITEMS.get(mriId), "content", contents[i++], "status",
                    refused.contains(mriId) ? "2" : "1"));
        }
        String address = a.province + "-" + a.city + "-" + a.district + "-" + a.detailAddress;
        List<Map<String, Object>> management = List.of(
                map("mri_id", "7", "item_name", ITEMS.get("7"), "content", address, "status",
                        refused.contains("7") ? "2" : "1", "sys_name", ""),
                map("mri_id", "37", "item_name", "经营类目", "content", a.merchantTypeNo, "status", "1", "sys_name",
                        a.merchantTypeName));
        return map("itemPrayer", prayer, "management", management,
                "merInfo", map("merchant_name", a.merchantName, "lawyer", a.cardName, "id_card_no", a.idCardNo,
                        "sn", ""),
                "rateList", a.rates.getOrDefault(bpId, List.of()), "quotaList", a.quotas.getOrDefault(bpId, List.of()));
    }

    /** What a refusal of the items names in the service's details. */
    static String refusedItems(MerchantServer.Account a, String bpId) {
        return a.refused.getOrDefault(bpId, List.of()).stream().map(m -> ITEMS.get(m) + "有误")
                .collect(Collectors.joining("，"));
    }

    /**
     * Stores a business address sent as "province-city-district-detail" (as the app showed it) or "province
     * city-detail" (a region picked anew); false when it lacks the province or the detail.
     */
    private static boolean address(MerchantServer.Account a, String address) {
        String[] parts = addressParts(address);
        if (parts == null) {
            return false;
        }
        a.province = parts[0];
        a.city = parts[1];
        a.district = parts[2];
        a.detailAddress = parts[3].trim();
        return true;
    }

    private static String[] addressParts(String address) {
        address = String.valueOf(address);
        String region = address.substring(0, Math.max(0, address.indexOf('-')));
        String[] parts = (region.contains(" ") ? region.replace(' ', '-') + "-" + address.substring(region.length())
                : address).split("-", 4);
        return parts.length < 4 || empty(parts[0]) || empty(parts[3]) ? null : parts;
    }

    /** An 18-character ID number whose last character is its check digit. */
    static boolean idNumber(String id) {
        id = String.valueOf(id).trim().toUpperCase();
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static Map<String, Object> product(MerchantServer.Account a, String bpId) {
        return a.products.stream().filter(x -> x.get("bp_id").equals(bpId)).findFirst().orElse(null);
    }

    /**
     * The services a reader (sn) or a collection code (pasmNo) can be applied for by a merchant, less those applied
     * for (get_mer_pro_url of a merchant; OnboardingRoutes answers the call).
     */
    static Object servicesToApply(MerchantServer s, MerchantServer.Account a, Map<String, String> p) {
        boolean reader = !empty(p.get("sn"));
        if (!reader && empty(p.get("pasmNo"))) {
            return fail("请连接机具或扫描收款码");
        }
        List<Map<String, Object>> offered = new ArrayList<>();
        for (String[] offer : OFFERS) {
            Map<String, Object> applied = product(a, offer[0]);
            if (offer[2].equals(reader ? "1" : "0") && (applied == null || "3".equals(applied.get("status")))) {
                offered.add(map("bp_id", offer[0], "bp_name", offer[1], "rely_hardware", offer[2], "remark",
                        "费率" + offer[3], "link", s.url() + "product/" + offer[0]));
            }
        }
        return ok(map("res", map("content", offered, "firstPage", true, "lastPage", true,
                "totalElements", offered.size())));
    }

    private static String[] offer(String bpId) {
        return Arrays.stream(OFFERS).filter(o -> o[0].equals(bpId)).findFirst().orElse(null);
    }

    /** The fields of data the app's AllUtils.setReqParam made; null when a piece doesn't decrypt. */
    private static Map<String, String> fields(MerchantServer s, String data) {
        if (empty(data)) {
            return null;
        }
        StringBuilder plain = new StringBuilder();
        for (String piece : data.split("&data=")) {
            String text = s.decrypt(new String(Base64.getMimeDecoder().decode(piece), StandardCharsets.UTF_8));
            if (text == null) {
                return null;
            }
            plain.append(text);
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : plain.toString().split("&")) {
            int eq = pair.indexOf('=');
            out.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return out;
    }
}
