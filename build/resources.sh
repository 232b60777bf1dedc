#!/usr/bin/env bash
# Makes the Android parts of the Maven build. Each AAR that the pom copied to target/aar is unpacked
# beside it, and the classes of its classes.jar go to target/classes, so that they are on the compile
# and test class paths. Debian's aapt2 compiles src/main/res and the AARs' res/, links them against
# Debian's framework-res.apk, and writes the R classes (the app's and one for each library package), the
# resources apk, and the test_config.properties through which Robolectric reads the apk, the manifest
# and the assets.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
out=$target/android
gen=$target/generated-sources/r
mkdir -p "$out/flat"
rm -rf "$gen" && mkdir -p "$gen"

inputs=()
packages=()
mkdir -p "$target/classes"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$out/flat/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$out/flat/$name.zip"
    inputs+=(-R "$out/flat/$name.zip")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

rm -f "$out/flat/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$out/flat/app.zip"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
# Debian's aapt2 predates the manifest's <queries>: it warns of it rather than failing.
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay --warn-manifest-validation \
  "${inputs[@]}" -R "$out/flat/app.zip" "${assets[@]}" \
  --java "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -o "$out/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPERTIES
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=tool.fitness.step.counter.pedometer
PROPERTIES
