#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class path
# (target/classes) and runs Debian's aapt once over the app's, the stand-ins' and the AARs' resources:
# it writes R for the app and each library and the resource package that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
BASE="$(pwd)"
OUT=target/aar
rm -rf "$OUT" && mkdir -p "$OUT" target/classes target/test-classes/com/android/tools target/generated-sources/r
RES_ARGS=()
PACKAGES=()
for aar in target/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$OUT/$name"
    unzip -q -o "$aar" -d "$OUT/$name"
    if [ -f "$OUT/$name/classes.jar" ]; then
        unzip -q -o "$OUT/$name/classes.jar" -d target/classes
    fi
    if [ -d "$OUT/$name/res" ] && [ -n "$(ls -A "$OUT/$name/res")" ]; then
        RES_ARGS+=(-S "$OUT/$name/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$OUT/$name/AndroidManifest.xml" | head -1)")
    fi
done
STUB_RES=()
# the navigation drawer stand-in (stubs/) reads its own ids through br.liveo.navigationliveo.R
if [ -d stubs/res ]; then STUB_RES=(-S stubs/res); PACKAGES+=(br.liveo.navigationliveo); fi
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${STUB_RES[@]}" "${RES_ARGS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$BASE/target/resources.ap_
android_custom_package=com.tallato.vicevi
PROPS
