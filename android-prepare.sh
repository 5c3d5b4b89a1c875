#!/bin/bash
# android-prepare.sh: run by Maven (generate-sources) after dependency:copy-dependencies has put
# the AARs in target/aar/main (runtime scope) and target/aar/test (test scope, superset).
# - unpacks each AAR; classes.jar (+ libs/*.jar) go to target/classes (main) or target/test-classes (test-only)
# - patches AAR values XML for aapt1, runs aapt1 over app res + all AAR res
#   -> R.java for the app and every AAR package in target/generated-sources/aapt, resource APK target/app.ap_
# - writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
cd "$(dirname "$0")"
B=${1:-$PWD/target}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
rm -rf "$B/aar-x" "$B/ids-res" "$B/generated-sources/aapt"
mkdir -p "$B/aar-x" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/aapt"

pkgs=(); resargs=()
unpack() { # $1=aar $2=classes output dir
  local n; n=$(basename "$1" .aar); local d=$B/aar-x/$n
  unzip -qo "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*'; fi; done
  echo "$d"
}
for aar in "$B"/aar/main/*.aar; do
  d=$(unpack "$aar" "$B/classes")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$d/res" ]; then resargs+=(-S "$d/res"); fi
done
for aar in "$B"/aar/test/*.aar; do   # test-scope-only AARs (e.g. androidx.test:monitor from robolectric)
  [ -f "$B/aar/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$B/test-classes" >/dev/null
done

./normalize-res.sh "$B"/aar-x/*/res
./gen-ids.sh "$B/ids-res" src/main/res "$B"/aar-x/*/res
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${resargs[@]}" -S "$B/ids-res" \
  --extra-packages "$extra" \
  -J "$B/generated-sources/aapt" -F "$B/app.ap_"

cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/app.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prepare: ${#pkgs[@]} AARs, ${#resargs[@]} res args, R packages: $extra"
