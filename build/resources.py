#!/usr/bin/env python3
"""Maven runs this in generate-sources, after copy-dependencies has put the AARs in target/aar.

It unpacks each AAR's classes onto the class path, links the app's and the AARs' resources with
Debian's aapt (against the framework-res.apk given as the argument), writes an R class for the app
and for each library package, and writes the test_config.properties that Robolectric reads.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

framework = sys.argv[1]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, "target")
classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-aar-classes")
res_copies = os.path.join(target, "aar-res")
gen = os.path.join(target, "generated-sources", "r")
symbols = os.path.join(target, "r-symbols")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
apk = os.path.join(target, "resources.ap_")
app_package = "com.telsalin.reducepdf"


def unpack_jar(data, into):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if name.endswith(".class") and not name.endswith("module-info.class"):
                jar.extract(name, into)


def mend(folder):
    """Rewrites what aapt 10 rejects in newer library resources."""
    for path in glob.glob(os.path.join(folder, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
            text = re.sub(r"<attr (format=\"[^\"]*\"\s+)?(name=\"android:[^\"]+\")(\s+format=\"[^\"]*\")?",
                          r"<attr \2", text)
        else:
            text = text.replace('"@id/', '"@+id/')
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)


for folder in (res_copies, gen, symbols, test_classes):
    shutil.rmtree(folder, ignore_errors=True)
    os.makedirs(folder)

library_names = {}  # package -> set of (type, name) from the AARs' R.txt
res_folders = []
for aar in sorted(glob.glob(os.path.join(target, "aar", "test", "*.aar"))):
    with zipfile.ZipFile(aar) as z:
        if "classes.jar" in z.namelist():
            unpack_jar(z.open("classes.jar"), test_classes)
for aar in sorted(glob.glob(os.path.join(target, "aar", "compile", "*.aar"))):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        entries = z.namelist()
        for jar in [e for e in entries if e == "classes.jar" or (e.startswith("libs/") and e.endswith(".jar"))]:
            unpack_jar(z.open(jar), classes)
        res = [e for e in entries if e.startswith("res/") and not e.endswith("/")]
        if res:
            for e in res:
                z.extract(e, os.path.join(res_copies, name))
            folder = os.path.join(res_copies, name, "res")
            mend(folder)
            res_folders.append(folder)
        if "R.txt" in entries and "AndroidManifest.xml" in entries:
            package = re.search(r"package=\"([^\"]+)\"", z.read("AndroidManifest.xml").decode()).group(1)
            names = library_names.setdefault(package, set())
            for line in z.read("R.txt").decode().splitlines():
                parts = line.split()
                if len(parts) >= 3:
                    names.add((parts[1], parts[2]))

command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-S", os.path.join(base, "src", "main", "res")]
for folder in res_folders:
    command += ["-S", folder]
command += ["-A", os.path.join(base, "src", "main", "assets"), "-I", framework, "-J", gen,
            "--output-text-symbols", symbols, "-F", apk]
subprocess.run(command, check=True)

app_symbols = {}  # (type, name) -> (java type, value)
with open(os.path.join(symbols, "R.txt")) as f:
    for line in f:
        java_type, kind, name, value = line.strip().split(" ", 3)
        app_symbols[(kind, name)] = (java_type, value)

for package, names in library_names.items():
    if package == app_package:
        continue
    kinds = {}
    for kind, name in sorted(names):
        if (kind, name) in app_symbols:
            java_type, value = app_symbols[(kind, name)]
            kinds.setdefault(kind, []).append(f"        public static {java_type} {name} = {value};")
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write(f"package {package};\n\npublic final class R {{\n")
        for kind, fields in sorted(kinds.items()):
            f.write(f"    public static final class {kind} {{\n" + "\n".join(fields) + "\n    }\n")
        f.write("}\n")

config = os.path.join(test_classes, "com", "android", "tools")
os.makedirs(config)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n"
            f"android_custom_package={app_package}\n")
