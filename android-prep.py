#!/usr/bin/env python3
"""Android build steps that Maven lacks; run by exec-maven-plugin in generate-sources, after
maven-dependency-plugin copied every AAR to target/aar/ and two tool jars to target/tools/.

1. Each AAR: res/, assets/, AndroidManifest.xml -> target/aar/<name>/; classes.jar + libs/*.jar
   -> target/classes (Maven never puts an AAR on a class path; kotlinc, javac, kapt and surefire
   all see target/classes). Classes that still use the old support library are "jetified".
2. aapt v1 over src/main/res + every AAR's res: the app's R.java and a resource APK holding
   src/main/assets (target/resources.ap_); then, like AGP, an R.java for every AAR package with
   the symbols of the AAR's R.txt and the app's final ids (target/generated-sources/r).
3. BuildConfig.java, and com/android/tools/test_config.properties for Robolectric.
4. kotlin-android-extensions is built for kotlin-compiler-embeddable (com.intellij relocated);
   kotlin-maven-plugin runs the unshaded compiler: undo the relocation. arouter-compiler looks
   for android.support.v4.app.Fragment: jetify it (AGP's enableJetifier does the same).
"""
import glob, io, os, re, struct, subprocess, sys, zipfile

APP_PKG = 'com.jalbedor.ivideo'
MODULE_PKGS = 'com.jalbedor.module.base:com.jalbedor.module.three'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
T = 'target'

JETIFY = [(b'android/support/annotation/', b'androidx/annotation/'),
          (b'android/support/v4/app/ActivityCompat', b'androidx/core/app/ActivityCompat'),
          (b'android/support/v4/app/ActivityOptionsCompat', b'androidx/core/app/ActivityOptionsCompat'),
          (b'android/support/v4/app/Fragment', b'androidx/fragment/app/Fragment')]
JETIFY += [(a.replace(b'/', b'.'), b.replace(b'/', b'.')) for a, b in JETIFY]
UNSHADE = [(b'org/jetbrains/kotlin/com/intellij/', b'com/intellij/'),
           (b'org.jetbrains.kotlin.com.intellij.', b'com.intellij.')]
CP_SIZES = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}


def rewrite_class(b, subs):
    """Apply byte-string substitutions to the UTF8 entries of a class file's constant pool."""
    if not any(old in b for old, _ in subs):
        return b
    n, i, k, out = struct.unpack('>H', b[8:10])[0], 10, 1, bytearray(b[:10])
    while k < n:
        tag = b[i]
        if tag == 1:
            ln = struct.unpack('>H', b[i + 1:i + 3])[0]
            s = b[i + 3:i + 3 + ln]
            for old, new in subs:
                s = s.replace(old, new)
            out += b'\x01' + struct.pack('>H', len(s)) + s
            i += 3 + ln
        else:
            out += b[i:i + CP_SIZES[tag]]
            i += CP_SIZES[tag]
            k += tag in (5, 6)  # long and double take two slots
        k += 1
    return bytes(out + b[i:])


def rewrite_jar(src, dst, subs):
    with zipfile.ZipFile(src) as zi, zipfile.ZipFile(dst, 'w', zipfile.ZIP_DEFLATED) as zo:
        for e in zi.infolist():
            data = zi.read(e)
            zo.writestr(e, rewrite_class(data, subs) if e.filename.endswith('.class') else data)


def read_symbols(r_txt):
    """The (type, name) pairs an AAR's R.txt lists (its own resources and its dependencies')."""
    if not os.path.exists(r_txt):
        return set()
    return {tuple(line.split()[1:3]) for line in open(r_txt) if line.strip()}


def extract_classes(jar_bytes, dest):
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as z:
        for e in z.infolist():
            if e.is_dir() or e.filename == 'META-INF/MANIFEST.MF':
                continue
            data = z.read(e)
            if e.filename.endswith('.class'):
                data = rewrite_class(data, JETIFY)
            path = os.path.join(dest, e.filename)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(data)


def main():
    os.chdir(os.path.dirname(os.path.abspath(__file__)))
    classes = os.path.join(T, 'classes')
    res, pkgs = ['-S', 'src/main/res'], {}
    for aar in sorted(glob.glob(os.path.join(T, 'aar', '*.aar'))):
        out = aar[:-4]
        with zipfile.ZipFile(aar) as z:
            for e in z.infolist():
                n = e.filename
                if n in ('AndroidManifest.xml', 'R.txt') or n.startswith(('res/', 'assets/')):
                    z.extract(e, out)
                elif n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                    extract_classes(z.read(e), classes)
        if os.path.isdir(os.path.join(out, 'res')):
            res += ['-S', os.path.join(out, 'res')]
        m = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read())
        if m.group(1) != APP_PKG:
            pkgs.setdefault(m.group(1), set()).update(read_symbols(os.path.join(out, 'R.txt')))

    gen = os.path.join(T, 'generated-sources', 'r')
    os.makedirs(gen, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
           '-I', FRAMEWORK, *res, '--extra-packages', MODULE_PKGS, '-J', gen, '-F', os.path.join(T, 'resources.ap_'), '--output-text-symbols', T]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    subprocess.run(cmd, check=True)
    ids = {}  # (type, name) -> R.txt line, with the final ids
    for line in open(os.path.join(T, 'R.txt')):
        f = line.split(None, 3)
        ids[(f[1], f[2])] = f
    for pkg, symbols in pkgs.items():
        by_type = {}
        for key in sorted(symbols):
            if key in ids:
                jtype, rtype, name, value = ids[key]
                by_type.setdefault(rtype, []).append(f'    public static final {jtype} {name} = {value.strip()};')
        if not by_type:
            continue
        path = os.path.join(gen, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w') as f:
            f.write(f'package {pkg};\npublic final class R {{\n' + ''.join(
                f'  public static final class {t} {{\n' + '\n'.join(v) + '\n  }\n' for t, v in sorted(by_type.items())) + '}\n')

    manifest = open('src/main/AndroidManifest.xml').read()
    code = re.search(r'android:versionCode="(\d+)"', manifest)
    name = re.search(r'android:versionName="([^"]*)"', manifest)
    with open(os.path.join(gen, *APP_PKG.split('.'), 'BuildConfig.java'), 'w') as f:
        f.write(f'package {APP_PKG};\npublic final class BuildConfig {{\n'
                f'  public static final boolean DEBUG = true;\n'
                f'  public static final String APPLICATION_ID = "{APP_PKG}";\n'
                f'  public static final String BUILD_TYPE = "debug";\n'
                f'  public static final int VERSION_CODE = {code.group(1) if code else 1};\n'
                f'  public static final String VERSION_NAME = "{name.group(1) if name else ""}";\n}}\n')

    cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={os.path.abspath("src/main/AndroidManifest.xml")}\n'
                f'android_resource_apk={os.path.abspath(os.path.join(T, "resources.ap_"))}\n'
                f'android_custom_package={APP_PKG}\n')

    tools = os.path.join(T, 'tools')
    rewrite_jar(os.path.join(tools, 'kotlin-android-extensions.jar'),
                os.path.join(tools, 'kotlin-android-extensions-unshaded.jar'), UNSHADE)
    rewrite_jar(os.path.join(tools, 'arouter-compiler.jar'),
                os.path.join(tools, 'arouter-compiler-jetified.jar'), JETIFY)


if __name__ == '__main__':
    sys.exit(main())
