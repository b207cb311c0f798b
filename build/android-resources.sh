#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven lists the AARs (it puts none on a class path); this
# unpacks their classes next to the app's, and aapt makes the R classes and the resources APK
# that Robolectric reads (named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
res=(-S src/main/res)
pkgs=com.androidadvance.androidsurvey

unpack() { # $1: the file that lists the AARs, $2: the folder their classes go to
    local IFS=:
    for aar in $(cat "$1"); do
        local d=$t/aars/$(basename "$aar" .aar)
        if [ ! -d "$d" ]; then
            mkdir -p "$d" "$2"
            unzip -qo "$aar" -d "$d"
            for jar in "$d"/classes.jar "$d"/libs/*.jar; do
                if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
            done
            # aapt 10 takes ids only as <item type="id">.
            if [ -f "$d/res/values/values.xml" ]; then
                sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
            fi
        fi
        if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
        pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    done
}
unpack "$t/aars-main.txt" "$t/classes"
unpack "$t/aars-test.txt" "$t/test-classes"

mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$pkgs" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zallebex.onderzoek
PROPS
