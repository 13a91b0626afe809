#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, then has Debian's aapt make
# R.java for the app and for each AAR, and the resource table that Robolectric reads.
set -euo pipefail
app_package="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
rm -rf "$target/aars" "$target/generated-sources/r"
mkdir -p "$target/aars" "$target/generated-sources/r" "$target/classes/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$target/aars/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -d "$dir/res" ]; then
    # aapt 1 knows neither <id name="x"/> nor the API 31 attribute android:lStar
    find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<id name="\([^"]*\)" />|<item type="id" name="\1"/>|g' \
      -e '/<attr name="android:lStar"\/>/d'
    res_args+=(-S "$dir/res")
  fi
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  # androidx.cardview.R is part of the first commit's sources
  if [ -n "$pkg" ] && [ "$pkg" != "androidx.cardview" ] && [ -d "$dir/res" -o -f "$dir/R.txt" ]; then
    packages+=("$pkg")
  fi
done

extra=""
if [ ${#packages[@]} -gt 0 ]; then
  extra="$(IFS=:; echo "${packages[*]}")"
fi

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_"

# androidx.core reads ColorStateListItem_android_lStar; aapt 1 names it without the android_ prefix
find "$target/generated-sources/r" -name R.java -print0 | xargs -0 -r sed -i \
  's/^\(\s*\)public static \(final \)\?int ColorStateListItem_lStar\s*=\s*\([0-9]*\);/&\n\1public static \2int ColorStateListItem_android_lStar = \3;/'

cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$app_package
EOF
