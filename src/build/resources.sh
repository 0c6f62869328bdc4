#!/bin/sh
# Explodes the AARs that Maven copied to target/aars, puts their classes where javac and surefire
# look, and runs Debian's aapt over the app's resources and theirs: R classes and target/resources.ap_.
set -e
framework="$1"
root=$(pwd)
target="$root/target"
work="$target/aars/exploded"
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
resources=""
packages=""
for scope in main test; do
    if [ "$scope" = main ]; then classes="$target/classes"; else classes="$target/test-classes"; fi
    for aar in "$target/aars/$scope"/*.aar; do
        [ -f "$aar" ] || continue
        dir="$work/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for lib in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$lib" ] && (cd "$classes" && jar xf "$lib")
        done
        rm -rf "$classes/META-INF"
        [ "$scope" = main ] || continue
        if [ -d "$dir/res" ]; then
            # aapt v1 rejects three forms that these AARs use
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
            resources="$resources -S $dir/res"
        fi
        if [ -s "$dir/R.txt" ]; then
            package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            packages="$packages${packages:+:}$package"
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $resources \
    -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"
