/*
 * Part of the merchant server stand-in (see MerchantServer): onboarding (进件) — the collection products a reader
 * KSN or a collection code (psn) offers through its agent, and "免注册" codes; the materials a product requires;
 * the checks of the steps (ID number and age, merchant name, bank card and branch, the four-element check, business
 * licence number); the pictures uploaded, and the number read off a bank card's picture (its barcode) on request;
 * the liveness switch and anti-hack check; the application itself, which gets a merchant number and waits for the
 * review (merStatus "1") until the review approves it (merStatus "4").
 * Bank cards name their bank by their first six digits (BANKS); a bank has a branch and an office in every city.
 * The ID, bank card and liveness checks and get_mer_pro_url serve the profile's screens too (ProfileRoutes answers a
 * merchant's get_mer_pro_url).
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

final class OnboardingRoutes {

    /** The platform's collection products: id, name, merchant kind (1 individual, 2 business), description. */
    private static final String[][] PRODUCTS = {{"101", "小微商户收款", "1", "个人经营者，身份证和银行卡即可开通"},
            {"102", "企业商户收款", "2", "持营业执照的企业和个体工商户"}};
    /** Materials every product requires: item id, name, photo source (1 camera only, 2 camera or album). */
    private static final String[][] ITEMS = {{"9", "身份证正面", "2"}, {"10", "身份证反面", "2"}, {"8", "手持身份证", "1"},
            {"11", "银行卡正面", "2"}, {"16", "真人认证", "1"}};
    private static final String[] LICENCE_ITEM = {"12", "营业执照", "1"};
    /** Industries and their merchant category codes (MCC). */
    private static final String[][][] INDUSTRIES = {{{"5812", "餐饮"}, {"5812", "餐馆"}, {"5814", "快餐店"}},
            {{"5311", "零售"}, {"5411", "超市"}, {"5311", "百货商店"}}};
    /** Card prefixes (BIN) of the banks the platform settles to, with the bank's code. */
    private static final String[][] BANKS = {{"622202", "中国工商银行", "102"}, {"621700", "中国建设银行", "105"},
            {"622848", "中国农业银行", "103"}, {"621661", "中国银行", "104"}, {"622588", "招商银行", "308"}};
    /** The agent of the codes the platform hands out itself (免注册), and the acquirer that checks the accounts. */
    private static final String DIRECT_AGENT = "A0000", ACQUIRER = "48020000";
    /** A liveness picture narrower or lower than this (pixels) holds no face the anti-hack check can see. */
    private static final int SMALLEST_FACE = 32;

    private OnboardingRoutes() {
    }

    static void register(MerchantServer s) {
        s.userRoute("merchant/getMerProduct", (a, p) -> {
            if (p.containsKey("simpleInlet")) {
                String pasmNo = "S" + a.userId;
                s.codeAgents.put(pasmNo, DIRECT_AGENT);
                return ok(map("pasmNo", pasmNo));
            }
            if (!empty(a.merchantNo)) {
                return ProfileRoutes.servicesToApply(s, a, p);
            }
            String code = empty(p.get("sn")) ? p.get("pasmNo") : p.get("sn");
            String agent = code == null ? null : s.codeAgents.get(code);
            if (agent == null) {
                return fail(empty(p.get("sn")) ? "无效的收款码" : "该机具未登记");
            }
            List<Map<String, Object>> products = new ArrayList<>();
            for (String[] product : PRODUCTS) {
                if ("0".equals(p.get("bpType")) || product[2].equals(p.get("bpType"))) {
                    products.add(map("bp_id", product[0], "bp_name", product[1], "bp_type", product[2],
                            "remark", product[3], "link", ""));
                }
            }
            return ok(map("agentNo", agent, "parentNode", "", "res", map("content", products, "firstPage", true,
                    "lastPage", true)));
        });

        s.userRoute("merchant/regAgeScope", (a, p) -> idCardRefusal(p.get("id_card_no")) == null ? ok(null)
                : fail(idCardRefusal(p.get("id_card_no"))));

        s.userRoute("industryMcc/getList", (a, p) -> {
            List<Map<String, Object>> industries = new ArrayList<>();
            for (String[][] industry : INDUSTRIES) {
                List<Map<String, Object>> mccs = new ArrayList<>();
                for (int i = 1; i < industry.length; i++) {
                    mccs.add(map("merMcc", industry[i][0], "mccName", industry[i][1]));
                }
                industries.add(map("induMcc", industry[0][0], "induName", industry[0][1], "mccList", mccs));
            }
            return ok(industries);
        });

        s.userRoute("merchant/checkMerName", (a, p) -> {
            String name = p.get("merchantName");
            if (empty(name)) {
                return fail("请输入商户名称");
            }
            boolean taken = s.accounts.values().stream().anyMatch(x -> x != a && name.equals(x.merchantName));
            return taken ? fail("商户名称“" + name + "”已被使用，请换一个") : ok(null);
        });

        s.route("merchant/checkSettleAccountNo", p -> {
            String[] bank = bank(p.get("settleAccountNo"));
            return bank == null ? fail(bankRefusal(p.get("settleAccountNo"))) : ok(bank[1]);
        });

        s.route("merchant/getBankAndCnap", p -> {
            String[] bank = bank(p.get("account_no"));
            String city = p.get("cityName");
            if (bank == null || empty(city)) {
                return fail("未查询到支行信息");
            }
            String code = bank[2] + String.format("%04d", Math.abs(city.hashCode()) % 10000);
            return ok(List.of(map("bank_name", bank[1] + city + "分行", "cnaps_no", code + "00001"),
                    map("bank_name", bank[1] + city + "营业部", "cnaps_no", code + "00002")));
        });

        // The four-element check: the card, its branch, the holder's name and ID number.
        s.userRoute("merchant/BaseInfoCheck", (a, p) -> {
            String[] bank = bank(p.get("account_no"));
            if (bank == null) {
                return fail(bankRefusal(p.get("account_no")));
            }
            if (idCardRefusal(p.get("id_card_no")) != null || empty(p.get("account_name"))) {
                return fail("持卡人姓名或身份证号有误");
            }
            if (empty(p.get("cnaps_no")) || !p.get("cnaps_no").startsWith(bank[2])) {
                return fail("开户支行与银行卡不符");
            }
            return ok(map("authAcqCode", ACQUIRER));
        });

        s.userRoute("merchant/licenseCheck", (a, p) -> {
            if (empty(p.get("licenseName")) || empty(p.get("lawyer"))) {
                return fail("营业执照信息不完整");
            }
            return creditCodeValid(p.get("licenseNo")) ? ok(null) : fail("营业执照编号有误，请核对统一社会信用代码");
        });

        s.userRoute("upload/image", (a, p) -> {
            long size = parseLong(p.get("file.size"));
            if (empty(p.get("file")) || size == 0) {
                return fail("请选择图片");
            }
            String name = "pic/" + a.userId + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
            // With ocrChannelCode the caller asks the platform to read the bank card's number off the picture.
            String cardNo = p.containsKey("ocrChannelCode") ? cardNumber(p.get("file.data")) : null;
            if (p.containsKey("ocrChannelCode") && cardNo == null) {
                return fail("银行卡识别失败，请重新拍摄");
            }
            a.uploads.put(name, size);
            return cardNo == null ? ok(name) : ok(map("fileName", name, "accountNo", cardNo));
        });

        // The anti-hack check of a liveness picture (activity 018) is on for every agent; it passes a picture that
        // is large enough to show a face.
        s.userRoute("merchant/checkActivitySwitch", (a, p) -> ok(map("switch", "018".equals(p.get("activityNo"))
                ? "1" : "0")));

        s.userRoute("merchant/hack", (a, p) -> ok(map("hackFalg", faceSized(p.get("livenessResult.data")) ? "1"
                : "0")));

        s.userRoute("merchant/merInfoAdd", (a, p) -> {
            if (!empty(a.merchantNo)) {
                return fail("您已提交过资料，请等待审核");
            }
            String refusal = empty(p.get("merchantName")) ? "请输入商户名称" : idCardRefusal(p.get("id_card_no"));
            if (refusal == null && !empty(p.get("account_no")) && bank(p.get("account_no")) == null) {
                refusal = bankRefusal(p.get("account_no"));
            }
            if (refusal == null && !empty(p.get("licenseNo")) && !creditCodeValid(p.get("licenseNo"))) {
                refusal = "营业执照编号有误，请核对统一社会信用代码";
            }
            if (refusal != null) {
                return fail(refusal);
            }
            a.application.putAll(p);
            a.merchantName = p.get("merchantName");
            a.merchantNo = "M" + a.phone;
            a.merStatus = "1";
            return ok(map("merchantNo", a.merchantNo, "authCode", s.code(8)));
        });
    }

    /** The materials of a product of the catalogue offered through a known agent; null when there is none. */
    static Map<String, Object> requireItems(MerchantServer s, Map<String, String> p) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(p.get("bpId")) && s.codeAgents.containsValue(String.valueOf(p.get("agentNo")))) {
                List<Map<String, Object>> items = items(product[0]);
                if ("2".equals(product[2])) {
                    items.add(item(LICENCE_ITEM, product[0]));
                }
                return map("ariList", items, "prayerList", List.of(item(new String[]{"37", "经营类目", ""},
                        product[0])));
            }
        }
        return null;
    }

    /** The photos every product requires, for a product. */
    static List<Map<String, Object>> items(String bpId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] item : ITEMS) {
            out.add(item(item, bpId));
        }
        return out;
    }

    private static Map<String, Object> item(String[] item, String bpId) {
        return map("item_id", Integer.parseInt(item[0]), "item_name", item[1], "photo", item[2], "photo_address", "",
                "remark", "", "requiredStr", "1", "service_pic_name", "");
    }

    /** The status of the account's application, which the review approves once it is switched to. */
    static String reviewed(MerchantServer s, MerchantServer.Account a) {
        if (s.reviewApproves && "1".equals(a.merStatus)) {
            a.merStatus = "4";
        }
        return a.merStatus;
    }

    /** Why an ID number is refused (check digit, birth date, age 18 to 70), or null when it is accepted. */
    static String idCardRefusal(String id) {
        if (!ProfileRoutes.idNumber(id)) {
            return "身份证号码有误";
        }
        try {
            int age = Period.between(LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE),
                    LocalDate.now()).getYears();
            return age < 18 || age > 70 ? "年龄不在可开户范围内（18至70周岁）" : null;
        } catch (RuntimeException e) {
            return "身份证号码有误";
        }
    }

    /** The bank of a card number whose prefix the platform knows, else null. */
    static String[] bank(String card) {
        if (card == null || !card.matches("\\d{14,19}")) {
            return null;
        }
        for (String[] bank : BANKS) {
            if (card.startsWith(bank[0])) {
                return bank;
            }
        }
        return null;
    }

    private static String bankRefusal(String card) {
        return card == null || !card.matches("\\d{14,19}") ? "银行卡号有误，请核对" : "暂不支持该银行的卡";
    }

    /** Whether a picture (its bytes as Multipart gives them) is one, large enough to show a face. */
    private static boolean faceSized(String data) {
        try {
            BufferedImage image = data == null ? null
                    : ImageIO.read(new ByteArrayInputStream(data.getBytes(StandardCharsets.ISO_8859_1)));
            return image != null && image.getWidth() >= SMALLEST_FACE && image.getHeight() >= SMALLEST_FACE;
        } catch (IOException e) {
            return false;
        }
    }

    /** The card recognition: the number a photographed card carries as a barcode (14 to 19 digits), or null. */
    private static String cardNumber(String data) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data.getBytes(StandardCharsets.ISO_8859_1)));
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
            return text.matches("\\d{14,19}") ? text : null;
        } catch (IOException | NotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** A unified social credit code (18 characters, GB 32100 check character). */
    static boolean creditCodeValid(String code) {
        String chars = "0123456789ABCDEFGHJKLMNPQRTUWXY";
        int[] weights = {1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28};
        if (code == null || code.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            int value = chars.indexOf(code.charAt(i));
            if (value < 0) {
                return false;
            }
            sum += value * weights[i];
        }
        return chars.charAt((31 - sum % 31) % 31) == code.charAt(17);
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
