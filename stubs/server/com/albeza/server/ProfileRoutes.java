/*
 * Part of the merchant server stand-in (see MerchantServer): the merchant's profile — the settlement card (show,
 * check, branches, change with an SMS code of type 100060 and the data the app encrypts with the server's key),
 * the business address, type and name (read by ScreenRoutes2's mer/getMerAddrAndType),
 * answered from what the server holds for the account of the request's token. check_bank_card and get_branch
 * (merchant/checkSettleAccountNo, merchant/getBankAndCnap) serve onboarding too. Card numbers name their bank by
 * their first six digits (BANKS); a bank has a branch and a business office in every city.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProfileRoutes {

    static final String TYPE_CHANGE_CARD = "100060";

    /** Card prefixes (BIN) of the banks the platform settles to, with the bank's code. */
    private static final String[][] BANKS = {{"622202", "中国工商银行", "102"}, {"621700", "中国建设银行", "105"},
            {"622848", "中国农业银行", "103"}, {"621661", "中国银行", "104"}, {"622588", "招商银行", "308"}};

    /** The business types (scopes) a merchant may choose: number, name. */
    private static final String[][] MERCHANT_TYPES = {{"5411", "超市便利店"}, {"5812", "餐饮"},
            {"5651", "服装鞋帽"}, {"7230", "美容美发"}};

    private ProfileRoutes() {
    }

    static void register(MerchantServer s) {
        // The settlement card as the review holds it: items of the settlement form (mri_id 1 account type, 2 name,
        // 3 account number, 15 bank area, 4 branch, 5 branch code), none refused.
        s.merchantRoute("merchant/merAccInfo", (a, p) -> empty(a.cardNo) ? fail("暂无结算卡信息")
                : ok(map("itemPrayer", List.of(item("1", "账户类型", "对私"), item("2", "开户名", a.cardName),
                        item("3", "结算账号", a.cardNo), item("15", "开户行地区", a.cardArea),
                        item("4", "开户支行", a.cardBranch), item("5", "联行号", a.cardCnaps)))));

        s.merchantRoute("card/showSettlementAccount", (a, p) -> empty(a.cardNo) ? fail("暂无结算卡信息")
                : ok(map("account_no", a.cardNo, "name", a.cardName, "id_card_no", a.idCardNo)));

        s.route("merchant/checkSettleAccountNo", p -> {
            String[] bank = bank(p.get("settleAccountNo"));
            return bank == null ? fail("暂不支持该银行的卡") : ok(bank[1]);
        });

        s.route("merchant/getBankAndCnap", p -> {
            String[] bank = bank(p.get("account_no"));
            String city = p.get("cityName");
            if (bank == null || empty(city)) {
                return fail("未查询到支行信息");
            }
            String code = String.format("%03d%04d", Integer.parseInt(bank[2]), Math.abs(city.hashCode()) % 10000);
            return ok(List.of(map("bank_name", bank[1] + city + "分行", "cnaps_no", code + "00001"),
                    map("bank_name", bank[1] + city + "营业部", "cnaps_no", code + "00002")));
        });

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
            if (bank(d.get("cardNo")) == null || empty(d.get("cnapsNo")) || empty(p.get("cardPic"))) {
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

        // The business address: "province-city-district-detail" as MyBusinessInfoAct showed it, or "province
        // city-detail" after a new region was picked; a new region asks for the business type again.
        s.merchantRoute("mer/updateMerAddr", (a, p) -> {
            String address = String.valueOf(p.get("address"));
            String region = address.substring(0, Math.max(0, address.indexOf('-')));
            String[] parts = (region.contains(" ") ? region.replace(' ', '-') + "-" + address.substring(region.length())
                    : address).split("-", 4);
            if (!"4".equals(a.merStatus) || parts.length < 4 || empty(parts[0]) || empty(parts[3])) {
                return fail(!"4".equals(a.merStatus) ? "商户审核通过后才能修改" : "请填写完整的营业地址");
            }
            a.province = parts[0];
            a.city = parts[1];
            a.district = parts[2];
            a.detailAddress = parts[3].trim();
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
    }

    private static Map<String, Object> item(String mriId, String name, String content) {
        return map("mri_id", mriId, "item_name", name, "content", content, "status", "1");
    }

    private static String[] bank(String cardNo) {
        for (String[] bank : BANKS) {
            if (cardNo != null && cardNo.matches("\\d{14,19}") && cardNo.startsWith(bank[0])) {
                return bank;
            }
        }
        return null;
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
