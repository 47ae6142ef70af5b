#!/usr/bin/env python3
"""Pins every resource under src/main/res to the id that the committed R.java gives it.

Writes res/values/ids.xml (each id a layout or menu names) and res/values/public.xml.
Run it after adding or removing a resource: python3 tools/pin_resources.py
"""
import os
import re
import sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/ralnevan/iwalk/R.java')
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'attr': 'attr', 'string-array': 'array', 'integer': 'integer', 'bool': 'bool'}

ids = {}
kind = None
for line in open(R_JAVA, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+) = (\d+);', line)
    if m and kind != 'styleable':
        ids[(kind, m.group(1))] = int(m.group(2))

defined = set()
layout_ids = set()
for folder in sorted(os.listdir(RES)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(RES, folder))):
        path = os.path.join(RES, folder, name)
        text = open(path, encoding='utf-8', errors='ignore').read()
        if kind in ('layout', 'menu', 'drawable'):
            layout_ids.update(re.findall(r'@\+id/(\w+)', text))
        if kind != 'values':
            defined.add((kind, name.split('.')[0]))
        elif name not in ('public.xml', 'ids.xml'):
            for tag, name in re.findall(r'<([\w-]+)\s+name="([\w.]+)"', text):
                if tag in VALUE_TAGS:
                    defined.add((VALUE_TAGS[tag], name))
defined.update(('id', name) for name in layout_ids)

missing = sorted(d for d in defined if (d[0], d[1].replace('.', '_')) not in ids)
if missing:
    sys.exit('not in R.java: %s' % missing)
values = os.path.join(RES, 'values')
with open(os.path.join(values, 'ids.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in sorted(layout_ids):
        out.write('    <item type="id" name="%s"/>\n' % name)
    out.write('</resources>\n')
with open(os.path.join(values, 'public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(defined, key=lambda d: ids[(d[0], d[1].replace('.', '_'))]):
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[(kind, name.replace('.', '_'))]))
    out.write('</resources>\n')
