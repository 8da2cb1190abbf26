#!/bin/bash
# Resource step of the Maven build (generate-sources): unpacks the AARs that the dependency plugin
# copied, puts their classes into target/classes, makes R.java for com.lordeno and every library
# package and the resource table with Debian's aapt, and writes Robolectric's test_config.properties onto the test classpath.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    values="$dir/res/values/values.xml"
    if [ -f "$values" ]; then
      # aapt2-only forms that Debian's aapt rejects.
      sed -i -E 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' "$values"
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --rename-manifest-package com.lordeno_27 --extra-packages "$extra"
# Robolectric reads the manifest as text: give it the application id that aapt set.
sed 's/package="com.lordeno"/package="com.lordeno_27"/' src/main/AndroidManifest.xml > "$target/AndroidManifest.xml"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/$target/AndroidManifest.xml
android_custom_package=com.lordeno
PROPS
