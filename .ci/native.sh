#!/usr/bin/env bash
# Builds each stand-in native library stubs/native/<name>.c into target/native/lib<name>.so,
# and copies it under every further name listed in stubs/native/<name>.names (one per line).
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
out="$base/target/native"
mkdir -p "$out"
java_home="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
shopt -s nullglob
for c in "$base"/stubs/native/*.c; do
  name="$(basename "$c" .c)"
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$out/lib$name.so" "$c"
  if [ -f "$base/stubs/native/$name.names" ]; then
    while read -r other; do
      [ -n "$other" ] && cp "$out/lib$name.so" "$out/lib$other.so"
    done < "$base/stubs/native/$name.names"
  fi
done
