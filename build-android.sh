#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the aar libraries that maven-dependency-plugin copied
# to target/aar, puts their classes in target/classes, makes R and target/resources.ap_ with aapt,
# tells Robolectric where they are, and makes the config server stand-in's certificate.
set -e
cd "$(dirname "$0")"
t=target
res=()
pkgs=()
for aar in $t/aar/*/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $t/classes; fi
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        # aapt 10 reads no <id name=".."/> in values files
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf $t/generated-sources/aapt && mkdir -p $t/generated-sources/aapt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $t/generated-sources/aapt -F $t/resources.ap_
rm $t/generated-sources/aapt/com/obmelin/h5/R.java
mkdir -p $t/test-classes/com/android/tools
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties

if [ ! -f $t/trust.p12 ]; then
    keytool -genkeypair -keyalg RSA -alias server -dname CN=config.example -ext SAN=dns:config.example \
        -validity 30 -keystore $t/server.p12 -storepass changeit -noprompt
    keytool -exportcert -alias server -keystore $t/server.p12 -storepass changeit -file $t/server.crt
    keytool -importcert -alias server -file $t/server.crt -keystore $t/trust.p12 -storepass changeit -noprompt
fi
