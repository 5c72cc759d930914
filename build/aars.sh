#!/usr/bin/env bash
# Unpacks every AAR of $1 into $2/<name>/ (its res/ and manifest, for aapt) and the classes of its
# classes.jar and libs/*.jar into the class folder $3 (without Kotlin module maps, which the
# Kotlin 1.7 compiler cannot read when they are newer).
set -euo pipefail
aars=$1 out=$2 classes=$3
rm -rf "$out"; mkdir -p "$out" "$classes"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x "META-INF/*.kotlin_module"; fi
  done
done
