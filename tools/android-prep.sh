#!/bin/bash
# Unpack AARs, put their classes on the class path (target/classes; test AARs: target/test-classes), link the app's res and every
# AAR's res into target/resources.ap_ with Debian's aapt2, and generate R for the app package,
# each AAR's package and the app-side packages net.telnorel.api and net.telnorel.ns.
# The ids and drawables keep the numbers that src/main/java/net/telnorel/api/R$id.java and
# R$drawable.java give them: a public.xml is generated from those two files.
set -euo pipefail
T=target; GEN=$T/generated-sources/r; API=src/main/java/net/telnorel/api
mkdir -p $T/classes $T/test-classes
x() { (cd "$2" && jar xf "$1"); }           # JDK's jar: no unzip needed
for kind in "" -test; do
  out=$T/classes; [ "$kind" = -test ] && out=$T/test-classes
  for f in $T/aar-files$kind/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar$kind/$(basename "$f" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d"; x "$PWD/$f" "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && x "$PWD/$j" "$out"; done
    fi
  done
done
rm -f $T/classes/META-INF/MANIFEST.MF $T/test-classes/META-INF/MANIFEST.MF
rm -rf "$GEN" $T/res-flat $T/res-public; mkdir -p "$GEN" $T/res-flat $T/res-public/values
# aapt2 compile each res dir; -R overlays: later wins, so libraries first, app last
R=(); PKGS=(net.telnorel.api net.telnorel.ns)
for d in $T/aar/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ]; then aapt2 compile --dir "$d/res" -o $T/res-flat/$n.zip; R+=(-R $T/res-flat/$n.zip); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS+=("$p")
done
aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
# public.xml: every id of R$id.java (a public id defines it), and each drawable of R$drawable.java that a res dir holds
drawables=$(ls -d $T/aar/*/res/drawable* src/main/res/drawable* 2>/dev/null | xargs -r ls | sed -n 's/\(\.9\)\?\.[a-z]*$//p'
            grep -rhos '<drawable name="[^"]*"' $T/aar/*/res/values* src/main/res/values* | cut -d'"' -f2)
fields() { sed -nE 's/.*(static final|final static) int +([A-Za-z0-9_]+) *= *([0-9]+);.*/\2 \3/p' "$1"; }
{
  echo '<resources>'
  fields "$API/R\$id.java" | while read -r n v; do printf '<public type="id" name="%s" id="0x%08x"/>\n' "$n" "$v"; done
  fields "$API/R\$drawable.java" | while read -r n v; do
    grep -qx "$n" <<<"$drawables" && printf '<public type="drawable" name="%s" id="0x%08x"/>\n' "$n" "$v"; true; done
  echo '</resources>'
} > $T/res-public/values/public.xml
aapt2 compile --dir $T/res-public -o $T/res-flat/public.zip
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt2 link -o $T/resources.ap_ \
  -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml \
  $T/res-flat/public.zip "${R[@]}" -R $T/res-flat/app.zip --auto-add-overlay "${A[@]}" \
  --java "$GEN" --extra-packages "$EXTRA"
echo "aapt2: linked $(( ${#R[@]} / 2 )) AAR res dirs + app; R for net.telnorel.def.ns:$EXTRA"
# compile the R classes here so kotlinc/javac see them as classes, not many MB of sources
javac -nowarn -encoding UTF-8 --release 17 -d $T/classes $(find "$GEN" -name R.java)
