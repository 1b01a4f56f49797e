#!/bin/bash
# Called by Maven (generate-sources): unpacks the AARs, makes the bundled database from its SQL,
# runs Debian's aapt once over the app's and the libraries' resources (R classes and the resource
# apk Robolectric reads) and puts the AARs' classes on the class paths.
set -euo pipefail
target="$1"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$target/aar" "$target/generated-sources/r" "$target/aapt" "$target/assets"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/aapt" "$target/assets" \
    "$target/classes" "$target/test-classes"

python3 -c 'import sqlite3, sys
db = sqlite3.connect(sys.argv[2]); db.executescript(open(sys.argv[1]).read()); db.commit()' \
    src/main/db/DataOLDB.sql "$target/assets/DataOLDB.db"

res_args=()
packages=()
for kind in main test; do
    for aar in "$target/aar-files/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/$kind/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        into="$target/classes"
        [ "$kind" = test ] && into="$target/test-classes"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$into" && jar xf "$jar")
        done
        rm -rf "$into/META-INF"
        if [ "$kind" = main ] && [ -d "$dir/res" ]; then
            res_args+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
            fi
        fi
    done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" -A "$target/assets" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/aapt/resources.ap_"
