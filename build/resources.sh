#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the unpacked AARs into target/classes,
# packages src/main/res with the AARs' resources by Debian's aapt and writes R for every package
# the code takes R from, and tells Robolectric where the packaged resources and the manifest are.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# the packages of the project that take R from src/main/res
# add a package here when its code takes R from it
OWN=com.lanmenix.easytong:com.huawei.cloud.sdk:com.chinamobile.mcloud.community:com.chinamobile.mcloud.sdk.base:com.chinamobile.mcloud.sdk.common:com.chinamobile.mcloud.sdk.main:com.chinamobile.mcloud.sdk.file:com.chinamobile.mcloud.sdk.family:com.chinamobile.mcloud.sdk.sharegroup:com.chinamobile.mcloud.sdk.trans:com.chinamobile.mcloud.sdk.backup:com.chinamobile.mcloud.sdk.opencontent:com.d.lib.aster:cn.org.bjca.identifycore:cn.org.bjca.signet:cn.org.bjca.signet.component.ocr.activity

if [ ! -f $T/aar-classes.done ] || [ -n "$(find $T/aar -maxdepth 1 -newer $T/aar-classes.done -name '*.aar' | head -1)" ]; then
  for a in $T/aar/*.aar; do
    d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'
    done
  done
  date > $T/aar-classes.done
fi

RES=(-S src/main/res)
PKGS=$OWN
for d in $T/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS=$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS"
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$B/$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_custom_package=com.lanmenix.smartandroid
PROPS
