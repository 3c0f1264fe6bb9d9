#!/usr/bin/env bash
# Android resources for a plain-Maven build; run by exec-maven-plugin in generate-sources.
#  1. installs Debian's aapt and framework-res.apk if they are missing (apt-get, as root);
#  2. unzips the AARs that maven-dependency-plugin copied out and puts their classes on the class
#     paths: target/aar/*.aar (compile and runtime scope) -> target/classes,
#            target/aar-test/*.aar (test scope only)       -> target/test-classes;
#  3. compiles src/main/res with the AARs' res/ into target/app.ap_, which Robolectric reads
#     (src/test/resources/com/android/tools/test_config.properties), and generates into
#     target/generated-sources/aapt an R class for each AAR package whose classes use one,
#     and for each package given as an argument (e.g. com.example.lib);
#  4. checks that aapt gave every id of the committed R.java its value (res/values/public.xml
#     pins them), then deletes aapt's R.java of the app's R package (NS): the committed one is compiled.
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  echo "aapt.sh: installing Debian's aapt, android-framework-res and unzip" >&2
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

T=target GEN=target/generated-sources/aapt
NS=com.misaza.cloudgame.core  # the app's R package (Gradle's namespace); the manifest's package is the application id
rm -rf "$GEN" "$T/aar.bin" "$T/src-main" && mkdir -p "$GEN" "$T/classes" "$T/test-classes" && touch "$T/aar.bin"
package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
# aapt (v1) wants attr as the package's first type, but the committed R.java (aapt2's order) has anim
# there (0x7f01) and attr at 0x7f04: aapt builds from a copy whose public.xml has the two swapped, then
# swap_anim_attr below swaps them back in the table, the compiled XML and the generated R classes.
rm -rf "$T/res" && cp -r src/main/res "$T/res"
sed -i -e 's/\(type="anim" .*id="0x7f\)01/\1SW/' -e 's/\(type="attr" .*id="0x7f\)04/\101/' \
    -e 's/\(type="anim" .*id="0x7f\)SW/\104/' "$T/res/values/public.xml"
res=(-S "$T/res") libs=()
for a in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  # unzip, then drop the copy: Maven copies it anew each build, so no stale version lingers
  d=${a%.aar} && rm -rf "$d" && unzip -qo "$a" -d "$d" && rm "$a"
  out=$T/classes && [[ $a == "$T"/aar-test/* ]] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$out"
    [ "$out" = "$T/test-classes" ] || unzip -p "$j" >> "$T/aar.bin"
  done
  [ "$out" = "$T/test-classes" ] && continue
  libs+=("$(package_of "$d/AndroidManifest.xml")")
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    # aapt (v1) knows <item type="id" name="x"/> but not aapt2's <id name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' {} +
  fi
done
pkgs=("$@")
for p in "${libs[@]}"; do grep -aqF "${p//.//}/R\$" "$T/aar.bin" && pkgs+=("$p"); done
[ -d src/main/assets ] && res+=(-A src/main/assets)
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" \
     -J "$GEN" --custom-package "$NS" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/app.ap_" > "$T/aapt.log" 2>&1; then
  cat "$T/aapt.log" >&2; exit 1
fi
swap_anim_attr() {
  python3 - "$T/app.ap_" "$GEN" <<'EOF'
import os, struct, sys, zipfile
A, B = 0x01, 0x04  # type ids to swap: anim <-> attr
def word(v):
    if v >> 24 == 0x7f and (v >> 16) & 0xff in (A, B):
        return (v & 0xff00ffff) | ((B if (v >> 16) & 0xff == A else A) << 16)
    return v
def words(data):  # every aligned 32-bit word that is a 0x7f01/0x7f04 resource id
    out = bytearray(data)
    for i in range(0, len(out) - 3, 4):
        v = struct.unpack_from('<I', out, i)[0]
        w = word(v)
        if w != v:
            struct.pack_into('<I', out, i, w)
    return out
def table(data):
    out = words(data)
    hs = struct.unpack_from('<H', out, 2)[0]
    pos = hs
    while pos < len(out):
        typ, phs, size = struct.unpack_from('<HHI', out, pos)
        if typ == 0x0200:  # package: swap the type names, then the ids of typeSpec/type chunks
            ts = struct.unpack_from('<I', out, pos + 268)[0]
            p = pos + ts
            o = p + struct.unpack_from('<H', out, p + 2)[0]
            a, b = struct.unpack_from('<I', out, o + 4 * (A - 1))[0], struct.unpack_from('<I', out, o + 4 * (B - 1))[0]
            struct.pack_into('<I', out, o + 4 * (A - 1), b); struct.pack_into('<I', out, o + 4 * (B - 1), a)
            c = pos + phs
            while c < pos + size:
                ct, chs, cs = struct.unpack_from('<HHI', out, c)
                if ct in (0x0201, 0x0202) and out[c + 8] in (A, B):
                    out[c + 8] = B if out[c + 8] == A else A
                c += cs
        pos += size
    return out
src = sys.argv[1]; tmp = src + '.tmp'
with zipfile.ZipFile(src) as zi, zipfile.ZipFile(tmp, 'w') as zo:
    for info in zi.infolist():
        data = zi.read(info)
        if info.filename == 'resources.arsc':
            data = table(data)
        elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
            data = words(data)
        zo.writestr(info, bytes(data))
os.replace(tmp, src)
for root, _, files in os.walk(sys.argv[2]):
    for f in files:
        if f == 'R.java':
            p = os.path.join(root, f)
            s = open(p).read().replace('0x7f01', '0x7fSW').replace('0x7f04', '0x7f01').replace('0x7fSW', '0x7f04')
            open(p, 'w').write(s)
EOF
}
swap_anim_attr

# "type/name id" for each resource id in an R.java (styleable indexes are no ids: skipped)
rfields() {
  sed -n -e 's/^ *public static final class \([A-Za-z_]*\).*/C \1/p' \
         -e 's/.*static \(final \)*int \([A-Za-z0-9_]*\) *= *\([0-9a-fA-Fx]*\);.*/F \2 \3/p' "$1" |
  while read -r k a b; do
    if [ "$k" = C ]; then c=$a; elif [ "$c" != styleable ]; then echo "$c/$a $((b))"; fi
  done | sort
}
R=${NS//.//}/R.java
if [ -f "src/main/java/$R" ]; then
  bad=$(comm -23 <(rfields "src/main/java/$R") <(rfields "$GEN/$R"))
  if [ -n "$bad" ]; then
    echo "aapt.sh: aapt did not give these ids of src/main/java/$R their value; pin them in res/values/public.xml:" >&2
    echo "$bad" >&2; exit 1
  fi
  rm "$GEN/$R"
fi
