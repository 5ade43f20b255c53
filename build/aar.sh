#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars and links all resources
# with Debian's aapt: R.java into target/generated-sources/r, the resources into target/resources.ap_.
# Usage: aar.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1; framework=$2; base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-libs" "$target/generated-sources/r"
res=(-S "$base/src/main/res"); packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    case $(basename "$aar") in
        androidx.test*) classes="$target/test-libs" ;;   # Robolectric's test AARs
        *) classes="$target/classes" ;;
    esac
    [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$classes"; rm -rf "$classes/META-INF"; }
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res[@]}" ${extra:+--extra-packages "$extra"} -J "$target/generated-sources/r" -F "$target/resources.ap_"
