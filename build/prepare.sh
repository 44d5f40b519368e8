#!/usr/bin/env bash
# Build step run by Maven (initialize): puts the unpacked AARs' classes on the class path, makes
# their resources readable by Debian's aapt, and links R and the resource apk for the app.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/res-aars $T/test-classes/com/android/tools
FW=/usr/share/android-framework-res/framework-res.apk
[ -f $T/fw-attrs.txt ] || aapt dump resources $FW | grep -oE ' android:attr/\w+' | sed 's# android:attr/##' | sort -u > $T/fw-attrs.txt
pkgs="com.domainname.app:com.domainname.ajvCPO3:com.yalantis.ucrop"
resargs=()
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aars/$n
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    # SmartRefreshLayout's kernel on Maven Central is built on the old support library
    [ "$n" = refresh-layout-kernel ] && java -cp "$ASM" build/Jetify.java "$d/classes.jar"
  fi
  if [ -f "$d/classes.jar" ] && [ ! -f "$T/res-aars/$n.unzipped" ]; then
    unzip -qo "$d/classes.jar" -d $T/classes && touch "$T/res-aars/$n.unzipped"
  fi
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    r=$T/res-aars/$n
    if [ ! -d "$r" ]; then
      cp -r "$d/res" "$r"
      python3 build/aarres.py "$r" $T/fw-attrs.txt
    fi
    resargs+=(-S "$r")
  fi
done
ASSETS=$T/assets
mkdir -p $ASSETS
cp src/main/assets/* $ASSETS/
# the dictionary's bundled database and entry pages, built from their sources in src/main/dict
python3 -c 'import sqlite3,zipfile,os,sys;d="src/main/dict";a=sys.argv[1];os.path.exists(a+"/dictx.db") and os.remove(a+"/dictx.db");c=sqlite3.connect(a+"/dictx.db");c.executescript(open(d+"/dictx.sql").read());c.close();z=zipfile.ZipFile(a+"/abs.zip","w");[z.write(os.path.join(d,"abs",f),"abs/"+f) for f in sorted(os.listdir(d+"/abs"))];z.close()' $ASSETS
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" -A $ASSETS \
  -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$pkgs"
# Debian's framework has no android:lStar (API 31); the libraries' code reads
# ColorStateListItem_android_lStar, so it gets the index of their own lStar attribute
find $T/generated-sources/r -name R.java -exec sed -i 's/^\( *public static final int ColorStateListItem_\)lStar = \([0-9]*\);/&\n\1android_lStar = \2;/' {} +
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$ASSETS
android_custom_package=com.domainname.portal
P
