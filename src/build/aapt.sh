#!/usr/bin/env bash
# Runs Debian's aapt (v1) over the app's res + every unpacked AAR's res/.
# Generates R.java for the app package and for every AAR package (--extra-packages)
# and packages a resource APK (resources.arsc + binary manifest + assets) for Robolectric.
# Usage: aapt.sh <basedir> <build-dir>
set -euo pipefail
BASE="$1"; OUT="$2"
AARS="$OUT/aars"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"

args=(package -f -m --auto-add-overlay
      -M "$BASE/src/main/AndroidManifest.xml"
      -I "$FRAMEWORK"
      -S "$BASE/src/main/res")
pkgs=()
for d in $(ls -d "$AARS"/*/ | sort); do
  # androidx.* AARs come only through play-services 17; their res duplicate the support
  # library's (same names, aapt rejects the differing attr formats), so only their R is generated.
  case "$(basename "$d")" in androidx.*) skip_res=1 ;; *) skip_res=0 ;; esac
  if [ $skip_res = 0 ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "${d%/}/res")
  fi
  # an R class is needed only for AARs that have resources in view (non-empty R.txt)
  if [ -f "$d/AndroidManifest.xml" ] && { [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; }; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'io.selrinia.selrinia' | paste -sd: -)
mkdir -p "$OUT/generated-sources/r"
args+=(--extra-packages "$extra"
       -J "$OUT/generated-sources/r"
       -F "$OUT/selrinia-res.apk")
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
echo "$AAPT ${args[*]}" > "$OUT/aapt-command.txt"
exec "$AAPT" "${args[@]}"
