#!/bin/sh
# Runs aapt over the app's resources and those of the AARs: R sources for every package, and target/resources.ap_
# with the app's assets (src/main/assets, and pdf.js that Maven unpacked into target/assets).
set -e
AARS=../android-libs/target/aars
mkdir -p target/generated-sources/r target/assets
cp -R ../src/main/assets/. target/assets/
S=""; P=""
for d in $AARS/*/; do
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ -A target/assets \
  --extra-packages "com.landemex.aihotellib:app.res:app.main.res:app.base.res:app.core.res$P"
