#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after dependency:build-classpath
# wrote target/aar-main.txt and target/aar-test.txt (the AAR files, in resolution order).
# Makes the AARs usable without the Android Gradle plugin or an Android SDK:
#   1. unzips every listed AAR into target/aar/{main,test}/NNN-name/;
#   2. unzips each AAR's classes.jar and libs/*.jar into target/classes (main AARs) or
#      target/test-classes (test-only AARs, e.g. Robolectric's androidx.test:monitor), which
#      are on javac's and surefire's class paths;
#   3. runs Debian's aapt (v1) once over src/main/res (first = wins) and every AAR's res/,
#      with -I framework-res.apk, writing target/resources.ap_ (the resource apk Robolectric
#      loads) and R.java with one set of ids for the app package, every AAR's package (from
#      its AndroidManifest.xml) and the extra packages given, into target/generated-sources/r.
# Each step is skipped when its inputs are unchanged since the last run.
# Usage: android-res.sh BASEDIR BUILD_DIR [EXTRA.PACKAGE:EXTRA.PACKAGE...]
set -euo pipefail

base=$1
out=$2
extra=${3:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$framework" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "[android-res] installing Debian packages aapt android-framework-res unzip"
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else
    echo "[android-res] needs: apt-get install aapt android-framework-res unzip" >&2
    exit 1
  fi
fi

aars=$out/aar
mkdir -p "$aars" "$out/classes" "$out/test-classes"

# 1 + 2: unpack the AARs and their jars when the resolved AAR list changed.
lists=$(cat "$out/aar-main.txt"; echo; cat "$out/aar-test.txt")
if [ "$lists" != "$(cat "$aars/.done" 2>/dev/null)" ] || [ ! -d "$out/classes/android" ]; then
  rm -rf "$aars/main" "$aars/test" "$out/resources.ap_"
  for scope in main test; do
    if [ $scope = main ]; then classes=$out/classes; else classes=$out/test-classes; fi
    n=0
    for aar in $(tr ':' ' ' < "$out/aar-$scope.txt"); do
      n=$((n + 1))
      dir=$aars/$scope/$(printf %03d $n)-$(basename "$aar" .aar)
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
      done
    done
  done
  echo "$lists" > "$aars/.done"
  echo "[android-res] unpacked $(ls "$aars/main" | wc -l) main and $(ls "$aars/test" 2>/dev/null | wc -l) test AARs"
fi

# 3: one aapt run over the app's res (first -S has priority) and every AAR's res.
apk=$out/resources.ap_
gen=$out/generated-sources/r
if [ -f "$apk" ] && [ -d "$gen" ] && [ -z "$(find "$base/src/main/AndroidManifest.xml" "$base/src/main/res" \
      "$base/src/main/assets" "$base/pom.xml" -newer "$apk" 2>/dev/null | head -1)" ]; then
  echo "[android-res] resources up to date"
  exit 0
fi
args=(-S "$base/src/main/res")
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
packages=$extra
for dir in "$aars"/main/*/; do
  if [ -d "$dir/res" ]; then args+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then args+=(-A "$dir/assets"); fi
  packages=$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
done
packages=$(echo "$packages" | tr ':' '\n' | grep -v '^$' | sort -u | paste -sd: -)
rm -rf "$gen" "$apk"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${args[@]}" --extra-packages "$packages" -J "$gen" -F "$apk"
echo "[android-res] aapt wrote $apk and R.java for $(find "$gen" -name R.java | wc -l) packages"
