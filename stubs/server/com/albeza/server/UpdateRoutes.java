/*
 * Part of the merchant server stand-in (see MerchantServer): the app's update package. Public data announces
 * it (downFlag, downloadUrl, verDesc); with downloadUrl at url() + "app/update.apk" the app downloads updateApk.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.fail;

final class UpdateRoutes {

    private UpdateRoutes() {
    }

    static void register(MerchantServer s) {
        s.route("app/update.apk", p -> s.updateApk == null ? fail("暂无安装包") : s.updateApk);
    }
}
