#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied every
# AAR dependency to target/aar-files/<artifactId>.aar. It
#  1. unpacks each AAR to target/aar/<artifactId>/ and its classes.jar (+ libs/*.jar) into target/classes,
#     so that kotlinc, javac and surefire see the classes (Maven puts no AAR on a class path);
#  2. links src/main/res + every AAR's res/ with Debian's aapt (v1) against the API 29 framework-res.apk:
#       target/generated-sources/r/**/R.java  for the manifest package, APP_R_PACKAGES and each AAR package
#       target/resources.ap_                  binary resources + manifest; Robolectric loads it through
#                                             src/test/resources/com/android/tools/test_config.properties
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ]; then bash scripts/install-android-tools.sh; fi

# Java packages (besides the manifest package) whose code says plain `R.xxx`: each gets a full R.java.
# Never list the package of a hand-written R (com.galratix.android.lib.auth): javac would stop on a duplicate class.
APP_R_PACKAGES="dialog:app.login2:service:com.galratix.games.android.auth.sandbox"

extract() { # extract ZIP DIR   (unzip is much faster than a JVM per jar; jar is the fallback)
  local zip; zip=$(realpath "$1")
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$zip" -d "$2"; else (cd "$2" && jar xf "$zip"); fi
}

mkdir -p target/aar target/classes
for aar in target/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d=target/aar/$name
  if [ -f "$d/.done" ] && [ ! "$aar" -nt "$d/.done" ]; then continue; fi
  rm -rf "$d" && mkdir -p "$d"
  extract "$aar" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # META-INF/*.kotlin_module must stay: kotlinc needs it to see top-level functions (core-ktx isVisible)
    [ -f "$j" ] && extract "$j" target/classes
  done
  rm -f target/classes/META-INF/MANIFEST.MF
  if [ -d "$d/res" ]; then
    # aapt v1 predates idioms that newer AARs use (aapt2 accepts them):
    #  <id name="x"/> in values; format="..." on <attr name="android:..."/> in a declare-styleable;
    #  a layout referring to @id/x above the @+id/x that declares it.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" \( -path '*/layout*' -o -path '*/xml*' -o -path '*/menu*' \) -name '*.xml' \
      -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  touch "$d/.done"
done

GEN=target/generated-sources/r
rm -rf "$GEN" && mkdir -p "$GEN"
res_dirs=(src/main/res)        # first -S wins: the app's resources override the libraries'
pkgs="$APP_R_PACKAGES"
for d in target/aar/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  has_res=false
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then has_res=true; res_dirs+=("$d/res"); fi
  # AARs ship no R class: their code uses <package>.R, so generate it if they have resources or an R.txt
  if $has_res || [ -s "$d/R.txt" ]; then pkgs="$pkgs:$pkg"; fi
done

# --- type ids. aapt v1 aborts ("First type is not attr!") when a type other than attr gets type id 0x01,
# which happens as soon as src/main/res/values/public.xml pins attr elsewhere (0x7f03....) and some type is
# left unpinned. So pin every other type too, in an overlay public.xml (aapt honours <public> there):
# each unpinned type gets the id aapt2/AGP would give it (types present, in aapt2's order), else a free one.
PINS=target/res-pins
rm -rf "$PINS" && mkdir -p "$PINS/values"
declare -A name_of=() used=()
for t in $(grep -ohE '<public [^>]*type="[a-z]+"' src/main/res/values*/public.xml 2>/dev/null | sed -E 's/.*type="([a-z]+)".*/\1/'); do name_of[$t]=pinned; done
for i in $(grep -ohE 'id="0x7f[0-9a-fA-F]{2}' src/main/res/values*/public.xml 2>/dev/null | cut -c9-10); do used[$((16#$i))]=1; done
for r in "${res_dirs[@]}"; do
  for sub in "$r"/*/; do
    t=$(basename "$sub"); t=${t%%-*}
    if [ "$t" != values ] && [ -z "${name_of[$t]:-}" ]; then f=$(ls "$sub" | head -1); name_of[$t]=${f%%.*}; fi
  done
  while read -r t n; do
    [ -n "$t" ] && [ -z "${name_of[$t]:-}" ] && name_of[$t]=$n
  done < <(cat "$r"/values*/*.xml 2>/dev/null | tr '\n' ' ' | grep -oE '<(string|color|dimen|bool|integer|plurals|style|fraction|drawable|array|string-array|integer-array|attr|item)[[:space:]][^>]*>' \
           | sed -nE -e 's/^<item[[:space:]].*type="([a-z]+)".*/\1 &/' -e 's/^(string-array|integer-array)[[:space:]]/array /' \
                     -e 's/^<(string-array|integer-array)[[:space:]]/<array /' -e 's/^<([a-z]+)[[:space:]]/\1 &/' \
                     -e 's/^([a-z]+) .*[[:space:]]name="([^":]+)".*/\1 \2/p' | sed -E '/^item /d' | sort -u -k1,1)
done
order="anim animator array attr bool color dimen drawable font fraction id integer interpolator layout menu mipmap navigation plurals raw string style transition xml"
declare -A slot=()
k=0; rest=""
for t in $order; do                  # pass 1: the id aapt2 would give, when free (and not 0x01 unless attr)
  [ -n "${name_of[$t]:-}" ] || continue
  k=$((k + 1))
  [ "${name_of[$t]}" = pinned ] && continue
  if [ -z "${used[$k]:-}" ] && { [ "$k" != 1 ] || [ "$t" = attr ]; }; then slot[$t]=$k; used[$k]=1; else rest="$rest $t"; fi
done
for t in "${!name_of[@]}"; do        # a type missing from $order must not end up on 0x01 either
  case " $order " in *" $t "*) ;; *) [ "${name_of[$t]}" = pinned ] || rest="$rest $t"; order="$order $t";; esac
done
for t in $rest; do                   # pass 2: the lowest free id above 0x01
  id=2; while [ -n "${used[$id]:-}" ]; do id=$((id + 1)); done
  slot[$t]=$id; used[$id]=1
done
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<!-- generated by scripts/android-resources.sh: one pinned entry per resource type -->'
  echo '<resources>'
  for t in $order; do
    [ -n "${slot[$t]:-}" ] && printf '    <public type="%s" name="%s" id="0x7f%02x0000"/>\n' "$t" "${name_of[$t]}" "${slot[$t]}"
  done
  echo '</resources>'
} > "$PINS/values/public.xml"

res_args=()
res_args+=(-S "${res_dirs[0]}" -S "$PINS")
for r in "${res_dirs[@]:1}"; do res_args+=(-S "$r"); done

aapt package -f --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  -m -J "$GEN" --extra-packages "$pkgs" \
  -F target/resources.ap_
