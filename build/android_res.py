#!/usr/bin/env python3
"""Build step (generate-sources): puts the classes of AAR dependencies on the class paths, makes
their resources readable by Debian's aapt (v1), builds a small shim of framework resources newer
than framework-res.apk, runs aapt to make R and target/resources.ap_, and writes R classes for the
libraries and for the app's other packages that import an R of their own."""
import fnmatch, os, re, shutil, subprocess, sys, zipfile, xml.etree.ElementTree as ET

base, android_all = sys.argv[1], sys.argv[2]
target = os.path.join(base, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.zaltenex.newclass"
# The app's own packages whose R the code imports (R.java files of the first commit stay as they are).
APP_R_PACKAGES = ["com.zaltenex.newclass.order", "com.zaltenex.edu", "com.lorlanex.android.platform",
                  "com.lorlanex.android.account", "com.lorlanex.android.player", "com.lorlanex.android.class99",
                  "com.velrono.data", "com.yy.android.educommon"]
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"


def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]))
    return r.stdout


def unpack_aars(kind, classes_dir):
    libs = []
    src = os.path.join(target, "aar", kind)
    if not os.path.isdir(src):
        return libs
    os.makedirs(classes_dir, exist_ok=True)
    for name in sorted(os.listdir(src)):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(target, "aar-unpacked", name[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(src, name)) as z:
                z.extractall(out)
            for jar in [os.path.join(out, "classes.jar")] + [os.path.join(out, "libs", j) for j in
                                                              (os.listdir(os.path.join(out, "libs")) if os.path.isdir(os.path.join(out, "libs")) else [])]:
                if jar.endswith(".jar") and os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as z:
                        for m in z.namelist():
                            if m.endswith(".class") and not m.startswith("META-INF/"):
                                z.extract(m, classes_dir)
        libs.append(out)
    return libs


def rewrite_res(lib, out):
    """Copies an AAR's res, rewriting what aapt v1 can't read."""
    macros = {}
    for root, _, files in os.walk(os.path.join(lib, "res")):
        for f in files:
            if f.endswith(".xml"):
                text = open(os.path.join(root, f), encoding="utf-8").read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2).strip()
    for root, _, files in os.walk(os.path.join(lib, "res")):
        rel = os.path.relpath(root, os.path.join(lib, "res"))
        dest = os.path.join(out, rel)
        os.makedirs(dest, exist_ok=True)
        for f in files:
            path = os.path.join(root, f)
            if not f.endswith(".xml"):
                shutil.copy(path, dest)
                continue
            text = open(path, encoding="utf-8").read()
            text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr (?:format="[^"]*" )?name="(android:[^"]+)"(?: format="[^"]*")?\s*/>', r'<attr name="\1"/>', text)
            text = re.sub(r'<dimen name="([^"]+)">([-\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
            if rel.split(os.sep)[0].startswith("layout"):
                text = re.sub(r'"@id/', '"@+id/', text)
            open(os.path.join(dest, f), "w", encoding="utf-8").write(text)


def framework_shim():
    """A resource package 'android' holding the framework attrs newer than framework-res.apk."""
    have = set((kind.replace("^attr-private", "attr"), name) for kind, name in
               re.findall(r"android:([\w^-]+)/(\S+):", run(["aapt", "dump", "resources", FRAMEWORK])))
    helper = os.path.join(base, "build", "FrameworkIds.java")
    rows = [l.split() for l in run(["java", "-cp", android_all, helper]).splitlines()]
    shim = os.path.join(target, "framework-shim")
    shutil.rmtree(shim, ignore_errors=True)
    os.makedirs(os.path.join(shim, "res", "values"))
    values, public = [], []
    items = {"attr": '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>',
             "color": '<color name="%s">#ff808080</color>', "dimen": '<dimen name="%s">0dp</dimen>',
             "string": '<string name="%s">-</string>', "integer": '<integer name="%s">0</integer>',
             "bool": '<bool name="%s">false</bool>', "id": '<item type="id" name="%s"/>',
             "drawable": '<item type="drawable" name="%s">#00000000</item>'}
    type_byte = {}
    for kind, name, ident in rows:
        type_byte.setdefault(kind, []).append((int(ident) >> 16) & 0xff)
    for kind, name, ident in rows:
        byte = max(set(type_byte[kind]), key=type_byte[kind].count)
        if kind not in items or (kind, name) in have or (int(ident) >> 16) & 0xff != byte:
            continue
        values.append(items[kind] % name)
        public.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(ident)))
    open(os.path.join(shim, "res", "values", "values.xml"), "w").write("<resources>\n%s\n</resources>\n" % "\n".join(values))
    open(os.path.join(shim, "res", "values", "public.xml"), "w").write("<resources>\n%s\n</resources>\n" % "\n".join(public))
    open(os.path.join(shim, "AndroidManifest.xml"), "w").write('<manifest package="android"/>\n')
    apk = os.path.join(shim, "shim.apk")
    run(["aapt", "package", "-f", "-x", "-M", os.path.join(shim, "AndroidManifest.xml"), "-S", os.path.join(shim, "res"),
         "-I", FRAMEWORK, "-F", apk])
    return apk


def read_symbols(path):
    rows = {}
    for line in open(path):
        parts = line.rstrip("\n").split(" ", 3)
        if len(parts) == 4:
            rows[(parts[1], parts[2])] = (parts[0], parts[3])
    return rows


def write_r(package, names, final):
    types = {}
    for (rtype, name) in names:
        if (rtype, name) in final:
            types.setdefault(rtype, []).append((name,) + final[(rtype, name)])
    out = ["package %s;\n\npublic final class R {" % package]
    for rtype in sorted(types):
        out.append("    public static final class %s {" % rtype)
        for name, jtype, value in sorted(types[rtype]):
            out.append("        public static final %s %s = %s;" % (jtype, name, value if jtype == "int" else "new int[]" + value))
        out.append("    }")
    out.append("}\n")
    d = os.path.join(target, "generated-sources", "r", *package.split("."))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "R.java"), "w").write("\n".join(out))


