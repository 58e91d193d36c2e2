#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R.java and resources.ap_ with Debian's aapt.
# Called by Maven (pom.xml, generate-sources) with the project folder and the target folder.
set -e
base=$1
target=$2
res_args=()
packages=()

unpack() { # $1: folder of AARs, $2: folder their classes go to
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            (cd "$dir" && jar xf "$aar")
            for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -f "$lib" ] && (cd "$2" && jar xf "$lib")
            done
        fi
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    done
}

unpack "$target/aars" "$target/classes"
res_args_main=("${res_args[@]}")
extra=$(IFS=:; echo "${packages[*]}")
res_args=()
unpack "$target/test-aars" "$target/test-classes"
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args_main[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.vellero.airpurifier
PROPS
# The sources hold the app's Manifest class already.
rm -f "$target/generated-sources/r/com/vellero/airpurifier/Manifest.java"
