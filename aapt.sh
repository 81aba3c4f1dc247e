#!/usr/bin/env bash
# Unpacks the AARs that the build copied to target/aar: their classes go to target/classes, their
# resources are linked with the app's by Debian's aapt into R classes and target/res.apk, which
# Robolectric finds through test_config.properties.
set -e
cd target
S=
for a in $(find aar -name '*.aar'); do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d classes; done
  [ -d $d/res ] && S="$S -S $d/res"
done
mkdir -p gen test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $S -J gen -F res.apk \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=videoplayer.tophd.bestplayer.hqvideoplayer\n' \
  $PWD/../src/main/AndroidManifest.xml $PWD/res.apk > test-classes/com/android/tools/test_config.properties
