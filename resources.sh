#!/usr/bin/env bash
# Run by Maven: puts the AARs' classes into target/classes, then makes the resource apk and the
# libraries' R classes with Debian's aapt (org.peltanor.app.R stays the hand-kept one).
set -e
cd target
res=() pk=()
for a in aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  [ -d "$d/res" ] || continue
  find "$d/res" -name '*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/; s/"android:lStar"/"android_lStar" format="float"/' {} +
  res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  [ "$p" = androidx.core ] || pk+=("$p")
done
rm -rf r && mkdir -p r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F app.apk -J r -S ../src/main/res "${res[@]}" \
  --custom-package androidx.core --extra-packages "$(IFS=:; echo "${pk[*]}")"
javac -nowarn -d classes $(find r -name '*.java')
