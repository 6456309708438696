#!/usr/bin/env bash
# The resource step of the Maven build (exec-maven-plugin, phase initialize).
# 1. Unpacks every AAR that maven-dependency-plugin copied to target/aar-files: its classes
#    (classes.jar, libs/*.jar) go to target/classes, its res/ stays in target/aar/<name>/res.
# 2. Debian's aapt links src/main/res with every AAR's res/ against framework-res.apk and writes
#    R.java for com.welrovel.todolist, the resource package that Robolectric loads
#    (target/resources.ap_) and, for each library package, a small R that extends the app's R.
# 3. Tells Robolectric where the resource package and the manifest are (test_config.properties), as
#    the Android Gradle plugin does: with the manifest it registers the manifest's receivers.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "resources.sh: aapt is missing (apt-get install aapt android-framework-res)" >&2; exit 1; }

rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for f in "$T"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    d="$T/aar/$name"
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"
    done
    # aapt (v1) rewrites: <id name> items, format= on android: attrs in styleables, forward @id refs.
    if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
done

res_args=(-S src/main/res)
packages=()
for d in $(ls -d "$T"/aar/*/ | sort); do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${res_args[@]}" "${asset_args[@]}" -J "$T/generated-sources/r" --output-text-symbols "$T" \
    -F "$T/resources.ap_"

# The app's R: inner classes open, so that each library's R can extend them.
APP_R="$T/generated-sources/r/com/welrovel/todolist/R.java"
sed -i 's/public static final class /public static class /' "$APP_R"
inner=$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' "$APP_R")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$pkg" = com.welrovel.todolist ] && continue
    dir="$T/generated-sources/r/${pkg//.//}"
    mkdir -p "$dir"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for c in $inner; do
            echo "    public static class $c extends com.welrovel.todolist.R.$c { }"
        done
        echo "}"
    } > "$dir/R.java"
done

{
    echo "android_resource_apk=$(pwd)/$T/resources.ap_"
    echo "android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml"
} > "$T/test-classes/com/android/tools/test_config.properties"
