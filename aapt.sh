#!/usr/bin/env bash
# Puts each AAR's classes on the class path and makes R for the app and every AAR package with aapt.
set -e
cd "$(dirname "$0")"
out=$PWD/target; res=()
# R for the module packages whose R the code imports, beside the manifest package com.zaltavia.core.main
pkgs=(com.zaltavia.module_bells com.zaltavia.module_caipu com.zaltavia.module_video com.zaltavia.module_sleep com.zaltavia.module_e_commerce com.zaltavia.game_turntable)
mkdir -p $out/classes $out/test-classes $out/generated-sources/r
for a in $out/test-aar/*.aar; do
  d=$out/aar/$(basename "${a%.aar}"); rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
  if [ -f "$out/aar/$(basename "$a")" ]; then dest=$out/classes; else dest=$out/test-classes; fi
  [ -f "$d/classes.jar" ] && (cd "$dest" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
  [ "$dest" = "$out/classes" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); pkgs+=("$p"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $out/generated-sources/r -F $out/resources.ap_ --min-sdk-version 21 --target-sdk-version 29
mkdir -p $out/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$out/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $out/classes/com/android/tools/test_config.properties
