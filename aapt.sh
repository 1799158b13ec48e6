#!/bin/sh
# Run by the build (generate-sources): unpacks the AARs that Maven copied to target/aars, the
# compile ones into target/classes and the test ones into target/test-classes, then makes R and
# target/resources.ap_ with Debian's aapt from the app's res and appcompat's.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes test-classes generated-sources/r aar-tmp
for scope in compile test; do
    to=classes
    [ "$scope" = test ] && to=test-classes
    for aar in aars/$scope/*.aar; do
        [ -f "$aar" ] || continue
        rm -rf aar-tmp/jar && unzip -qo "$aar" classes.jar -d aar-tmp/jar
        unzip -qo aar-tmp/jar/classes.jar -d $to
    done
done
rm -rf aar-tmp/appcompat && unzip -qo aars/compile/appcompat-v7-*.aar 'res/*' -d aar-tmp/appcompat
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.appcompat \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res -S aar-tmp/appcompat/res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
