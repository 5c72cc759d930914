#!/usr/bin/env bash
# Makes R.java for the app and for every library package that has resources, and the resource APK
# that Robolectric reads, with Debian's aapt against Debian's framework-res.apk.
# Arguments: manifest, app res folder, folder of unpacked AARs, R source folder, APK, framework apk.
set -euo pipefail
manifest=$1 res=$2 aars=$3 gen=$4 apk=$5 framework=$6
args=() packages=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apk")"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -S "$res" "${args[@]}" \
  -I "$framework" -J "$gen" -F "$apk" --extra-packages "$extra"
