#!/usr/bin/env python3
"""Rewrites the pom's exclude list: the first-commit files that don't compile yet.

Run from the project's root after `mvn -q generate-sources` (it needs target/aars and target/generated-sources/r;
with `mvn -Dbuild.dir=DIR`, set BUILD_DIR=DIR here too; POM=FILE rewrites another copy of the pom).
It compiles src/main/java, stubs/java and R with javac, drops each file that has an error, and repeats until
the rest compiles. `--check [PREFIX]` only prints the errors of one pass over all files (or those under PREFIX).
"""
import glob, os, re, subprocess, sys, tempfile

BUILD = os.environ.get('BUILD_DIR', 'target')
POM = os.environ.get('POM', 'pom.xml')

def classpath():
    cp = BUILD + '/cp.txt'
    if not os.path.exists(cp):
        subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dbuild.dir=' + os.path.abspath(BUILD), '-Dmdep.outputFile=' + os.path.abspath(cp), '-Dmdep.includeScope=compile'], check=True)
    jars = open(cp).read().strip().split(':')
    jars += [j for j in glob.glob(BUILD + '/aar/*/classes.jar') + glob.glob(BUILD + '/aar/*/libs/*.jar') if os.path.exists(BUILD + '/aars/' + os.path.basename(os.path.dirname(j)) + '.aar')]
    return ':'.join(j for j in jars if not j.endswith('.aar'))

def sources():
    files = []
    for root in ('src/main/java', 'stubs/java', BUILD + '/generated-sources/r'):
        for d, _, names in os.walk(root):
            files += [os.path.join(d, n) for n in names if n.endswith('.java')]
    return sorted(files)

def compile_errors(files, cp):
    with tempfile.TemporaryDirectory() as out, tempfile.NamedTemporaryFile('w', suffix='.txt', delete=False) as lst:
        lst.write('\n'.join(files))
        lst.close()
        r = subprocess.run(['javac', '-d', out, '-cp', cp, '-proc:none', '-nowarn', '-encoding', 'UTF-8',
                            '-source', '8', '-target', '8', '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW',
                            '-XDshould-stop.ifNoError=FLOW', '@' + lst.name], capture_output=True, text=True)
        os.unlink(lst.name)
    errs = {}
    for m in re.finditer(r'^(\S+\.java):(\d+): error: (.*)\n(?:(?:(?!\S+\.java:\d+: ).*\n){0,2}?\s+symbol: +(.*)\n)?', r.stderr, re.M):
        errs.setdefault(os.path.relpath(m.group(1)), []).append(m.group(2) + ': ' + m.group(3) + (' ' + m.group(4) if m.group(4) else ''))
    return errs, r.stderr

def main():
    cp = classpath()
    files = sources()
    if len(sys.argv) > 1 and sys.argv[1] == '--check':
        prefix = sys.argv[2] if len(sys.argv) > 2 else ''
        errs, _ = compile_errors(files, cp)
        for f in sorted(errs):
            if f.startswith(prefix):
                for e in errs[f]:
                    print('%s:%s' % (f, e))
        print('%d files with errors' % len([f for f in errs if f.startswith(prefix)]))
        return
    excluded = set()
    while True:
        errs, raw = compile_errors([f for f in files if f not in excluded], cp)
        if not errs:
            break
        bad = [f for f in errs if not f.startswith('src/main/java/')]
        if bad:
            sys.exit('errors outside src/main/java:\n' + '\n'.join('%s: %s' % (f, errs[f][0]) for f in bad))
        excluded |= set(errs)
    pom = open(POM).read()
    lines = ''.join('                        <exclude>%s</exclude>\n' % f[len('src/main/java/'):] for f in sorted(excluded))
    pom = re.sub(r'(<!-- excludes:begin -->\n).*?(\s*<!-- excludes:end -->)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(2) if lines else m.group(1).rstrip('\n') + m.group(2), pom, flags=re.S)
    open(POM, 'w').write(pom)
    total = len([f for f in files if f.startswith('src/main/java/')])
    print('%d of %d files in src/main/java excluded' % (len(excluded), total))

main()
