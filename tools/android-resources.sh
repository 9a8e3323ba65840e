#!/usr/bin/env bash
# Android resources for the Maven build: unpacks the AARs that maven-dependency-plugin copied to
# target/aars (classes.jar into target/classes, res/ for aapt), rewrites what Debian's old aapt
# can't read, runs aapt over src/main/res and every AAR's res to make R.java and resources.ap_,
# and writes Robolectric's test_config.properties.
set -euo pipefail
target=${1:-target}
base=$(cd "$(dirname "$0")/.." && pwd)
target=$(cd "$target" && pwd)
aars=$target/aars
out=$target/aar
classes=$target/classes
mkdir -p "$out" "$classes" "$target/generated-sources/r"

stamp=$out/.stamp
if [ "$(cat "$stamp" 2>/dev/null)" != "$(ls "$aars")" ]; then
  rm -rf "$out"; mkdir -p "$out"
  for a in "$aars"/*.aar; do
    n=$(basename "$a" .aar)
    d=$out/$n
    mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$classes" >/dev/null
    if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$classes" >/dev/null; done; fi
    if [ -d "$d/res" ]; then
      # Resource folders for API levels past the framework aapt knows (29) are dropped.
      find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9])$' -exec rm -rf {} +
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/android:lStar/d' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
      # ids first named by @id/ rather than @+id/ (aapt2 takes them, aapt does not).
      find "$d/res" -path '*/values*' -prune -o -name '*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
      # <macro> (material >= 1.9): each @macro/name is replaced by the macro's value.
      python3 - "$d/res" <<'PY'
import os, re, sys
macros, files = {}, []
for root, _, names in os.walk(sys.argv[1]):
    for n in names:
        if n.endswith('.xml'):
            p = os.path.join(root, n); t = open(p, encoding='utf-8').read(); files.append((p, t))
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t))
if macros:
    for p, t in files:
        u = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
        for _ in range(3):
            u = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], u)
        if u != t:
            open(p, 'w', encoding='utf-8').write(u)
PY
    fi
  done
  ls "$aars" > "$stamp"
fi

# R packages: the app's, every AAR's, and every other R the code imports, less those whose R.java
# the sources hold already.
own=$( { grep -rl --include=R.java '^public final class R' "$base/src/main/java" "$base/stubs" 2>/dev/null || true; } \
      | xargs -r sed -n 's/^package \([a-zA-Z0-9_.]*\);/\1/p' | sort -u)
pkgs=$( { for m in "$out"/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m"; done
          grep -rhoE '^import [a-zA-Z0-9_.]+\.R;?$' "$base/src/main/java" | sed -E 's/^import (.*)\.R;?$/\1/'
          # packages whose R the code names in full
          grep -rhoE '(^|[^.A-Za-z0-9_])[a-z][a-z0-9_]*(\.[a-z][a-zA-Z0-9_]*)+\.R\.[a-z]+\.' --include=*.kt --include=*.java "$base/src/main/java" \
            | sed -E 's/^[^a-z]//; s/\.R\.[a-z]+\.$//' | grep -vx android
          # packages whose files name their own R without importing one
          grep -rlE '(^|[^.A-Za-z0-9_])R\.[a-z]+\.' --include=*.kt --include=*.java "$base/src/main/java" \
            | xargs -r grep -LE '^import [a-zA-Z0-9_.]+\.R;?$' | xargs -r sed -n 's/^package \([a-zA-Z0-9_.]*\).*/\1/p'; } \
        | sort -u | grep -vxF -f <(echo "$own"; echo com.yahoo.mobile.client.android.newsabu) | paste -sd: -)

echo "$pkgs" > "$target/r-packages"
args=()
for r in "$out"/*/res; do [ -d "$r" ] && args+=(-S "$r"); done
aapt_package() {
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "$@" -S "$base/src/main/res" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk 2>&1 | grep -v '^nothing matches overlay file\|^$' >&2 || true
}

# The R.java files of the sources hold fixed ids: a generated public.xml gives each name that the
# resources define the id it holds there. A first pass lists what is defined.
pass1=$target/aapt-pass1; pub=$target/res-public/values
rm -rf "$pass1"; mkdir -p "$pass1" "$pub"
echo '<resources/>' > "$pub/public.xml"
aapt_package -J "$pass1"
python3 - "$pass1" "$pub/public.xml" $(grep -rl --include=R.java '^public final class R' "$base/src/main/java" || true) <<'PY'
import re, sys, glob
defined = set()
for f in glob.glob(sys.argv[1] + '/**/R.java', recursive=True):
    t = None
    for line in open(f):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m: t = m.group(1)
        m = re.match(r'\s*public static final int (\w+)=', line)
        if m and t != 'styleable': defined.add((t, m.group(1)))
ids = {}
for f in sys.argv[3:]:
    t = None
    for line in open(f):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m: t = m.group(1)
        m = re.match(r'\s*public static final int (\w+) = (-?\d+|0x[0-9a-fA-F]+);', line)
        if m and t not in ('styleable', 'attr') and (t, m.group(1)) in defined:
            ids.setdefault((t, m.group(1)), int(m.group(2), 0) & 0xffffffff)
with open(sys.argv[2], 'w') as o:
    o.write('<resources>\n')
    for (t, n), i in sorted(ids.items(), key=lambda x: x[1]):
        if t == 'id':  # ids made by @+id in layouts only: aapt wants them defined among the values too
            o.write('    <item type="id" name="%s"/>\n' % n)
        o.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n.replace('_', '.') if t == 'style' else n, i))
    o.write('</resources>\n')
PY
if ! aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$target/res-public" -S "$base/src/main/res" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$pkgs" > "$target/aapt.log" 2>&1; then
  grep -v '^nothing matches overlay file\|^$' "$target/aapt.log" >&2; exit 1
fi

# android:lStar (API 31) was dropped from the AARs' resources: its styleable index takes that of lStar, so
# androidx code that reads it still links.
find "$target/generated-sources/r" -name R.java -print0 | xargs -0 -r sed -i -E \
  's#^( *public static( final)? int )ColorStateListItem_lStar( ?= ?[0-9]+;)#&\n\1ColorStateListItem_android_lStar\3#'

# AARs of the tests alone (androidx.test): their classes go to target/test-classes.
for a in "$target"/test-aars/*.aar; do
  [ -f "$a" ] && [ ! -f "$aars/$(basename "$a")" ] || continue
  rm -rf "$target/test-aar"; mkdir -p "$target/test-aar" "$target/test-classes"
  unzip -q -o "$a" classes.jar -d "$target/test-aar" && unzip -q -o "$target/test-aar/classes.jar" -d "$target/test-classes" >/dev/null
done

tc=$target/test-classes/com/android/tools
mkdir -p "$tc"
cat > "$tc/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.yahoo.mobile.client.android.newsabu
PROPS
