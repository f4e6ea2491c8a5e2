#!/bin/sh
# Unpacks the AARs, puts their classes on the class path and makes R.java and target/resources.ap_
# with Debian's aapt from the app's res/ and the AARs' resources.
set -e
T=target; SRC=$T/generated-sources/aapt; mkdir -p "$SRC" $T/classes $T/test-classes
RES=""; PKGS=""
for a in $T/aar/*.aar; do
  d="${a%.aar}"; rm -rf "$d"; unzip -qo "$a" -d "$d"
  unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
for a in $T/aar-test/*.aar; do [ -f "$a" ] || continue
  unzip -p "$a" classes.jar > "${a%.aar}.jar"; unzip -qo "${a%.aar}.jar" -d $T/test-classes; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(echo $PKGS | tr ' ' '\n' | sort -u | paste -sd: -)" \
  -J "$SRC" -F $T/resources.ap_
