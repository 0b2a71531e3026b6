#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aars (classes into
# target/classes), links the app's and the AARs' resources with Debian's aapt 1 into
# target/resources.ap_ and writes the R classes of the app and of each AAR package.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
R_DIR=$T/generated-sources/r
rm -rf "$T/aar" "$R_DIR"
mkdir -p "$T/aar" "$T/classes" "$R_DIR" "$T/test-classes/com/android/tools"

references() { # how many entries of a jar name a package
    unzip -p "$1" | grep -ac "$2" || true
}

res_args=()
libraries=()   # package:R.txt of each library
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ] && [ "$(references "$dir/classes.jar" android/support/)" -gt 0 ] \
            && [ "$(references "$dir/classes.jar" androidx/)" -eq 0 ]; then
        java -cp "$JETIFIER_CLASSPATH" scripts/Jetify.java "$aar" "$T/aar/$name-jetified.aar"
        rm -rf "$dir"
        unzip -q -o "$T/aar/$name-jetified.aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # syntax that aapt 1 does not read
        find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e '
            s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
            s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
            s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
            s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
            s{<dimen\s+name="([^"]+)">([^<]*%)</dimen>}{<item type="dimen" name="$1">$2</item>}g;
        ' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
        package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        libraries+=("$package:$dir/R.txt")
    fi
done

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${asset_args[@]}" -I "$FRAMEWORK" -J "$R_DIR" --output-text-symbols "$T" -F "$T/resources.ap_"

# each library's R: the names of its own R.txt with the final ids of the linked app
for entry in "${libraries[@]}"; do
    package=${entry%%:*}
    txt=${entry#*:}
    out=$R_DIR/${package//.//}/R.java
    [ -f "$out" ] && continue
    mkdir -p "$(dirname "$out")"
    awk -v pkg="$package" '
        FNR == NR {
            if ($1 == "int[]") { v = $0; sub(/^int\[\] styleable [^ ]+ /, "", v); arrays[$3] = v }
            else values[$2 " " $3] = $4
            next
        }
        $1 == "int[]" && ($3 in arrays) { body["styleable"] = body["styleable"] "    public static final int[] " $3 " = " arrays[$3] ";\n"; next }
        ($2 " " $3) in values { body[$2] = body[$2] "    public static final int " $3 " = " values[$2 " " $3] ";\n" }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (t in body) print "  public static final class " t " {\n" body[t] "  }"
            print "}"
        }' "$T/R.txt" "$txt" > "$out"
done

echo "android_resource_apk=$(pwd)/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
