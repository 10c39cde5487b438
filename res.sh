#!/bin/sh
# Run by Maven at generate-sources. For every AAR listed in target/aars.txt: classes.jar -> target/classes;
# res/ -> one aapt run together with src/main/res -> target/app.apk (read by Robolectric via
# test_config.properties) and R.java for the app and each library package, compiled into target/classes.
# target/classes and target/test-classes are wiped every build: javac inlines R ids, which shift.
set -e
cd "$(dirname "$0")"
rm -rf target/aar target/gen target/classes target/test-classes
mkdir -p target/aar target/gen target/classes
S="-S src/main/res" P=""
for f in $(tr : ' ' < target/aars.txt); do
  d=target/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d target/classes
  if [ -d "$d/res" ]; then
    S="$S -S $d/res" P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
# newer AARs use aapt2's <id name="x"/>, which aapt 1 rejects
find target/aar -path '*/res/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $S --extra-packages "${P#:}" -J target/gen -F target/app.apk
javac -nowarn -d target/classes $(find target/gen -name R.java)
