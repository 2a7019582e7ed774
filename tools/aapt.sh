#!/usr/bin/env bash
# One aapt run over the app's res/ (first, so it wins) and the staged res/ of every AAR:
# writes the R classes (final ids) and the resource apk, and points Robolectric at them.
set -euo pipefail
root=$1 stage=$2 target=$3 framework=$4
gen=$target/generated-sources/r apk=$target/resources.apk assets=$root/src/main/assets
mkdir -p "$gen" "$target/test-classes/com/android/tools" "$assets"
libs=()
for d in "$stage"/*/; do libs+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${libs[@]}" -I "$framework" \
  --extra-packages "$(paste -sd: "$stage/packages.txt")" -F "$apk"
# assets go in by jar (names marked UTF-8): "aapt package -A" refuses names that aren't ASCII (下雨.mp3)
(cd "$assets/.." && jar --update --no-manifest --no-compress --file "$apk" assets)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_merged_assets=$assets
android_custom_package=com.mivivel.realtime
PROPS
