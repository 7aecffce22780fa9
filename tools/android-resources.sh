#!/bin/bash
# The Android part of the Maven build, run in generate-sources after the AARs are copied into
# target/aars: unpacks them, puts each AAR's classes on the class path (androidx.test's monitor
# and espresso's idling resource, which only Robolectric brings, on the test class path), links
# the app's resources with the AARs' through Debian's aapt into R.java and one resource package,
# and tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
packages=()
for file in "$t"/aars/*.aar; do
    aar="${file%.aar}"
    if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
        rm -rf "$aar"
        unzip -qo "$file" -d "$aar"
    fi
    out="$t/classes"
    case "$aar" in */androidx.test.*) out="$t/test-classes" ;; esac
    if [ -f "$aar/classes.jar" ]; then
        unzip -qo "$aar/classes.jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? = 11 ]
    fi
    if [ -d "$aar/res" ]; then
        res+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.evralia.walletplay
PROPERTIES
