#!/usr/bin/env bash
# The Android part of the Maven build, run by exec-maven-plugin in generate-sources. Before it,
# maven-dependency-plugin (build-classpath) wrote the AARs Maven resolved, as paths in the local
# repository: target/aar/main.txt (compile + runtime scope) and target/aar/test.txt (test only).
#  0. unzips each AAR into target/aar/{main,test}/<group>.<artifact>-<version>/ and removes the
#     folders of AARs no longer in the list;
#  1. puts the AARs' classes on the class path: unzips classes.jar (and libs/*.jar) of each AAR
#     into target/classes (test-only AARs: target/test-classes). When the set of AARs changed, it
#     empties that folder first (kotlinc and javac refill it in the compile phases);
#  2. runs aapt (Debian's, v1) on src/main/AndroidManifest.xml + src/main/res (+ src/main/assets)
#     + every AAR's res, linked against Debian's framework-res.apk (API 29): writes the app's R.java
#     and an R for every library package (same ids) into target/generated-sources/aapt, and the
#     resource APK target/android/resources.ap_ that Robolectric loads;
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
# Needs: apt-get install -y aapt android-framework-res
# Environment (set in the pom): BASE_DIR BUILD_DIR APP_PACKAGE LOCAL_REPO JAVA_HOME
# Optional: AAPT, ANDROID_FRAMEWORK_RES, LIB_R=rtxt|extra-packages (see step 2)
set -euo pipefail
: "${BASE_DIR:?}" "${BUILD_DIR:?}" "${APP_PACKAGE:?}" "${LOCAL_REPO:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE_DIR/src/main/AndroidManifest.xml
RES=$BASE_DIR/src/main/res
ASSETS=$BASE_DIR/src/main/assets
AAR_MAIN=$BUILD_DIR/aar/main
AAR_TEST=$BUILD_DIR/aar/test
OUT=$BUILD_DIR/android
GEN=$BUILD_DIR/generated-sources/aapt
CLASSES=$BUILD_DIR/classes
TEST_CLASSES=$BUILD_DIR/test-classes

if ! command -v "$AAPT" >/dev/null 2>&1; then
  echo "error: $AAPT not found. Install it with: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
if [ ! -f "$FRAMEWORK_RES" ]; then
  echo "error: $FRAMEWORK_RES not found. Install it with: apt-get install -y android-framework-res" >&2
  exit 1
fi
mkdir -p "$OUT" "$GEN" "$CLASSES" "$TEST_CLASSES" "$AAR_MAIN" "$AAR_TEST"


unzip_into() { # zip destination
  if command -v unzip >/dev/null 2>&1; then
    unzip -qo "$1" -d "$2"
  else
    (cd "$2" && "${JAVA_HOME:-/usr}/bin/jar" xf "$1")
  fi
}

