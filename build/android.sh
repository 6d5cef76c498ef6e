#!/usr/bin/env bash
# Android parts of the Maven build (generate-sources): puts the classes of the AARs that
# maven-dependency-plugin copied on the main and test class paths, compiles the resources of the
# app and of every AAR with Debian's aapt into target/resources.ap_ with the R classes of each
# library package, checks that aapt gives the committed R.java its ids, and tells Robolectric
# where the resources are.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml

# Classes of each AAR (classes.jar and libs/*.jar, META-INF/*.kotlin_module kept).
extract() {
    local scope=$1 classes=$2
    mkdir -p "$classes"
    for aar in "$target/aars/$scope"/*.aar; do
        local name dir
        name=$(basename "$aar" .aar)
        dir=$target/aars/unpacked/$name
        if [ ! -e "$dir/.done" ]; then
            rm -rf "$dir" && mkdir -p "$dir"
            (cd "$dir" && unzip -q -o "$aar")
            touch "$dir/.done"
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
        done
    done
}
extract main "$target/classes"
if [ -d "$target/aars/test" ]; then extract test "$target/test-classes"; fi

# Resources: a copy of each AAR's res with the two rewrites that aapt 1 needs.
resources=(-S "$base/src/main/res")
packages=()
for aar in "$target/aars/main"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aars/unpacked/$name
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ]; then packages+=("$package"); fi
    [ -d "$dir/res" ] || continue
    res=$target/aars/res/$name
    rm -rf "$res" && mkdir -p "$res" && cp -r "$dir/res/." "$res/"
    { grep -rl '<id name=\|android:lStar' "$res" || true; } | while read -r file; do
        sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
            -e 's|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|g' "$file"
    done
    resources+=(-S "$res")
done

generated=$target/generated-sources/aapt
rm -rf "$generated" && mkdir -p "$generated" "$target/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" "${resources[@]}" \
    -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$generated" -F "$target/resources.ap_"

# The committed R.java stays the app's R: each of its ids must come out of aapt unchanged, and
# then it takes the place of aapt's copy among the R classes that javac compiles.
app_r=$generated/com/dratenex/android/R.java
python3 - "$base/src/main/java/com/dratenex/android/R.java" "$app_r" <<'EOF'
import re, sys

def ids(path):
    found, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
        if m:
            found[(kind, m.group(1))] = int(m.group(2), 16)
    return found

committed, generated = ids(sys.argv[1]), ids(sys.argv[2])
wrong = [f'R.{k}.{n}: committed {v:#x}, aapt {generated.get((k, n), 0):#x}'
         for (k, n), v in committed.items() if generated.get((k, n)) != v]
if wrong:
    sys.exit('aapt gave other ids than the committed R.java:\n' + '\n'.join(wrong))
EOF
cp "$base/src/main/java/com/dratenex/android/R.java" "$app_r"

# Robolectric reads its resources and manifest from here.
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_merged_assets=$target/assets
android_custom_package=com.dratenex.android
EOF
