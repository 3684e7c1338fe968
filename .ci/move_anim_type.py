#!/usr/bin/env python3
"""Moves the anim resource type from type id 0x02 to 0x01 in aapt's output.

com.albeza.shop_library.R (first commit) gives anims the ids 0x7f01xxxx and attrs 0x7f04xxxx. Debian's aapt
refuses any type but attr at type id 1 ("First type is not attr!"), so res/values/public.xml pins anims at
0x7f02xxxx, slot 1 stays empty, and this step then renumbers them: the type chunks' ids and the type-name pool
of resources.arsc, every reference value (arsc and the compiled XML files) and the generated R classes.
Usage: move_anim_type.py RESOURCES_AP_ R_SOURCE_DIR
"""
import os, re, struct, sys, zipfile

FROM, TO = 0x02, 0x01
REF = re.compile(rb'\x08\x00\x00([\x01\x07])(..)\x02\x7f', re.S)  # Res_value: size 8, reference, 0x7f02xxxx


def refs(data):
    return REF.sub(lambda m: b'\x08\x00\x00' + m.group(1) + m.group(2) + b'\x01\x7f', data)


def package(b, p, header_size, size):
    pool = p + struct.unpack_from('<I', b, p + 268)[0]          # ResTable_package.typeStrings
    offsets = pool + struct.unpack_from('<H', b, pool + 2)[0]
    b[offsets:offsets + 4], b[offsets + 4:offsets + 8] = b[offsets + 4:offsets + 8], b[offsets:offsets + 4]
    off = p + header_size
    while off < p + size:
        kind, _, chunk = struct.unpack_from('<HHI', b, off)
        if kind in (0x0201, 0x0202):                              # RES_TABLE_TYPE, RES_TABLE_TYPE_SPEC
            if b[off + 8] == TO:
                sys.exit('type id 1 is taken: every type must be pinned in public.xml')
            if b[off + 8] == FROM:
                b[off + 8] = TO
        off += chunk


def table(data):
    b = bytearray(data)
    off = struct.unpack_from('<H', b, 2)[0]
    while off < len(b):
        kind, header_size, size = struct.unpack_from('<HHI', b, off)
        if kind == 0x0200:                                        # RES_TABLE_PACKAGE
            package(b, off, header_size, size)
        off += size
    return refs(bytes(b))


def main(ap, rdir):
    with zipfile.ZipFile(ap) as z:
        entries = [(i, z.read(i.filename)) for i in z.infolist()]
    with zipfile.ZipFile(ap + '.tmp', 'w') as z:
        for info, data in entries:
            if info.filename == 'resources.arsc':
                data = table(data)
            elif info.filename.endswith('.xml'):
                data = refs(data)
            z.writestr(info, data)
    os.replace(ap + '.tmp', ap)
    for d, _, names in os.walk(rdir):
        for n in names:
            path = os.path.join(d, n)
            src = open(path).read()
            open(path, 'w').write(src.replace('0x7f02', '0x7f01'))


main(*sys.argv[1:])
