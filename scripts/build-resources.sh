#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AndroidX AARs that Maven copied into target/aar-main
# (onto the main class path) and target/aar-test (test-only ones, onto the test class path), links
# src/main/res with the libraries' resources by Debian's aapt2 into target/app.ap_ and the R classes,
# and tells Robolectric where the manifest, resources and assets are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar-x" "$t/flat" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/flat" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
links=()
packages=()
for aar in "$t"/aar-main/*.aar "$t"/aar-test/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$t/classes
  if [[ $aar == */aar-test/* ]]; then
    [[ -f $t/aar-main/$name.aar ]] && continue
    dest=$t/test-classes
  fi
  x=$t/aar-x/$name
  unzip -qo "$aar" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$dest"
  done
  rm -rf "$dest/META-INF"
  [[ $dest == "$t/classes" ]] || continue
  if [[ -d $x/res && -n $(ls -A "$x/res") ]]; then
    aapt2 compile --dir "$x/res" -o "$t/flat/$name.zip"
    links+=(-R "$t/flat/$name.zip")
  fi
  if [[ -s $x/R.txt ]]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt2 compile --dir src/main/res -o "$t/flat/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  "${links[@]}" -R "$t/flat/app.zip" --auto-add-overlay -A src/main/assets \
  --java "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -o "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=net.dravonia.app
PROPS
