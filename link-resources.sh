#!/usr/bin/env bash
# Called by the build from target/ with the project folder as $1: puts each AAR's classes on the
# class path, links the app's and the AARs' resources with aapt into R and app.apk, and tells
# Robolectric where they are.
set -e
base=$1
rm -rf aar-x gen-r
mkdir -p aar-x classes gen-r test-classes/com/android/tools
res=(-S "$base/src/main/res")
pkgs=()
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  # A library whose bytecode reads its own R has entries in R.txt, though its res may be empty.
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen-r -F app.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=game.lock.ets.hide\n' \
  "$PWD/app.apk" "$base/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
