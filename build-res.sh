#!/usr/bin/env bash
# Android resource step, run by exec-maven-plugin in generate-sources after
# maven-dependency-plugin:copy-dependencies copied the aars to target/aar-files/{main,test}.
#  1. unpacks the aars into target/aars/<artifactId>/ and patches aapt2-only syntax in their res/
#  2. extracts every classes.jar (+ libs/*.jar) into target/classes (test-only aars: target/test-classes)
#  3. aapt package: src/main/res + all aar res/ -> target/resources.ap_ + R.java for the library
#     packages whose R classes are referenced by aar bytecode (-> target/generated-sources/r)
#  4. checks the committed com/ba/filepicker/R.java against aapt's result, then drops aapt's copy
#  5. writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
BASE="$(cd "$(dirname "$0")" && pwd)"
T="$BASE/target"
AAPT="${AAPT:-aapt}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
JAR="${JAVA_HOME:+$JAVA_HOME/bin/}jar"
# unzip is ~10x faster than one "jar xf" JVM per archive; fall back to the JDK's jar tool
if command -v unzip >/dev/null; then xf() { unzip -qo "$1"; }; else xf() { "$JAR" xf "$1"; }; fi
APP_PKG=com.ba.filepicker
MANIFEST="$BASE/src/main/AndroidManifest.xml"
command -v "$AAPT" >/dev/null || { echo "aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES" >&2; exit 1; }

# ---- 1. unpack
unpack() { # $1 = dir with *.aar, $2 = dir to unpack into, $3 = dir of aars to skip
  rm -rf "$2"; mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    [ -n "${3:-}" ] && [ -f "$3/$(basename "$a")" ] && continue   # already on the main classpath
    n=$(basename "$a" .aar); n=${n%-[0-9]*}                 # strip -version
    mkdir -p "$2/$n" && (cd "$2/$n" && xf "$a")
  done
}
unpack "$T/aar-files/main" "$T/aars"
unpack "$T/aar-files/test" "$T/aars-test" "$T/aar-files/main"

# aapt 1 rejects some aapt2-era syntax found in the aars:
#   <id name="x"/>                               -> <item type="id" name="x"/>
#   <attr format="float" name="android:alpha"/>  -> <attr name="android:alpha"/>  (format on a framework attr)
#   "@id/x" forward references in layouts        -> "@+id/x"
for f in "$T"/aars/*/res/*/*.xml; do
  case "$f" in
    */res/values*) perl -0pi -e 's{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
                                 s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
                                 s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g' "$f" ;;
    *) perl -pi -e 's{"\@id/}{"\@+id/}g' "$f" ;;
  esac
done

# ---- 2. classes
extract() { # $1 = unpacked aars dir, $2 = destination classes dir
  mkdir -p "$2"
  for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && xf "$j")
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
extract "$T/aars" "$T/classes"
extract "$T/aars-test" "$T/test-classes"

# ---- 3. aapt. First -S wins in aapt 1: app res, then material/appcompat, then the others.
RES=(-S "$BASE/src/main/res")
for d in "$T/aars/material" "$T/aars/appcompat" "$T/aars/appcompat-resources" "$T"/aars/*; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  case " ${RES[*]} " in *" $d/res "*) continue;; esac
  RES+=(-S "$d/res")
done
# R classes actually referenced by library bytecode (e.g. com/google/android/material/R$attr)
PKGS=$(grep -rhoa --include='*.class' --exclude='R.class' --exclude='R$*.class' -E '[a-z][a-z0-9_]*(/[a-z0-9_]+)+/R\$[a-z]+' "$T/classes" \
       | sed 's#/R\$.*##; s#/#.#g' | grep -v "^$APP_PKG\$" | sort -u | paste -sd: -)

GEN="$T/aapt-gen"
rm -rf "$GEN" "$T/generated-sources/r"; mkdir -p "$GEN" "$T/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${RES[@]}" \
  --min-sdk-version 21 --target-sdk-version 34 \
  --extra-packages "$PKGS" -J "$GEN" -F "$T/resources.ap_"

# ---- 4. committed app R must match the resource table (ids pinned by res/values/public.xml):
#         every name that both hold has the same value; R entries without a resource are unused
APP_R="$GEN/${APP_PKG//.//}/R.java"
awk -v committed="$BASE/src/main/java/${APP_PKG//.//}/R.java" '
  function scan(file, arr,   line, cls, m, kv) {
    while ((getline line < file) > 0) {
      if (match(line, /class [A-Za-z_0-9]+ *\{/)) { cls = substr(line, RSTART + 6, RLENGTH - 6); sub(/ *\{$/, "", cls) }
      if (match(line, /int [A-Za-z_0-9]+ *= *0x[0-9a-fA-F]+ *;/)) {
        m = substr(line, RSTART + 4, RLENGTH - 5); gsub(/ /, "", m); split(m, kv, "="); arr[cls "." kv[1]] = tolower(kv[2]) }
    }
  }
  BEGIN { scan(committed, c); scan(ARGV[1], g); bad = 0; n = 0
    for (k in c) if (k in g) { n++; if (c[k] != g[k]) { print "R mismatch: R." k " is " c[k] " in R.java but " g[k] " in resources.ap_ (pin it in res/values/public.xml)" > "/dev/stderr"; bad = 1 } }
    if (!bad) print "committed R.java: " n " values match resources.ap_"; exit bad }' "$APP_R"
rm -rf "$GEN/${APP_PKG//.//}"
cp -r "$GEN"/. "$T/generated-sources/r/"

# ---- 5. Robolectric binary-resources config
CFG="$T/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$CFG"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MANIFEST" "$T/resources.ap_" "$APP_PKG" > "$CFG/test_config.properties"
echo "aapt: $(( ${#RES[@]} / 2 )) res dirs, R for ${PKGS//:/ } -> $T/resources.ap_"
