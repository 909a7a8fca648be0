# Builds the app's resources with Debian's aapt: unpacks each AAR's classes into target/classes,
# writes R.java for the app and every AAR package, target/resources.ap_ and Robolectric's test_config.
set -e
cd target
mkdir -p classes generated-sources/r test-classes/com/android/tools
S=""; P="com.hyphenate.easeui"; A=""
for a in aar/*.aar; do mkdir -p ${a%.aar} && unzip -q -o $a -d ${a%.aar}; done
for d in aar/*/; do
  [ -f $d/classes.jar ] && { unzip -q -o $d/classes.jar -d classes -x 'META-INF/*' || [ $? = 11 ]; }
  for j in $d/libs/*.jar; do [ -f $j ] && { unzip -q -o $j -d classes -x 'META-INF/*' || [ $? = 11 ]; }; done
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
[ -d ../src/main/assets ] && A="-A ../src/main/assets"
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S $A -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ --extra-packages $P
cat > test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_custom_package=com.drabera.unicare
EOP
