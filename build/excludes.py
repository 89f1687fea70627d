#!/usr/bin/env python3
"""Recomputes the pom's exclusion list: the largest set of src/main/java files that compiles (javac over
all of them, drop the files with errors, repeat). Kotlin files stay as the pom has them.
Before: `mvn -q dependency:build-classpath -Dmdep.outputFile=/tmp/cp.txt` and `mvn -q process-resources`
(R, the AAR classes and the Kotlin classes in target/). Usage: python3 build/excludes.py [--write]"""
import os, re, subprocess, sys, time
base = os.environ.get("BASE", os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
os.chdir(base)
tmp = os.environ.get("EXCL_TMP", "/tmp")
cp = open("/tmp/cp.txt").read().strip()
cp = "target/classes:" + ":".join(x for x in cp.split(":") if x.endswith(".jar"))
src = [os.path.join(r, f) for r, _, fs in os.walk("src/main/java") for f in fs if f.endswith(".java")]
stubs = [os.path.join(r, f) for r, _, fs in os.walk("stubs") for f in fs if f.endswith(".java")]
gen = [os.path.join(r, f) for r, _, fs in os.walk("target/generated-sources/r") for f in fs if f.endswith(".java")]
kts = [os.path.join(r, f) for r, _, fs in os.walk("src/main/java") for f in fs if f.endswith(".kt")]
included = set(src)
excl_why = {}
it = 0
while True:
    it += 1
    open(tmp + "/srcfiles.txt", "w").write("\n".join(sorted(included) + stubs + gen))
    t = time.time()
    r = subprocess.run(["javac", "-J-Xmx8g", "-d", tmp + "/jout", "-cp", cp, "-proc:none", "-encoding", "UTF-8",
                        "--release", "17", "-nowarn", "-Xmaxerrs", "1000000", "-XDshould-stop.ifError=FLOW",
                        "-implicit:none", "@" + tmp + "/srcfiles.txt"], capture_output=True, text=True)
    out = r.stdout + r.stderr
    open(tmp + "/javac_last.txt", "w").write(out)
    bad = set()
    other = set()
    for m in re.finditer(r"^(\S+\.java):(\d+): error: (.*)$", out, re.M):
        f = os.path.relpath(m.group(1), base) if m.group(1).startswith("/") else m.group(1)
        if f in included:
            if f not in bad and f not in excl_why:
                nxt = out[m.end():m.end() + 600].split("\n")[1:5]
                sym = next((l.split("symbol:", 1)[1].strip() for l in nxt if "symbol:" in l), None)
                excl_why[f] = (m.group(3) + (": " + re.sub(r"\s+", " ", sym) if sym else "")) if it == 1 else "uses a file that is left out"
            bad.add(f)
        else:
            other.add(f)
    print("iter %d: %d included, %d errors-files, %d non-src error files, %.0fs" % (it, len(included), len(bad), len(other), time.time() - t), flush=True)
    if other:
        print("errors outside src:", sorted(other)[:20])
    if not bad:
        break
    included -= bad
excluded = sorted(os.path.relpath(f, "src/main/java") for f in set(src) - included)
pom0 = open("pom.xml").read()
kt_out = set(re.findall(r"<exclude>([^<]+\.kt)</exclude>", pom0))
kt_in = set(os.path.relpath(f, "src/main/java") for f in kts) - kt_out
excluded += sorted(os.path.relpath(f, "src/main/java") for f in kts if os.path.relpath(f, "src/main/java") not in kt_in)
open(tmp + "/excluded.txt", "w").write("\n".join(excluded) + "\n")
open(tmp + "/excl_why.txt", "w").write("\n".join("%s\t%s" % (os.path.relpath(k, "src/main/java"), v) for k, v in sorted(excl_why.items())))
print("included java:", len(included), "excluded:", len(excluded))
if "--write" in sys.argv:
    pom = open("pom.xml").read()
    a, b = pom.index("<!--EXCLUDES-BEGIN-->") + len("<!--EXCLUDES-BEGIN-->"), pom.index("<!--EXCLUDES-END-->")
    keep_kt = [l for l in re.findall(r"<exclude>([^<]+)</exclude>", pom[a:b]) if l.endswith(".kt")]
    body = "".join("\n            <exclude>%s</exclude>" % e.replace("$", "?") for e in excluded)
    pom = pom[:a] + body + "\n            " + pom[b:]
    open("pom.xml", "w").write(pom)