def kotlin_sources():
    """Kotlin compiles from a copy of the .kt files that the pom's exclusion list leaves in the build, beside
    every .java file (Kotlin reads only their declarations, so Java and Kotlin files that use each other resolve)."""
    pom = open(os.path.join(base, "pom.xml"), encoding="utf-8").read()
    block = pom[pom.index("<!--EXCLUDES-BEGIN-->"):pom.index("<!--EXCLUDES-END-->")]
    excluded = set(re.findall(r"<exclude>([^<]+)</exclude>", block))
    src, out = os.path.join(base, "src", "main", "java"), os.path.join(target, "kotlin-src")
    shutil.rmtree(out, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if f.endswith(".java") or f.endswith(".kt") and not any(fnmatch.fnmatchcase(rel, e) for e in excluded):
                os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
                shutil.copy(os.path.join(root, f), os.path.join(out, rel))


def main():
    kotlin_sources()
    libs = unpack_aars("main", os.path.join(target, "classes"))
    unpack_aars("test", os.path.join(target, "test-classes"))
    res_dirs = []
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")) and os.listdir(os.path.join(lib, "res")):
            out = os.path.join(target, "aar-res", os.path.basename(lib))
            if not os.path.isdir(out):
                rewrite_res(lib, out)
            res_dirs.append(out)
    shim = framework_shim()
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK, "-I", shim,
           "-S", os.path.join(base, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(os.path.join(base, "src", "main", "assets")):
        cmd += ["-A", os.path.join(base, "src", "main", "assets")]
    cmd += ["-J", gen,
            "-F", os.path.join(target, "resources.ap_"), "--output-text-symbols", target]
    run(cmd)
    final = read_symbols(os.path.join(target, "R.txt"))
    by_package = {}
    for lib in libs:
        rtxt, manifest = os.path.join(lib, "R.txt"), os.path.join(lib, "AndroidManifest.xml")
        if os.path.isfile(rtxt) and os.path.isfile(manifest) and os.path.getsize(rtxt):
            package = ET.parse(manifest).getroot().get("package")
            if package != APP_PACKAGE:
                by_package.setdefault(package, set()).update(read_symbols(rtxt).keys())
    for package, names in by_package.items():
        write_r(package, names, final)
    for package in APP_R_PACKAGES:
        write_r(package, final.keys(), final)


main()
