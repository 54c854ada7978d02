#!/bin/sh
# Unpacks each AAR (its classes.jar goes into target/classes) and runs aapt over the app's res and every
# AAR's res: R.java for the app and for each AAR's package, and target/resources.ap_ for Robolectric.
set -e
mkdir -p "$1"; target=$(cd "$1" && pwd); framework=$2
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-unpacked"
res="-S src/main/res"; pkgs=""
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aar-unpacked/$name"
  if [ ! -f "$dir/.done" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$target/classes" && unzip -q -o "$jar" 2>/dev/null) || true; fi
    done
    touch "$dir/.done"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ] && res="$res -S $dir/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs="$pkgs${pkgs:+:}$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "com.evvitor.baselibrary:com.inqbarna.tablefixheaders:$pkgs"
