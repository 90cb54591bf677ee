#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resources apk with Debian's aapt.
# Usage: tools/android-resources.sh BUILD_DIR   (run by Maven in generate-sources)
set -euo pipefail
B=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$B/classes" "$B/test-aar-classes" "$B/aar" "$B/generated-sources/r" "$B/assets"

res_dirs=()
packages=(io.rong.imkit)
for aar in "$B"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$B/aar/$name"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        case "$name" in
            androidx.test*) out="$B/test-aar-classes" ;;
            *) out="$B/classes" ;;
        esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || true
        done
        touch "$dir/.done"
    fi
    # androidx pieces serve utilcode's classes only; their res clash with the support library's
    case "$name" in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        packages+=("$pkg")
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$B/assets/"
done
[ -d "$ROOT/src/main/assets" ] && cp -r "$ROOT/src/main/assets/." "$B/assets/"

extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$B/generated-sources/r" && mkdir -p "$B/generated-sources/r"
stub_res=()
[ -d "$ROOT/stubs/res" ] && stub_res=(-S "$ROOT/stubs/res")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$ROOT/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$ROOT/src/main/res" "${stub_res[@]}" "${res_dirs[@]}" \
    -A "$B/assets" \
    --extra-packages "$extra" \
    -J "$B/generated-sources/r" -F "$B/resources.ap_"
# the source tree holds cn.quataren.npc.Manifest with the app's permissions: build that copy only
rm -f "$B/generated-sources/r/cn/quataren/npc/Manifest.java"
