#!/usr/bin/env python3
"""Finds the files of src/main/java that compile together and writes the rest to the pom's
exclusion list.

The set that is in must be closed under references (maven-compiler-plugin hands src/main/java to
javac as -sourcepath), so javac compiles the candidates with an empty source path, drops each file
that has an error and tries again until no error is left. The list only shrinks: a file that is
in at the last commit and would drop out is reported and the pom stays as it is (fix the file instead).

Run after `mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt`:
    python3 build/compile-set.py          rewrites the pom's exclusion list
    python3 build/compile-set.py --dry    only prints the count, and the first errors of each
                                          file it drops to target/compile-set*/errors.txt
"""
import os
import re
import subprocess
import sys
import tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
POM = os.path.join(ROOT, 'pom.xml')
BEGIN = '<!-- Files of the first commit that do not compile yet (README.md). -->'
END = '</excludes>'


def sources(folder):
    found = []
    for dirpath, _, names in os.walk(os.path.join(ROOT, folder)):
        found += [os.path.join(dirpath, n) for n in names if n.endswith('.java')]
    return found


def main():
    cp = open(os.path.join(ROOT, 'target', 'cp.txt')).read().strip()
    cp += ':' + os.path.join(ROOT, 'target', 'classes')
    listed = subprocess.run(['git', 'ls-files', 'src/main/java'], cwd=ROOT,
                            capture_output=True, text=True).stdout.split()
    untracked = subprocess.run(['git', 'ls-files', '--others', '--exclude-standard', 'src/main/java'],
                               cwd=ROOT, capture_output=True, text=True).stdout.split()
    java = sorted(set(f for f in listed + untracked if f.endswith('.java')
                      and os.path.exists(os.path.join(ROOT, f))))
    pom = open(POM).read()
    start = pom.index(BEGIN)
    excluded = set('src/main/java/' + e for e in re.findall(r'<exclude>([^<]*)</exclude>', pom[start:pom.index(END, start)]))
    extra = [f for f in sources('stubs') if '/stubs/server/' not in f] + sources('target/generated-sources/r')
    current = set(f for f in java if os.path.basename(f).count('.') == 1)
    dry = '--dry' in sys.argv
    out = tempfile.mkdtemp(prefix='compile-set-', dir=os.path.join(ROOT, 'target')) if dry \
        else os.path.join(ROOT, 'target', 'compile-set')
    os.makedirs(out, exist_ok=True)
    errors = ''
    while True:
        with open(os.path.join(out, 'args'), 'w') as args:
            args.write('\n'.join([os.path.join(ROOT, f) for f in sorted(current)] + extra))
        result = subprocess.run(['javac', '-proc:none', '-nowarn', '-XDshould-stop.ifError=FLOW',
                                 '-Xmaxerrs', '1000000', '-implicit:none', '-d', os.path.join(out, 'classes'),
                                 '-cp', cp, '-sourcepath', '', '@' + os.path.join(out, 'args')],
                                capture_output=True, text=True)
        bad = set(os.path.relpath(m.group(1), ROOT)
                  for m in re.finditer(r'^(/\S+\.java):\d+: error', result.stderr, re.M))
        errors += result.stderr
        if not bad & current:
            if bad:
                print(result.stderr[-5000:])
                sys.exit('compile-set: errors outside src/main/java (stubs or R)')
            break
        current -= bad
    open(os.path.join(out, 'errors.txt'), 'w').write(errors)
    if dry:
        print('compile-set: %d files would be in; errors: %s' % (len(current), os.path.join(out, 'errors.txt')))
        return
    committed = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', 'HEAD', 'src/main/java'], cwd=ROOT,
                                   capture_output=True, text=True).stdout.split())
    lost = sorted(f for f in java if f in committed and f not in excluded and f not in current)
    if lost:
        print('compile-set: these files are in the build now and no longer compile:')
        print('\n'.join('  ' + f for f in lost))
        print('errors: target/compile-set/errors.txt')
        sys.exit(1)
    new_excludes = sorted(f[len('src/main/java/'):] for f in java if f not in current)
    start = pom.index(BEGIN) + len(BEGIN)
    end = pom.index(END, start)
    indent = ' ' * 24
    body = ''.join('\n' + indent + '<exclude>' + f + '</exclude>' for f in new_excludes)
    open(POM, 'w').write(pom[:start] + body + '\n' + ' ' * 20 + pom[end:])
    print('compile-set: %d files in, %d out (were %d out)' % (
        len(java) - len(new_excludes), len(new_excludes), len(excluded)))


if __name__ == '__main__':
    main()
