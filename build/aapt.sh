#!/bin/bash
# Packages the manifest, res/ and assets/ into target/resources.apk with Debian's aapt, then checks
# that every id aapt gives matches the committed vn/welralor/app/R.java (public.xml pins them).
set -euo pipefail
framework=$1 target=$2
cd "$(dirname "$0")/.."
mkdir -p "$target/aapt-r"
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I "$framework" -F "$target/resources.apk" -J "$target/aapt-r"
ids() { # class.name=value for each int constant of a R.java
  awk '/static final class/ {c=$5} /public static final int [A-Za-z_0-9]+ *=/ {
    sub(/.*int /, ""); sub(/;.*/, ""); gsub(/ /, ""); print c "." $0 }' "$1" | sort
}
generated=$(find "$target/aapt-r" -name R.java)
[ -f "$generated" ] || { echo "aapt wrote no R.java" >&2; exit 1; }
bad=$(comm -23 <(ids "$generated") <(ids src/main/java/vn/welralor/app/R.java))
if [ -n "$bad" ]; then
  echo "aapt gives ids that R.java does not have (pin them in res/values/public.xml):" >&2
  echo "$bad" >&2
  exit 1
fi
