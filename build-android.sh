#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) from the project root, after
# maven-dependency-plugin has copied the AARs to target/dependency/<scope>/. It:
#  - installs aapt, unzip and android-framework-res when missing (apt-get, as root);
#  - unpacks each AAR's classes into target/classes (test-scope ones into target/test-classes);
#  - runs aapt once: R.java (app, libraries, com.swarmconnect) and target/resources.ap_;
#  - writes Robolectric's test_config.properties;
#  - makes the level-pack server's TLS key (target/cdn/cdn.p12) and hosts file (target/cdn/hosts).
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk

need=()
command -v aapt >/dev/null || need+=(aapt)
command -v unzip >/dev/null || need+=(unzip)
[ -f "$FW" ] || need+=(android-framework-res)
if [ ${#need[@]} -gt 0 ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt="apt-get -y -o DPkg::Lock::Timeout=300"
  $apt install "${need[@]}" </dev/null || { $apt update && $apt install "${need[@]}"; } </dev/null
fi

mkdir -p "$T/classes" "$T/test-classes" "$T/aar"
res=() pkgs=()
for aar in "$T"/dependency/*/*.aar; do
  [ -f "$aar" ] || continue
  out=$T/classes
  [ "$(basename "$(dirname "$aar")")" = test ] && out=$T/test-classes
  d=$T/aar/$(basename "$aar" .aar)
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
pkgs+=(com.swarmconnect)

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${res[@]}" "${assets[@]}" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.melvolio.zaldenia_admob
EOF

mkdir -p "$T/cdn"
[ -f "$T/cdn/cdn.p12" ] || keytool -genkeypair -alias cdn -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=cdn.quizmaker.example -ext san=dns:cdn.quizmaker.example -storetype PKCS12 \
  -keystore "$T/cdn/cdn.p12" -storepass changeit -keypass changeit
printf '127.0.0.1 localhost\n127.0.0.1 cdn.quizmaker.example\n' > "$T/cdn/hosts"
