#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the class paths and makes R and
# target/resources.ap_ with Debian's aapt from the app's and the AARs' resources.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
res=() packages=com.facebook.android
for aar in target/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=target/aar/$name
  out=target/test-classes
  [ -e "target/aars/main/$name.aar" ] && out=target/classes
  rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  [ "$out" = target/classes ] || continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -J target/generated-sources/r -F target/resources.ap_
