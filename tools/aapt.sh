#!/usr/bin/env bash
# BUILD.md steps 4-6: unpack the AARs, put their classes beside the app's, make R and the resource table
# with Debian's aapt, and tell Robolectric where they are.
set -euo pipefail
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() packages=()
for aar in "$T"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.ap_"
# R is compiled here, not as a source root: kotlinc mistakes the libraries' R packages for their class packages.
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 javac -nowarn --release 17 -d "$T/classes"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.brirato.wn
PROPS
