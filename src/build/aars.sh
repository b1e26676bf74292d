#!/bin/sh
# Maven resolves AARs but puts none on a class path. This unpacks each AAR that the dependency
# plugin listed: its classes go to target/classes (test AARs to target/test-aar-classes, which
# surefire adds), and its resources and manifest package go to aapt, which makes R and the
# resource APK for Robolectric.
set -e
T="$(pwd)/target"
rm -rf "$T/aars"
n=0
res=""
packages=""
unpack() { # $1: the list file, $2: where the classes go
    mkdir -p "$2"
    for aar in $({ tr ':' '\n' < "$1"; echo; }); do
        n=$((n + 1))
        d="$T/aars/$n"
        mkdir -p "$d"
        (cd "$d" && jar xf "$aar")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$2" && jar xf "$j")
        done
        if [ "$2" = "$T/classes" ]; then
            [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res="$res -S $d/res"
            p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
            packages="$packages${packages:+:}$p"
        fi
    done
}
unpack "$T/aars-main.txt" "$T/classes"
unpack "$T/aars-test.txt" "$T/test-aar-classes"
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -J "$T/generated-sources/r" -F "$T/resources.ap_"
