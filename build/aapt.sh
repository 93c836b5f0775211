#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path
# (test-only ones on the test class path) and has Debian's aapt make R and resources.ap_.
set -e
cd target
for kind in main test; do
    classes=classes; [ $kind = test ] && classes=test-classes
    for aar in aar/$kind/*.aar; do
        [ -e "$aar" ] || continue
        unzip -qo "$aar" -d "${aar%.aar}"
        if [ -f "${aar%.aar}/classes.jar" ]; then unzip -qo "${aar%.aar}/classes.jar" -d $classes; fi
    done
done
res=(); packages=()
for dir in aar/main/*/; do
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects <id name="x"/> in values.
        find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets -J generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F resources.ap_
