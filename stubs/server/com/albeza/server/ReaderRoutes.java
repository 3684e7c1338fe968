/*
 * Part of the merchant server stand-in (see MerchantServer): the card readers' calls — the sign-in of a reader that
 * hands it a work key (issued once per KSN, kept for the reader's next sign-in).
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.util.Arrays;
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
        s.route("mer/workKey", p -> {
            String sn = p.get("deviceSn");
            if (empty(sn)) {
                return fail("机具序列号为空");
            }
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
    }
}
