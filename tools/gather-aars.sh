#!/usr/bin/env bash
# Unzips each AAR's classes (and its libs/*.jar) into target/classes and stages its non-empty res/
# for the app's aapt run; writes the library packages aapt must make an R class for.
set -euo pipefail
target=$1
classes=$target/classes stage=$target/stage tmp=$target/aar-tmp
rm -rf "$stage" "$tmp"; mkdir -p "$classes" "$stage" "$tmp"
: > "$stage/packages.txt"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$tmp/$name
  mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then
    cp -r "$dir/res" "$stage/$name"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$stage/packages.txt"
  fi
done
# aapt 1 does not know the <id name=.../> tag that lifecycle 2.3.1 and savedstate 1.1.0 use
grep -rl '<id name=' "$stage" | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
rm -rf "$tmp"
