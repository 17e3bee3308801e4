#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes on the class path (the app's into target/classes, the tests' own
# into target/test-classes), compiles the app's and the libraries' resources with Debian's aapt into
# R classes and a resource package, and writes Robolectric's test_config.properties.
set -eu
cd "$(dirname "$0")/.."
target=target
aar=$target/aar
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen" "$aar/unpacked" "$target/assets"

extract_classes() { # $1 unpacked AAR, $2 class folder
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x 'META-INF/*' -d "$2"
  done
}

res_args=()
packages=()
for file in "$aar"/all/*.aar; do
  name=$(basename "$file" .aar)
  dir=$aar/unpacked/$name
  classes=$target/test-classes
  [ -f "$aar/main/$name.aar" ] && classes=$target/classes
  if [ ! -d "$dir" ]; then
    unzip -qo "$file" -d "$dir"
    # aapt1 reads neither aapt2's <id> element, a redefined framework attribute's format, nor an
    # @id used in a layout before its @+id: mend the unpacked copies.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E \
        -e 's#"@id/#"@+id/#g' {} +
    fi
    extract_classes "$dir" "$classes"
  fi
  if [ "$classes" = "$target/classes" ]; then
    if [ -d "$dir/res" ]; then
      res_args+=(-S "$dir/res")
    fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
    [ -n "$package" ] && packages+=("$package")
  fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.vw.biodata' | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" \
  -J "$gen" --extra-packages "$extra" -F "$target/biodata.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/biodata.ap_
android_merged_assets=$PWD/$target/assets
android_custom_package=com.vw.biodata
PROPS
