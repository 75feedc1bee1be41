#!/usr/bin/env bash
# Build step (generate-sources): puts each AAR's classes on the class path, has Debian's aapt make
# tv.familynk.R and the resource package that Robolectric reads (com/android/tools/test_config.properties),
# and writes the libraries' R classes from their R.txt, their ids taking the values aapt gave them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
GEN=$T/generated-sources/r
mkdir -p $GEN $T/classes $T/test-classes/com/android/tools $T/lib-res/values
for a in $T/aar/*.aar; do
  d=${a%.aar}/
  [ "$d" -nt "$a" ] || { rm -rf "$d"; unzip -qo "$a" -d "$d"; }
  dest=$T/classes
  case "$d" in */monitor*) dest=$T/test-classes;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
done
# the libraries' view ids (tags and ids they set on views) become ids of the app's package
{ echo '<resources>'
  cat $T/aar/*/R.txt 2>/dev/null | awk '$1 == "int" && $2 == "id" {print "  <item type=\"id\" name=\"" $3 "\"/>"}' | sort -u
  echo '</resources>'; } > $T/lib-res/values/lib_ids.xml
aapt package -f -m --auto-add-overlay -J $GEN -M src/main/AndroidManifest.xml -S src/main/res -S $T/lib-res \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ --output-text-symbols $T
for d in $T/aar/*/; do
  [ -s "$d"R.txt ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)
  out=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { if ($1 == "int") app[$2 " " $3] = $4; next }
    { t = $2; if (!(t in seen)) { seen[t] = 1; types[++n] = t }
      v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
      if ($1 == "int[]") { gsub(/^\{|\}$/, "", v); v = "new int[] {" v "}" }
      else if ((t " " $3) in app) v = app[t " " $3]
      body[t] = body[t] "    public static " $1 " " $3 " = " v ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (i = 1; i <= n; i++) print "  public static final class " types[i] " {\n" body[types[i]] "  }"
          print "}" }' $T/R.txt "$d"R.txt > "$out"
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=tv.familynk
PROPS
