#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see ../shared/DESIGN.md):
#  1. unpacks each AAR's classes.jar into target/classes,
#  2. unpacks each AAR's res/ and manifest into target/aarres/<name>/, made readable for Debian's aapt,
#  3. runs aapt over src/main/res and the AARs' res to make the R classes and target/resources.ap_.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
classes="$target/classes"
mkdir -p "$classes" "$target/aarres" "$target/generated-sources/r"

# The app's own R packages: the main package and the modules it was once split into.
packages="com.lanrazo.new_pedicure.comm:com.lanrazo.new_pedicure.login:com.lanrazo.new_pedicure.check"
packages="$packages:com.lanrazo.new_pedicure.chat:com.lanrazo.new_pedicure.dongtai:com.lanrazo.new_pedicure.live"
packages="$packages:com.lanrazo.new_pedicure.yisheng:com.lanrazo.new_pedicure.webview:com.lanrazo.new_pedicure.wxzfb"
# The IM kit stand-in (stubs/io/rong/imkit) and the project's files in its package name its R.
packages="$packages:io.rong.imkit"
resdirs=()

shopt -s nullglob
for aar in "$target"/aar/*.aar; do
    name="$(basename "$aar" .aar)"
    out="$target/aarres/$name"
    stamp="$out/.done"
    if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ]; then
        rm -rf "$out"; mkdir -p "$out"
        tmp="$(mktemp)"
        if unzip -p "$aar" classes.jar > "$tmp" 2>/dev/null && [ -s "$tmp" ]; then
            unzip -qo "$tmp" -x 'META-INF/*' -d "$classes"
        fi
        rm -f "$tmp"
        for jar in $(unzip -Z1 "$aar" 'libs/*.jar' 2>/dev/null || true); do
            tmp="$(mktemp)"; unzip -p "$aar" "$jar" > "$tmp"; unzip -qo "$tmp" -x 'META-INF/*' -d "$classes"; rm -f "$tmp"
        done
        unzip -qo "$aar" AndroidManifest.xml -d "$out" 2>/dev/null || true
        if unzip -Z1 "$aar" 'res/*' >/dev/null 2>&1; then
            unzip -qo "$aar" 'res/*' -d "$out"
            find "$out/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e '/android:lStar/d'
        fi
        touch "$stamp"
    fi
    if [ -f "$out/AndroidManifest.xml" ]; then
        pkg="$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$out/AndroidManifest.xml" | head -1)"
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
    [ -d "$out/res" ] && resdirs+=(-S "$out/res")
done

# This aapt refuses asset names that are not ASCII (the check screen's animations): it packs the
# others, and those are added to the package under assets/ afterwards with jar.
rm -rf "$target/assets-ascii" "$target/assets-utf8"; mkdir -p "$target/assets-ascii" "$target/assets-utf8/assets"
for f in "$base"/src/main/assets/*; do
    if LC_ALL=C grep -q '[^ -~]' <<< "${f##*/}"; then cp "$f" "$target/assets-utf8/assets/"; else cp -r "$f" "$target/assets-ascii/"; fi
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${resdirs[@]}" \
    -A "$target/assets-ascii" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    --extra-packages "$packages" \
    -F "$target/resources.ap_"
[ -z "$(ls "$target/assets-utf8/assets")" ] || jar uMf "$target/resources.ap_" -C "$target/assets-utf8" assets