# ---- 0. unzip the AARs ----------------------------------------------------------------------
# unpack_set LIST DEST: unzip the AARs named in LIST (build-classpath output, entries
# "M2REPO/<group path>/<artifact>/<version>/<file>.aar" separated by ':') into DEST/<name>/,
# delete DEST/* folders not in LIST, and print the sorted names.
unpack_set() {
  local list=$1 dest=$2 entry rel ver art grp name
  local -a names=()
  if [ -s "$list" ]; then
    while IFS= read -r entry; do
      [ -n "$entry" ] || continue
      rel=${entry#M2REPO/}
      ver=$(basename "$(dirname "$rel")")
      art=$(basename "$(dirname "$(dirname "$rel")")")
      grp=$(dirname "$(dirname "$(dirname "$rel")")" | tr / .)
      name=$grp.$art-$ver
      names+=("$name")
      if [ ! -f "$dest/$name/.unpacked" ]; then
        rm -rf "${dest:?}/$name" && mkdir -p "$dest/$name"
        # a library built against the old support library is jetified first (tools/Jetify.java)
        mkdir -p "$dest/.jetified" && rm -f "$dest/.jetified/$name.aar"
        case $grp in androidx.*) ;; *)
          "${JAVA_HOME:-/usr}/bin/java" -cp "$BUILD_DIR/jetifier/*" "$BASE_DIR/tools/Jetify.java" \
            "$LOCAL_REPO/$rel" "$dest/.jetified/$name.aar" >/dev/null ;;
        esac
        if [ -f "$dest/.jetified/$name.aar" ]; then
          unzip_into "$dest/.jetified/$name.aar" "$dest/$name"; echo "android: jetified $name" >&2
        else
          unzip_into "$LOCAL_REPO/$rel" "$dest/$name"
        fi
        # aapt v1 fix-up: AARs built with aapt2 may give a framework attribute a format inside a
        # declare-styleable (<attr format="float" name="android:alpha"/>, constraintlayout 2.x);
        # aapt v1 takes that as a second definition ("Attribute "android:alpha" has already been
        # defined"). A framework attribute's format is the framework's anyway: drop it.
        if [ -d "$dest/$name/res" ]; then
          find "$dest/$name/res" -path '*/values*' -name '*.xml' -exec sed -E -i \
            -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
            -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
        fi
        touch "$dest/$name/.unpacked"
      fi
    done < <(tr ':' '\n' < "$list"; echo)
  fi
  local d keep n
  for d in "$dest"/[!.]*/; do
    [ -d "$d" ] || continue
    n=$(basename "$d"); keep=0
    for name in "${names[@]+"${names[@]}"}"; do [ "$name" = "$n" ] && keep=1 && break; done
    if [ $keep = 0 ]; then rm -rf "${dest:?}/$n"; fi
  done
  if [ ${#names[@]} -gt 0 ]; then printf '%s\n' "${names[@]}" | sort; fi
}
main_names=$(unpack_set "$BUILD_DIR/aar/main.txt" "$AAR_MAIN")
test_names=$(unpack_set "$BUILD_DIR/aar/test.txt" "$AAR_TEST")

# ---- 1. AAR classes onto the class path ---------------------------------------------------
# unpack_classes NAMES AARDIR CLASSDIR: unzip classes.jar + libs/*.jar of each AAR into CLASSDIR,
# unless CLASSDIR/.aar-classes already lists this very set.
unpack_classes() {
  local names=$1 aars=$2 classes=$3 n jar count=0
  if [ "$(cat "$classes/.aar-classes" 2>/dev/null)" = "$names" ]; then return 0; fi
  if [ -f "$classes/.aar-classes" ]; then
    # the set of AARs changed: drop what the old set left (the compiler plugins rebuild the rest)
    rm -rf "${classes:?}" && mkdir -p "$classes"
  fi
  while IFS= read -r n; do
    [ -n "$n" ] || continue
    for jar in "$aars/$n/classes.jar" "$aars/$n"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip_into "$jar" "$classes"; count=$((count + 1)); fi
    done
  done <<< "$names"
  printf '%s' "$names" > "$classes/.aar-classes"
  echo "android: unpacked $count AAR class jars into ${classes#"$BASE_DIR"/}"
}
unpack_classes "$main_names" "$AAR_MAIN" "$CLASSES"
unpack_classes "$test_names" "$AAR_TEST" "$TEST_CLASSES"

# ---- 2. aapt ------------------------------------------------------------------------------
# LIB_R=rtxt (default): aapt writes the app's R; tools/GenLibR.java writes each library's R from
#   its R.txt with the app's ids (small R classes, as the Android Gradle plugin does).
# LIB_R=extra-packages: aapt writes a full copy of the app's R into every library package
#   (--extra-packages); simpler, but ~2 MB of source per library with appcompat + material.
LIB_R=${LIB_R:-rtxt}
res_args=(-S "$RES")      # the first -S wins: the app's resources override the libraries'
asset_args=()
if [ -d "$ASSETS" ]; then asset_args=(-A "$ASSETS"); fi
aar_dirs=()
packages=()
while IFS= read -r n; do
  [ -n "$n" ] || continue
  dir=$AAR_MAIN/$n
  aar_dirs+=("$dir")
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then asset_args+=(-A "$dir/assets"); fi
  # a library needs an R class only if it has resources (non-empty R.txt)
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then packages+=("$pkg"); fi
  fi
done <<< "$main_names"
extra_args=()
if [ "$LIB_R" = extra-packages ] && [ ${#packages[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

apk=$OUT/resources.ap_
if [ -f "$apk" ] && [ -n "$(find "$GEN" -name R.java | head -1)" ] \
   && [ -z "$(find "$MANIFEST" "$RES" "$ASSETS" "$BUILD_DIR/aar/main.txt" "$BASE_DIR/pom.xml" "$0" \
                   "$BASE_DIR/tools/GenLibR.java" -newer "$apk" 2>/dev/null | head -1)" ]; then
  echo "android: resources up to date"
else
  rm -rf "$GEN" && mkdir -p "$GEN"
  "$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
    -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" "${asset_args[@]+"${asset_args[@]}"}" \
    --custom-package "$APP_PACKAGE" "${extra_args[@]+"${extra_args[@]}"}" \
    -J "$GEN" --output-text-symbols "$OUT" -F "$apk.tmp"
  echo "android: aapt linked $((${#res_args[@]} / 2)) res folders into ${apk#"$BASE_DIR"/}"
  if [ "$LIB_R" != extra-packages ]; then
    "${JAVA_HOME:-/usr}/bin/java" "$BASE_DIR/tools/GenLibR.java" "$OUT/R.txt" "$GEN" "$APP_PACKAGE" \
      "${aar_dirs[@]+"${aar_dirs[@]}"}"
  fi
  mv "$apk.tmp" "$apk"
fi

# ---- 3. Robolectric's test config ---------------------------------------------------------
# In binary resources mode (Robolectric's default) only android_resource_apk is needed: the
# compiled AndroidManifest.xml inside it names the Application and the activities. The other keys
# are the documented ones and do no harm.
merged_assets=$ASSETS
if [ ! -d "$merged_assets" ]; then merged_assets=$OUT/assets; mkdir -p "$merged_assets"; fi
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_resources=$RES
android_merged_assets=$merged_assets
android_resource_apk=$apk
android_custom_package=$APP_PACKAGE
EOF
