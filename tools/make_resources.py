#!/usr/bin/env python3
"""Writes the game's placeholder resources into src/main/resources/res.

Run from anywhere: python3 tools/make_resources.py
Data files use the big-endian java.io.DataInputStream layout of the reader named above each
writer. Images are blank, fully transparent PNGs; those read through ImageUtil2.loadImage are
stored in the form ImageUtil2.readEncryptedBytes reads. Not part of the game's jar.
"""
import os
import struct
import zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 'res')
SCENES = 16


class Out:
    def __init__(self):
        self.b = bytearray()

    def put(self, fmt, *values):
        self.b += struct.pack('>' + fmt, *values)
        return self

    def utf(self, s):  # writeUTF; the texts are ASCII, so modified UTF-8 is the bytes themselves
        data = s.encode('ascii')
        return self.put('H', len(data)).put('%ds' % len(data), data)

    def tab(self, rows, counts, value):  # nested table: a count (format counts[0]) before each level
        self.put(counts[0], len(rows))
        for row in rows:
            if len(counts) > 1:
                self.tab(row, counts[1:], value)
            else:
                self.put(value, row)
        return self

    def flagged(self, rows):  # int count, a flag byte per row (1 = null row), then the non-null short rows
        self.put('i', len(rows))
        for row in rows:
            self.put('b', 1 if row is None else 0)
        for row in rows:
            if row is not None:
                self.tab(row, 'h', 'h')
        return self


