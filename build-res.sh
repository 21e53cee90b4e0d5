#!/bin/sh
# Called by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin
# has copied every AAR dependency to target/aars/.
# 1. unzips each AAR into target/aar/<name>/ and its classes.jar (and libs/*.jar) into target/classes
# 2. runs aapt over the app's res + every AAR's res -> target/resources.ap_ and R.java for all packages
# 3. writes the Robolectric test_config.properties pointing at them
set -e
cd "$(dirname "$0")"
T=target
RES=""
PKGS=""
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)/"
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  if [ -d "${d}res" ]; then
    # aapt (v1) does not know aapt2's <id name="x"/> shorthand
    find "${d}res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    RES="$RES -S ${d}res"
  fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n 1)"
  for j in "${d}classes.jar" "${d}"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.nerenaapps.purchasehelper
EOF
