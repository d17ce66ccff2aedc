#!/bin/bash
# Build step run by Maven before compiling: unpacks the AAR dependencies' classes onto the class
# paths and links src/main/res with aapt into R classes and target/resources.ap_.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r
res=()
for kind in aar aar-test; do
    dest=$t/classes
    [ $kind = aar-test ] && dest=$t/test-classes
    for a in $t/$kind/*.aar; do
        [ -e "$a" ] || continue
        d=$t/aar-x/$(basename "$a" .aar)
        unzip -qo "$a" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $dest -x 'META-INF/*'
        if [ $kind = aar ] && [ -d "$d/res" ]; then
            # Debian's aapt 1 rejects <id name="..."/> in values files.
            find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
            res+=(-S "$d/res")
        fi
    done
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -F $t/resources.ap_ \
    --extra-packages androidx.fragment:androidx.activity:androidx.core:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
