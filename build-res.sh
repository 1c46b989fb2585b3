#!/usr/bin/env bash
# Unpacks the classes of every AAR in target/aars into target/classes and links the app's resources
# with every AAR's resources through Debian's aapt, writing R classes and target/resources.ap_.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=com.pelmeria.camera
for aar in $T/aars/*.aar; do
  d=$T/aars/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # The old support library (24.2.0, for uCrop's screen) declares attributes that androidx declares
    # in other formats: its R classes are made from androidx's resources of the same names.
    [[ $aar == *-24.2.0.aar ]] || res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.valbevo.inchphoto \
  --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/resources.ap_
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
