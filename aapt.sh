#!/bin/sh
# Unpack the AARs that Maven resolved, put their classes on the class path
# (target/classes) and compile all resources with Debian's aapt (v1).
# Called by exec-maven-plugin from the project directory.
set -eu
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer
GEN=$T/generated-sources/aapt
mkdir -p $T/aar $T/classes "$GEN"

RES_ARGS=""
PKGS=""
for aar in $(tr ':' ' ' < $T/aar.classpath); do
  name=$(basename "$aar" .aar)
  d=$T/aar/$name
  if [ ! -f "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null
    done
    # aapt v1 does not know the <id> tag, nor a format on an android: attribute (aapt2 syntax)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"/<attr name="\1"/g' \
      -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' \
      {} + 2>/dev/null || true
    # aapt v1 wants an id created (@+id) at its first use: aapt2 allows forward references
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} + 2>/dev/null || true
    touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS="$RES_ARGS -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="${PKGS:+$PKGS:}$pkg" ;; esac
  fi
done

rm -rf "$GEN"; mkdir -p "$GEN"
# -S: the first match (left to right) wins: app first, then the libraries in class-path order
aapt package -f -m --auto-add-overlay --max-res-version 30 \
  -M src/main/AndroidManifest.xml \
  -S src/main/res $RES_ARGS \
  -I $FRAMEWORK \
  -J "$GEN" --extra-packages "$PKGS" \
  -F $T/resources.ap_

# The app's own R is committed (src/main/java/<app package>/R.java) and names far more resources
# than the app ships: every resource that aapt gives the app must carry the committed id (pinned in
# res/values/public.xml). Then aapt's copy is dropped so that only the committed one is compiled.
APP_R=$GEN/$(echo $APP_PKG | tr . /)/R.java
# class.name=decimal id, from either "public static final int x=0x7f..;" or "public static int x = 2130..;"
ids() { perl -ne 'if (/static final class (\w+)/) { $c = $1 } if (/public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);/) { ($n, $v) = ($1, $2); $v = hex($v) if $v =~ /^0x/; print "$c.$n=$v\n" }' "$1" | LC_ALL=C sort -t= -k1,1; }
ids "$APP_R" > $T/R.generated.txt
ids src/main/java/$(echo $APP_PKG | tr . /)/R.java > $T/R.committed.txt
# names both sides hold, with differing ids
LC_ALL=C join -t= "$T/R.committed.txt" "$T/R.generated.txt" | awk -F= '$2 != $3' > $T/R.differs.txt
if [ -s $T/R.differs.txt ]; then
  echo "aapt.sh: these resources get other ids than the committed R.java gives (name=committed=aapt):" >&2
  cat $T/R.differs.txt >&2
  exit 1
fi
mv "$APP_R" $T/R.generated.java
