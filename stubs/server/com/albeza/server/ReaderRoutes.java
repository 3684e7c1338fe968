/*
 * Part of the merchant server stand-in (see MerchantServer): the card readers' calls — the sign-in of a reader that
 * hands it a work key (issued once per KSN, kept for the reader's next sign-in), the binding of a signed-in reader
 * to a collection service of the merchant, and the merchant's applications for a reader.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;
import static com.albeza.server.MerchantServer.page;
import static com.albeza.server.MerchantServer.pageNumber;
import static com.albeza.server.MerchantServer.pages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ReaderRoutes {

    private ReaderRoutes() {
    }

    static void register(MerchantServer s) {
        // The reader signs in by its KSN alone (the app sends no token): 120 hex digits, master, PIN and MAC key.
        // The app hands deviceSn and workKey on to the driver in place; the Dynamicode readers (P27, P84, WM31)
        // take the key block in the first place, so for them deviceSn carries it.
        Map<String, String> workKeys = new ConcurrentHashMap<>();
        Map<String, String> models = new ConcurrentHashMap<>(); // the reader's name (model) by KSN
        s.route("mer/workKey", p -> {
            String sn = p.get("deviceSn");
            if (empty(sn)) {
                return fail("机具序列号为空");
            }
            models.put(sn, empty(p.get("deviceName")) ? "刷卡器" : p.get("deviceName"));
            String key = workKeys.computeIfAbsent(sn, k -> {
                StringBuilder hex = new StringBuilder();
                for (int i = 0; i < 120; i++) {
                    hex.append(Integer.toHexString(s.random.nextInt(16)).toUpperCase());
                }
                return hex.toString();
            });
            boolean keyFirst = Arrays.asList("P27", "P84", "WM31").contains(p.get("deviceName"));
            return ok(map("deviceSn", keyFirst ? key : sn, "workKey", key));
        });

        // Binds a signed-in reader to one of the merchant's collection services; a reader binds to one merchant.
        s.merchantRoute("merchant/terminalBinding", (a, p) -> {
            Map<String, Object> service = a.products.stream().filter(b -> b.get("bp_id").equals(p.get("bpId")))
                    .findFirst().orElse(null);
            if (service == null || empty(p.get("sn"))) {
                return fail(service == null ? "收款服务不存在" : "请先连接机具");
            }
            for (MerchantServer.Account other : s.accounts.values()) {
                if (other.terminals.stream().anyMatch(t -> p.get("sn").equals(t.get("sn")))) {
                    return fail("该机具已被绑定");
                }
            }
            a.addTerminal(p.get("sn"), models.getOrDefault(p.get("sn"), "刷卡器"), String.valueOf(service.get("bp_name")));
            return MerchantServer.envelope(true, "绑定成功", null);
        });

        // Applications for a reader, with the SMS code of type 100040 sent to the phone given; the platform's one kind.
        Map<String, String> terminalTypes = Collections.singletonMap("mpos", "蓝牙刷卡器");
        s.merchantRoute("terminalApply/addTerminalApply", (a, p) -> {
            String key = p.get("mobile") + "/100040";
            if (empty(p.get("code")) || !p.get("code").equals(s.smsCodes.get(key))) {
                return fail("验证码错误");
            }
            if (!terminalTypes.containsKey(p.get("productType")) || empty(p.get("address"))) {
                return fail(empty(p.get("address")) ? "请输入地址" : "暂不支持该机具类型");
            }
            s.smsCodes.remove(key);
            a.addTerminalApply(terminalTypes.get(p.get("productType")), p.get("mobile"), p.get("address"), "0", "");
            return ok(null);
        });
        s.merchantRoute("terminalApply/terminalApplyRecord", (a, p) -> {
            int page = pageNumber(p.get("p"));
            return ok(map("content", page(a.terminalApplies, page), "firstPage", page == 1,
                    "lastPage", page >= pages(a.terminalApplies)));
        });
    }
}
