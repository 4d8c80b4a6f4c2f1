# Unpacks each AAR, puts its classes in target/classes, makes R and target/resources.ap_ with
# aapt, and tells Robolectric where the manifest and resources are.
set -e
cd "$(dirname "$0")"
res=() packages=
for file in target/aar/*.aar; do
  aar=${file%.aar} manifest=${file%.aar}/AndroidManifest.xml
  unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d target/classes
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest")
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  "${res[@]}" --auto-add-overlay --extra-packages "${packages#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=ralvonix.gardenechomirrior
END
