#!/usr/bin/env python3
"""Build step run by pom.xml: what the Android Gradle plugin would do, with Debian's aapt1.

Usage: package_res.py <project dir> <build dir> <framework-res.apk>
- unpacks each AAR (copied to <build>/aars by Maven): its classes into <build>/classes,
  its resources into <build>/aar/<name>, edited where aapt1 can't read them;
- packages the app's and the AARs' resources into <build>/caldeto.ap_ (the package Robolectric
  loads) and compiles the libraries' R classes and BuildConfig into <build>/classes.
The shipped R classes of com.caldeto.app and androidx.recyclerview are kept as they are.
"""
import os, re, shutil, subprocess, sys, zipfile

project, build, framework = sys.argv[1:4]
SHIPPED_R = {"com.caldeto.app", "androidx.recyclerview"}
gen = os.path.join(build, "generated-r")
classes = os.path.join(build, "classes")
apk = os.path.join(build, "caldeto.ap_")
manifest = os.path.join(project, "src", "main", "AndroidManifest.xml")
res = os.path.join(project, "src", "main", "res")
assets = os.path.join(project, "src", "main", "assets")


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


# 1. the AARs
aars = sorted(f for f in os.listdir(os.path.join(build, "aars")) if f.endswith(".aar"))
unpacked = os.path.join(build, "aar")
os.makedirs(classes, exist_ok=True)
packages, res_dirs, macros, newest = [], [], {}, 0
for aar in aars:
    path = os.path.join(build, "aars", aar)
    newest = max(newest, os.path.getmtime(path))
    out = os.path.join(unpacked, aar[:-4])
    fresh = not os.path.isdir(out)
    if fresh:
        with zipfile.ZipFile(path) as z:
            z.extractall(out)
        libs = os.path.join(out, "libs")
        for jar in ["classes.jar"] + (["libs/" + j for j in os.listdir(libs)] if os.path.isdir(libs) else []):
            if os.path.exists(os.path.join(out, jar)):
                with zipfile.ZipFile(os.path.join(out, jar)) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
    packages.append(re.search(r'package="([^"]+)"', read(os.path.join(out, "AndroidManifest.xml"))).group(1))
    r = os.path.join(out, "res")
    if not os.path.isdir(r):
        continue
    res_dirs.append(r)
    if not fresh:
        continue
    # aapt1 (Android 10) reads no resource folder newer than its platform
    for d in os.listdir(r):
        m = re.search(r"-v(\d+)$", d)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(r, d))
    for d in os.listdir(r):
        for f in os.listdir(os.path.join(r, d)):
            p = os.path.join(r, d, f)
            if not f.endswith(".xml"):
                continue
            text = original = read(p)
            if d.startswith("values"):
                text = re.sub(r"<id name=", '<item type="id" name=', text)
                for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[name] = value
                text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
                text = re.sub(r'<attr format="[^"]+" (name="android:[^"]+")', r"<attr \1", text)
                text = re.sub(r'(<attr name="android:[^"]+") format="[^"]+"', r"\1", text)
                text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            if d.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            if text != original:
                write(p, text)
if macros:
    for r in res_dirs:
        for d in os.listdir(r):
            for f in os.listdir(os.path.join(r, d)):
                p = os.path.join(r, d, f)
                if f.endswith(".xml") and "@macro/" in read(p):
                    write(p, re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], read(p)))

# 2. resources, packaged only when an input is newer than the package
inputs = [manifest] + [os.path.join(dp, f) for top in (res, assets) if os.path.isdir(top)
                       for dp, _, fs in os.walk(top) for f in fs]
newest = max([newest] + [os.path.getmtime(p) for p in inputs if os.path.exists(p)])
if not os.path.exists(apk) or os.path.getmtime(apk) < newest or not os.path.isdir(gen):
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
           "-M", manifest, "-I", framework, "-S", res]
    for r in res_dirs:
        cmd += ["-S", r]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["--extra-packages", ":".join(p for p in packages if p != "com.caldeto.app"),
            "-J", gen, "-F", apk + ".tmp"]
    subprocess.run(cmd, check=True)
    os.replace(apk + ".tmp", apk)
    for pkg in SHIPPED_R:
        os.remove(os.path.join(gen, *pkg.split("."), "R.java"))
    # android:lStar was dropped above; the libraries' code still reads its styleable index
    for dp, _, fs in os.walk(gen):
        for f in fs:
            p = os.path.join(dp, f)
            text = read(p)
            if "ColorStateListItem_lStar" in text and "ColorStateListItem_android_lStar" not in text:
                write(p, re.sub(r"(\n(\s*)public static int ColorStateListItem_lStar\s*=\s*\d+;)",
                                r"\1\n\2public static int ColorStateListItem_android_lStar = ColorStateListItem_lStar;", text))
    config = os.path.join(gen, "com", "caldeto", "app", "BuildConfig.java")
    write(config, "package com.caldeto.app;\n\npublic final class BuildConfig {\n"
                  "    public static final boolean DEBUG = true;\n}\n")
    # compiled once here: they change only with the resources
    sources = [os.path.join(dp, f) for dp, _, fs in os.walk(gen) for f in fs]
    write(gen + ".args", "\n".join(sources))
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", classes, "@" + gen + ".args"], check=True)
