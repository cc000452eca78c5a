#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class paths, res for aapt), rewrites the
# SmartRefreshLayout jars' android.support names to androidx, and links every resource folder
# with Debian's aapt into R sources and the resource apk that Robolectric reads.
# Arguments: the work folder (target/android), target/classes, target/test-classes.
set -euo pipefail
out=$1 classes=$2 testclasses=$3
base=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$out/aar" "$out/r" "$out/assets"
mkdir -p "$out/aar" "$out/r" "$out/assets" "$classes" "$testclasses"

unpack() { # aar file, folder its classes go to
    local d="$out/aar/$(basename "$1" .aar)"
    mkdir -p "$d"
    unzip -qo "$1" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    case "$d" in *refresh-*)
        java -cp "$(ls "$out"/tools/*.jar | paste -sd:)" org.pantsbuild.jarjar.Main process \
            "$base/build/support-to-androidx.rules" "$d/classes.jar" "$d/classes-androidx.jar"
        mv "$d/classes-androidx.jar" "$d/classes.jar";;
    esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x "META-INF/*" -d "$2" 2>/dev/null
    done
    if [ -d "$d/res" ]; then # what aapt v1 refuses in newer AAR resources
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
}
for aar in "$out"/aars/*.aar; do unpack "$aar" "$classes"; done
for aar in "$out"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$testclasses"; done
for jar in "$out"/amap/*.jar; do unzip -qo "$jar" 'assets/*' -d "$out" 2>/dev/null || true; done

packages=com.haibin.calendarview
args=()
for d in "$out"/aar/*; do
    [ -d "$d/res" ] && args+=(-S "$d/res")
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && [ -d "$d/res" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" -S "$base/stubs/res" "${args[@]}" -A "$out/assets" \
    --extra-packages "$packages" -J "$out/r" -F "$out/app-res.apk"
