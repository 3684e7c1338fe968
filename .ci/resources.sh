#!/usr/bin/env bash
# Build step run by the pom (generate-sources), in target/: unpacks the AARs Maven copied to aars/ (main) and
# aars-test/ (test only), puts each classes.jar into classes/ or test-classes/, and makes R with Debian's aapt:
# com.albeza.albeza_shop.R (the ids of com.albeza.shop_library.R pinned by res/values/public.xml), the R classes
# of the AARs that carry resources, and the R of the chat library and of the reader package com.albeza.box.alipay.
# resources.ap_ is the package Robolectric loads, with src/main/assets. It also writes BuildConfig.
set -euo pipefail
base=$1 framework=$2
rm -rf aar generated-sources/r
mkdir -p aar generated-sources/r classes test-classes
for f in aars/*.aar aars-test/*.aar; do
  n=$(basename "$f" .aar)
  [ -d "aar/$n" ] && continue
  out=classes; [ -f "aars/$n.aar" ] || out=test-classes
  mkdir -p "aar/$n" && (cd "aar/$n" && jar xf "../../$f")
  if [ -f "aar/$n/classes.jar" ]; then (cd "$out" && jar xf "../aar/$n/classes.jar" && rm -rf META-INF); fi
done
S=() P=chat.icloudsoft.userwebchatlib:com.albeza.box.alipay
for d in aar/*; do
  [ -f "aars/$(basename "$d").aar" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    S+=(-S "$d/res")
    P="$P:$(sed -n 's/.*package="\([A-Za-z0-9_.]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${S[@]}" \
  -A "$base/src/main/assets" -I "$framework" --custom-package com.albeza.albeza_shop --extra-packages "$P" \
  -J generated-sources/r -F resources.ap_
python3 "$base/.ci/move_anim_type.py" resources.ap_ generated-sources/r
# BuildConfig, as the Android build would make it for this flavour (ylstczb, which has no device suffix).
cat > generated-sources/r/com/albeza/albeza_shop/BuildConfig.java <<JAVA
package com.albeza.albeza_shop;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.albeza.albeza_shop_ylstczb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ylstczb";
  public static final int VERSION_CODE = $(sed -n 's/.*android:versionCode="\([0-9]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml");
  public static final String VERSION_NAME = "$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml")";
  public static final String deviceSuffix = "";
}
JAVA
