#!/usr/bin/env bash
# Build step (called by Maven in generate-sources): unpacks the AARs that Maven copied to
# target/aars, puts their classes on the class path, makes R.java and the resource APK with
# Debian's aapt, and makes the stand-in servers' hosts file and trust store.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/stand-in"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

# Stand-in servers: every *.example host the code names resolves to this machine.
hosts=$(grep -rhoE '[a-zA-Z0-9.-]+\.example\b' "$base/src/main" | sort -u)
echo "127.0.0.1 localhost $(echo $hosts)" > "$target/stand-in/hosts"
if [ ! -f "$target/stand-in/stand-in.p12" ]; then
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=stand-in -ext "SAN=${san}dns:localhost" -storetype PKCS12 \
    -keystore "$target/stand-in/stand-in.p12" -storepass stand-in -keypass stand-in >/dev/null 2>&1
fi
