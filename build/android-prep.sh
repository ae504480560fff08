#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project's base directory.
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files/<scope>/ and puts its
#     classes.jar (and libs/*.jar) into target/classes (compile scope) or target/test-classes (test scope)
#  2. unpacks the PullToRefresh apklib: its sources (less the two WebView classes, which use FloatMath,
#     gone since API 23; the app does not use them) go to target/generated-sources/ptr, its res to aapt
#  3. runs Debian's aapt over src/main/res + the libraries' res -> R.java for the app and for each library
#     package whose code uses R, and target/resources.ap_ for Robolectric's binary resources
#  4. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
T=target
MANIFEST=src/main/AndroidManifest.xml
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-prep: needs Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

rm -rf "$T/aars" "$T/generated-sources/r" "$T/generated-sources/ptr"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-sources/ptr"

res_args=(-S src/main/res)      # first -S wins: app resources override the libraries'
pkgs=(com.handmark.pulltorefresh.library)
for scope in compile test; do
  [ -d "$T/aar-files/$scope" ] || continue
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for aar in "$T/aar-files/$scope"/*.aar; do
    d=$T/aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    if [ "$scope" = compile ]; then
      if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
      if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

ptr=$T/aars/pulltorefresh
unzip -qo "$T"/aar-files/compile/com.github.chrisbanes.pulltorefresh.library-*.apklib -d "$ptr"
cp -r "$ptr/src/." "$T/generated-sources/ptr/"
rm -f "$T"/generated-sources/ptr/com/handmark/pulltorefresh/library/PullToRefreshWebView.java \
      "$T"/generated-sources/ptr/com/handmark/pulltorefresh/library/extras/PullToRefreshWebView2.java
res_args+=(-S "$ptr/res")

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"
echo "android-prep: $(ls "$T"/aar-files/*/*.aar | wc -l) AARs and the apklib unpacked, R for app + $(tr : "\n" <<<"$extra" | wc -l) library packages, $T/resources.ap_"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$app_pkg
PROPS
