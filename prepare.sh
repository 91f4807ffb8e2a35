# Run by Maven before compiling: puts the support library's AAR classes on the class path
# and links the app's resources with theirs by Debian's aapt (R classes, resources.ap_ for Robolectric).
set -e
cd target
for a in aar/*.aar; do d=${a%.aar}; python3 -m zipfile -e $a $d; python3 -m zipfile -e $d/classes.jar classes; done
for a in test-aar/*.aar; do d=${a%.aar}; python3 -m zipfile -e $a $d; python3 -m zipfile -e $d/classes.jar test-classes; done
res= pkgs=
for d in aar/*/; do
  [ -d $d/res ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r --extra-packages ${pkgs#:} -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.torrenor.rahul.g_tracker\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
