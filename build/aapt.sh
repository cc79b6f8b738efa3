#!/bin/bash
# Turns the AARs that Maven copied into classes and resources, then runs Debian's aapt over the
# app's and the AARs' resources: R.java, BuildConfig.java, the resource package and Robolectric's
# test_config.properties. Called by the pom in generate-sources; $1 is the project folder, $2 the
# BuildConfig time (yyyyMMdd).
set -e
cd "$1"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=() PKGS=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
    RES+=(-S "$d/res")
  fi
  PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I $FRAMEWORK -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$EXTRA"
mkdir -p $T/generated-sources/r/com/rallalio/avatar
cat > $T/generated-sources/r/com/rallalio/avatar/BuildConfig.java <<JAVA
package com.rallalio.avatar;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.rallalio.avatar";
    /** Until this yyyyMMdd day the channel rules of BuildConfigUtils apply. */
    public static final int time = $2;
}
JAVA
P=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_merged_assets=$P/src/main/assets
android_resource_apk=$P/$T/app.ap_
android_custom_package=com.rallalio.avatar
PROPS