def save(path, data):
    path = os.path.join(RES, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def sprites(sets, image, anims):
    """Sprite sets in file order clips, parts, anims: one 1x1 clip, one part drawing it from
    image slot `image`, and `anims` one-frame animations."""
    return [[[0, 0, 1, 1]]] * sets, [[[image, 1, 0, 0]]] * sets, [[[0]] * anims] * sets


def data_files():
    files = {}
    # GameDataLoader.loadActorData: 16 sets (GameStage copies sets 0-15), 12 anims (pickAction
    # reaches anim 11); every part draws actor image slot 10 (/res/actor/A10, named in loadData).
    o = Out()
    for t in sprites(16, 10, 12):
        o.tab(t, 'iii', 'h')
    files['actor'] = o
    # loadEffectData: effect types 0-24, image 20 (/res/effects/20).
    o = Out()
    for t in sprites(25, 20, 2):
        o.tab(t, 'iii', 'h')
    files['effect'] = o
    # loadWeaponData: one set (GameStage set 17). weaponTable rows: weapon prices, armour prices,
    # item prices (goods 0-2), weapon attack, armour defence.
    o = Out()
    for t in sprites(1, 16, 1):
        o.tab(t, 'hhh', 'h')
    o.tab([[100 * (i + 1) for i in range(9)], [100 * (i + 1) for i in range(9)], [50, 50, 50],
           [5 * (i + 1) for i in range(9)], [2 * (i + 1) for i in range(9)]], 'bb', 'i')
    files['weaponBase'] = o
    # loadNpcData: no NPC sets; animTable (NPC records per scene) empty for all 16 scenes.
    o = Out()
    for t in ([], [], [], [[]] * SCENES):
        o.tab(t, 'hhh', 'h')
    files['npcBase'] = o
    # loadTrapData: no trap sets; anims4 (trap records per scene) empty for all 16 scenes.
    o = Out()
    for t in ([], [], [], [[]] * SCENES):
        o.tab(t, 'hhh', 'h')
    files['trapBase'] = o
    # loadBulletData: bullet types 0-22 on bullet image slot 1; hit boxes, attack values
    # {damage, reaction, effect, knock} and spawn offsets per type.
    o = Out()
    for t in sprites(23, 1, 2):
        o.tab(t, 'hhh', 'h')
    o.tab([[0, 0, 10, 10]] * 23, 'bb', 'h').tab([[5, 0, 1, 0]] * 23, 'bb', 'b').tab([[0, 0]] * 23, 'bb', 'b')
    files['bulletBase'] = o
    # loadGoodsData: every foe type drops goods 26 (200 coins); no map cartoons.
    files['goodsInfo'] = Out().tab([[26, 26]] * 16, 'bb', 'b').tab([], 'hhh', 'h').tab([], 'hhh', 'h').tab([], 'bb', 'b')
    # loadDemoData: no demo trigger points in the 16 scenes and no demos.
    o = Out().tab([[]] * SCENES, 'bb', 'h').tab([], 'bb', 'h').tab([], 'hhhh', 'i').put('b', 0)
    files['demoBase'] = o.tab([], 'hhhh', 'i').tab([], 'hhhh', 'i').tab([], 'hhh', 'h')
    # loadOtherData, 7 fighter data sets: attack box {x, y, w, h}; attack frame per anim frame;
    # attack values {damage 10, reaction 0, effect 1, knock 0}; anim base 0 for action types 0-21;
    # anim 0 (idle, walk) has no attack, anims 1-11 use attack 0; type -> data set (hero and
    # companion 0, foes 1); 17 empty scene rows for the demos.
    o = Out().tab([[[10, -40, 30, 40]]] * 7, 'iii', 'i').tab([[[0, 0]]] * 7, 'iii', 'i')
    o.tab([[[10, 0, 1, 0]]] * 7, 'iii', 'i').tab([[0] * 22] * 7, 'ii', 'b').tab([[-1] + [0] * 11] * 7, 'ii', 'i')
    files['otherData'] = o.tab([0] + [1] * 15 + [0], 'i', 'i').tab([[]] * 17, 'ii', 'i').tab([], 'ii', 'i')
    # loadMapBase, per scene: back image 0 + roll row 0; ground piece 0 at (0, 200); ground
    # image 0; size 480x320 (both size lists); no scenery objects or lights; hero entry points
    # (8 shorts each, initActor's grid: slot, type, -, x, y, z, facing, start action); floor
    # {x 0, z 200, w 480, h 120, kind 0}; doors {type 0, x, y, z, w, h, target scene, target
    # entry}: scene 0 has one to scene 2.
    o = Out().flagged([[0, 0]] * SCENES).tab([[0, 0, 200]] * SCENES, 'ih', 'h').flagged([[0]] * SCENES)
    o.tab([480, 320] * SCENES, 'i', 'h').tab([480, 320] * SCENES, 'i', 'h').tab([[]] * SCENES, 'ih', 'h')
    o.flagged([None] * SCENES).flagged([[0, 0, 0, 60, 0, 260, 3, 0]] * SCENES).flagged([None] * SCENES)
    o.tab([[[0, 200, 480, 120, 0]]] * SCENES, 'hhh', 'i').tab([[]] * SCENES, 'hhh', 'i').tab([[]] * SCENES, 'hhh', 'i')
    o.tab([[[0, 440, 0, 260, 40, 120, 2, 0]]] + [[]] * (SCENES - 1), 'hhh', 'i')
    files['mapbase'] = o.flagged([[0] * 5 + [1] * 5 + [0] * 15])
    # loadEnemyInfo: records of 10 shorts {foe type, x, generator mode, spawn count, y, z, facing,
    # hp, drop goods (-1: goodsInfo), progress needed}. Block 0 (scene 0): one foe; the other
    # scenes point at the empty block 1 at byte 24.
    files['enemyInfoSkip'] = Out().put('h', 10).tab([0] + [24] * (SCENES - 1), 'i', 'i')
    files['enemyInfo'] = Out().tab([1, 300, 1, 1, 0, 260, 2, 20, 26, 0], 'i', 'h').tab([], 'i', 'h')
    # loadStringData: table 0 main menu, 1 help page, 2 in-game help, 3 slot rules, 15 UI words
    # (GameScreens.getText); tables 4-14 are unused.
    ui = [''] * 38
    for i, s in ((4, 'Options'), (5, 'Music'), (6, 'Yes'), (7, 'No'), (9, 'Back'), (10, 'Help'), (11, 'About'),
                 (14, 'Info'), (16, 'Info line 1'), (17, 'Info line 2'), (35, 'Please wait'), (36, 'Play music?'),
                 (37, 'Title')):
        ui[i] = s
    tables = [['New game', 'Continue', 'Options', 'Help', 'About', 'Exit'],
              ['Move with 2 4 6 8, jump with 1 or 3, attack with 5. Take tasks in town to earn coins.'],
              ['2 4 6 8: move', '1 3: jump', '5: attack'],
              ['A spin costs 200 coins', '5: spin or stop a reel', 'Right key: leave']] + [[]] * 11 + [ui]
    files['StringData'] = strings(tables)
    # loadTextData: actor image names per scene (the digits give the actorImages slot).
    files['loadData'] = strings([['A10']] * SCENES)
    files['task'] = tasks()
    # TaskManager.loadExtraData: task titles, task goals, goods names (0-28), item texts, 9 weapons,
    # 9 armours, and their materials {goods ids, counts} from GameScreens.shopRecipes.
    recipes = ([[0, 2], [0, 4], [0, 5, 12, 3], [14, 5, 2, 5], [4, 5, 14, 8, 2, 8], [6, 10, 16, 5], [6, 15, 18, 5],
                [8, 10, 19, 3], [10, 10, 19, 1, 20, 2]],
               [[1, 2], [1, 4], [1, 5, 13, 3], [15, 5, 3, 5], [5, 5, 15, 8, 3, 8], [7, 10, 17, 5], [7, 15, 21, 5],
                [9, 10, 22, 3], [11, 10, 22, 1, 23, 2]])
    o = Out()
    for names in (['Task %d' % i for i in range(30)], ['Task %d goal' % i for i in range(30)],
                  ['Item %d' % i for i in range(29)], ['What item %d does' % i for i in range(29)],
                  ['Weapon %d' % i for i in range(9)], ['Armour %d' % i for i in range(9)]):
        o.put('h', len(names))
        for s in names:
            o.utf(s)
    for shop in recipes:
        o.tab([[r[0::2], r[1::2]] for r in shop], 'hhh', 'b')
    files['taskallexistdata'] = o
    # GameStage.loadData: no clips or parts of its own, no animations, no script entries.
    files['cg'] = Out().put('6i', *[0] * 6)
    return files


def strings(tables):
    o = Out().put('h', len(tables))
    for t in tables:
        o.put('h', len(t))
        for s in t:
            o.utf(s)
    return o


def tasks():
    """TaskManager.loadTaskData(30). Task 0 ends when one foe of type 1 is beaten and gives 200
    coins when taken; the others have no trigger. Each lists scenes 0-15 in its three scene
    tables (scene list, enemy block, trap group)."""
    o = Out()
    for i in range(30):
        o.put('b', 10).utf('Task %d description' % i)
        o.tab([11, 1, 1] if i == 0 else [-1], 'h', 'b').utf('Task %d' % i)
        if i < 5:
            o.tab([[-1], [0, 200 if i == 0 else 0]], 'hh', 'i')
        o.tab([100, 50], 'h', 'h').tab([0], 'h', 'b')
        for _ in range(3):
            o.tab(list(range(SCENES)), 'h', 'b')
    return o


def png(w, h):
    """1-bit indexed PNG, one palette entry made transparent by tRNS."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = (b'\0' + bytes((w + 7) // 8)) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 1, 3, 0, 0, 0))
            + chunk(b'PLTE', bytes(3)) + chunk(b'tRNS', bytes(1)) + chunk(b'IDAT', zlib.compress(rows, 9))
            + chunk(b'IEND', b''))


def wrap(data):
    """The stored form readEncryptedBytes reads: the full length, then the PNG without its
    signature, with the 4 bytes at length/4 XOR-ed with the length (big-endian)."""
    n = len(data)
    b = bytearray(data)
    for i in range(4):
        b[(n >> 2) + i] ^= (n >> (24 - 8 * i)) & 0xFF
    return struct.pack('>i', n) + bytes(b[8:])


# Sizes the code needs (default 1x1): regions drawn with drawRegion or a mirroring transform,
# tile widths used as divisors, and sub-images cut with Image.createImage.
SIZES = {
    'mainmenu/M1': (120, 320), 'mainmenu/M4': (47, 14), 'mainmenu/M5': (73, 1), 'gamemenu/12': (41, 1),
    'gamemenu/18': (3, 1), 'gamemenu/21': (9, 1), 'gamemenu/22': (9, 1), 'gamemenu/28': (18, 15),
    'worldmap/4': (40, 10), 'taskfinish/3': (3, 1), 'taskfinish/8': (3, 1), 'smallgame/0': (168, 32),
    'smallgame/2': (5, 1), 'smallgame/3': (6, 1), 'cg/2': (46, 23), 'effects/14': (6, 1), 'map/103': (1, 7),
    'map/back0': (240, 1),
}


def images():
    """(path, stored wrapped) for every image the code loads."""
    wrapped = ['logo', 'dialog/D0', 'map/back0', 'map/ground0', 'actor/A10', 'actor/A11']
    for folder, names in (('mainmenu', ['M%d' % i for i in range(6)]),
                          ('gamemenu', [i for i in range(32) if i != 26]), ('loading', ['load%d' % i for i in range(4)]),
                          ('dialog', range(3)), ('statebar', ['S%d' % i for i in range(23)]), ('worldmap', range(5)),
                          ('task', range(9)), ('taskfinish', range(12)), ('smallgame', range(8)), ('gamefail', range(2)),
                          ('goods', range(8)), ('npc', range(8)), ('tip', (0, 4, 5, 6, 7)),
                          ('bullet', ['B%d' % i for i in (0, 1, 2, 3, 5, 7, 9, 10, 14)]),
                          ('effects', (1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28)),
                          ('trap', ['T%d' % i for i in (1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 14, 15)])):
        wrapped += ['%s/%s' % (folder, n) for n in names]
    # GameStage reads these with Image.createImage(path). Its B5, B7, B10, B14 and cg/3 slots are
    # already filled by A5-A9, so only ImageUtil2 reads those. B13 is read both ways (GameStage, and
    # ImageUtil2 for bullet 2 and traps 8/10 outside scenes 0 and 2); it is kept plain.
    plain = ['actor/A%d' % i for i in (0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 13, 14, 15, 17, 19, 41, 42, 44, 45, 47, 48)]
    plain += ['cg/0', 'cg/1', 'cg/2', 'cg/3', 'bullet/B6', 'bullet/B13', 'effects/14', 'effects/18', 'map/103',
              'weapon/0']
    return [(p, True) for p in wrapped] + [(p, False) for p in plain]


def midi():
    """Format 0, one track, 96 ticks per quarter: end of track after 1920 ticks (10 s)."""
    track = b'\x8f\x00\xff\x2f\x00'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track


def main():
    for name, o in data_files().items():
        save('data/' + name, bytes(o.b))
    for path, wrapped in images():
        data = png(*SIZES.get(path, (1, 1)))
        save(path + '.png', wrap(data) if wrapped else data)
    save('game1.mid', midi())
    save('game2.mid', midi())


if __name__ == '__main__':
    main()
