"""Rewrites an unpacked AAR's res/ copy so that Debian's older aapt can link it."""
import pathlib, re, shutil, sys

root = pathlib.Path(sys.argv[1])
for d in list(root.iterdir()):  # qualifiers newer than Debian's framework (API 29)
    m = re.search(r"-v(\d+)$", d.name)
    if m and int(m.group(1)) > 29:
        shutil.rmtree(d)
files = list(root.rglob("*.xml"))
known = set(pathlib.Path(sys.argv[2]).read_text().split())  # the framework's android: attributes
macros = {}
for f in files:
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read_text("utf-8")):
        macros[name] = value.strip()
for f in files:
    s = f.read_text("utf-8")
    t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", s)
    t = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], t)
    t = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', t)
    t = re.sub(r'<attr ([^>]*?)\s*format="[^"]*"([^>]*name="android:)', r"<attr \1\2", t)
    t = re.sub(r'(<attr name="android:[^"]*")\s*format="[^"]*"', r"\1", t)
    t = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
    t = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in known else "", t)
    t = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', lambda m: m.group(0) if m.group(1) in known else "", t)
    if "/layout" in str(f.parent):
        t = t.replace('"@id/', '"@+id/')
    if t != s:
        f.write_text(t, "utf-8")
