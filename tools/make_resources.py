#!/usr/bin/env python3
"""Writes the game's placeholder resources into src/main/resources/res.

Run from anywhere: python3 tools/make_resources.py
Data files use the big-endian java.io.DataInputStream layout of the reader named above each
writer. Images are blank, fully transparent PNGs; those read through DrawUtil.loadImage are
stored in the form DrawUtil.readEncryptedBytes reads. Not part of the game's jar.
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
    # GameDataLoader.loadActorData: 16 sets (GameStage copies sets 0-15), 36 anims (the bases in
    # otherData); every part draws actor image slot 10 (/res/actor/A10, named in loadData). Anims
    # last 6 frames, the special (16) 40 and the ultimate (17) 56: the code acts on set frames.
    o = Out()
    for t in sprites(16, 10, 36)[:2] + ([[[0] * {16: 40, 17: 56}.get(a, 6) for a in range(36)]] * 16,):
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
    # loadNpcData: NPC sets for walker types 0-20 (one clip, one part on actor image slot 10, one
    # anim); walkerPlacements: town NPCs {type, x, y, z, speeds x/y/z, x threshold, facing}, 80 apart: 20
    # world map, 10 task board, 11 weapons, 9 armour, 7 items, 12 slot game (GameCanvas.walkerOffers).
    # Scene 1 has a type-16 walker at x 150 and scene 2 a type-15 one at x 320: passing its x sets
    # the hero's lastAnimType to its type (tasks 4 and 3).
    o = Out()
    town = [[t, x, 0, 260, 0, 0, 0, 0, 3] for t, x in ((20, 5), (10, 90), (11, 170), (9, 250), (7, 330), (12, 410))]
    walkers = [town, [[16, 150, 0, 240, 0, 0, 0, 150, 2]], [[15, 320, 0, 240, 0, 0, 0, 320, 2]]]
    for t in sprites(21, 10, 1) + (walkers + [[]] * (SCENES - 3),):
        o.tab(t, 'hhh', 'h')
    files['npcBase'] = o
    # loadTrapData: trap types 0-19, 30 one-part frames on trap image slot 3; trapPlacements (trap records
    # {x, y, z, type, y step} per scene): scene 1 has a parked platform (type 6 {..., lane 1,
    # path 3, speed 0, -1 parked}) before its pit; scene 3 has a spike (type 3, hurts on frames
    # 3-8) and a turret (type 19, shoots left on frame 10).
    o = Out()
    for t in ([[[0, 0, 1, 1]]] * 20, [[[3, 1, 0, 0]] * 30] * 20, [[list(range(30))]] * 20,
              [[], [[240, 0, 260, 6, 1, 3, 0, -1]], [], [[200, 0, 260, 3, 0], [460, 0, 300, 19, 0]]] + [[]] * (SCENES - 4)):
        o.tab(t, 'hhh', 'h')
    files['trapBase'] = o
    # loadBulletData: bullet types 0-22 on bullet image slot 1; hit boxes, attack values
    # {damage, reaction, effect, knock} and spawn offsets per type.
    o = Out()
    for t in sprites(23, 1, 2):
        o.tab(t, 'hhh', 'h')
    o.tab([[-5, -10, 10, 10]] * 23, 'bb', 'h').tab([[5, 0, 1, 0]] * 23, 'bb', 'b').tab([[0, 0]] * 23, 'bb', 'b')
    files['bulletBase'] = o
    # loadGoodsData: every foe type drops goods 26 (200 coins); no map cartoons.
    files['goodsInfo'] = Out().tab([[26, 26]] * 16, 'bb', 'b').tab([], 'hhh', 'h').tab([], 'hhh', 'h').tab([], 'bb', 'b')
    # loadDemoData, demos 0-19 (the ids the code starts: 2 from the demo point, 7 task 5, 11 the
    # scene-1 platform, 19 the scene-1 pit); the others are empty. One demo point, scene 2 (behind
    # the town door) hero x 150-199 -> demo 2. Demo 2 (rows {action, param, ...}, 101 rows end in a
    # tick count): role 0 waits, walks right (direction 3) to x 240, stops, waits for key 5
    # (dialogue 0, 100), the camera pans right by 4 to x 200 (102), stands; role 1 waits; one foe
    # (type 1 at x 460, never respawned) waits and walks left to x 420. Demos 7, 11 and 19: role 0
    # stands 20 ticks. Start stats -1: the companion stays where it is. No NPCs.
    demos = 20
    points = [[]] * SCENES
    points[2] = [150, 2, 0]
    hero = [[[]] * demos for _ in range(2)]
    hero[0][2] = [[101, 0, 3, 0, 0, 8], [1, 0, 240, 0, 3], [101, 0, 3, 0, 0, 2], [100, 0, 0], [102, 4, 0, 200, 0],
                  [101, 0, 2, 0, 0, 10]]
    for d in (2, 7, 11, 19):
        hero[0][d] = hero[0][d] or [[101, 0, 3, 0, 0, 20]]
        hero[1][d] = [[101, 0, 3, 0, 0, 1000]]
    foes = [[]] * demos
    foes[2] = [[[101, 0, 2, 0, 0, 20], [1, 0, 420, 0, 2], [101, 0, 2, 0, 0, 1000]]]
    o = Out().tab(points, 'bb', 'h').tab([[-1, 0, 0, 0]] * demos, 'bb', 'h').tab(hero, 'hhhh', 'i')
    o.put('b', demos).put('%db' % demos, *[0 if d == 2 else 1 for d in range(demos)])
    o.tab([1, 460, 0, 0, 0, 260, 2, 20, 26, 30000], 'b', 'h').tab(foes, 'hhhh', 'i')
    files['demoBase'] = o.tab([[]] * demos, 'hhhh', 'i').tab([], 'hhh', 'h')
    # loadOtherData, 7 fighter data sets: attack box {x, y, w, h}; attack frame per anim frame;
    # attack values {damage 10, reaction 0, effect 1, knock 0}; anim bases of action types 0-21
    # (idle 0, walk 1, attacks 2 + variant + 1, specials 15 + variant + 1, the others 18-35);
    # attack group 0 (hits on frame 2) for the attacks, group 1 (every 4th frame) for the specials;
    # type -> data set (hero and companion 0, foes 1); 17 empty scene rows for the demos.
    o = Out().tab([[[10, -40, 30, 40]]] * 7, 'iii', 'i')
    o.tab([[[-1, -1, 0, -1, -1, -1], [0 if f % 4 == 2 else -1 for f in range(56)]]] * 7, 'iii', 'i')
    o.tab([[[10, 0, 1, 0]]] * 7, 'iii', 'i').tab([[0, 1, 2, 15] + list(range(18, 36))] * 7, 'ii', 'b')
    o.tab([[-1] * 3 + [0] * 13 + [1, 1] + [-1] * 18] * 7, 'ii', 'i')
    files['otherData'] = o.tab([0] + [1] * 15 + [0], 'i', 'i').tab([[]] * 17, 'ii', 'i').tab([], 'ii', 'i')
    # loadMapBase, per scene: back image 0 + roll row 0; ground piece 0 at (0, 200); ground
    # image 0; size 480x320 (both size lists); no scenery objects or lights; hero entry points
    # (8 shorts each, initActor's grid: slot, type, -, x, y, z, facing, start action); floor
    # {x 0, z 200, w 480, h 120, kind 0}; doors {type 0, x, y, z, w, h, target scene, target
    # entry}: scene 0 has one to scene 2, scene 2 one to scene 1, scene 3 one to scene 4; in scene 3
    # the hero walks in from x 10.
    o = Out().flagged([[0, 0]] * SCENES).tab([[0, 0, 200]] * SCENES, 'ih', 'h').flagged([[0]] * SCENES)
    o.tab([480, 320] * SCENES, 'i', 'h').tab([480, 320] * SCENES, 'i', 'h').tab([[]] * SCENES, 'ih', 'h')
    o.flagged([None] * SCENES).flagged([[0, 0, 0, 60, 0, 260, 3, 0]] * 3 + [[0, 0, 0, 10, 0, 260, 3, 0]]
              + [[0, 0, 0, 60, 0, 260, 3, 0]] * (SCENES - 4)).flagged([None] * SCENES)
    o.tab([[[0, 200, 480, 120, 0]]] * SCENES, 'hhh', 'i').tab([[]] * SCENES, 'hhh', 'i').tab([[]] * SCENES, 'hhh', 'i')
    o.tab([[[0, 440, 0, 260, 40, 120, 2, 0]], [], [[0, 440, 0, 260, 40, 120, 1, 0]], [[0, 440, 0, 260, 40, 120, 4, 0]]]
          + [[]] * (SCENES - 4), 'hhh', 'i')
    files['mapbase'] = o.flagged([[0] * 5 + [1] * 5 + [0] * 15])
    # loadEnemyInfo: records of 10 shorts {foe type, x, generator mode, spawn count, y, z, facing,
    # hp, drop goods (-1: goodsInfo), progress needed}. Block 0, used by scene 0: one foe. Block 1
    # (byte 24), task 7's scene 3: once the camera passes 60, a foe walks in from the left (x 20,
    # behind the view), 30 hp, twice. Block 2 (byte 48), task 7's scene 4: the boss, a flying foe (type
    # 12) at x 300, 50 hp; its death starts the CG.
    files['enemyInfoSkip'] = Out().put('h', 10).tab([0, 24, 48], 'i', 'i')
    files['enemyInfo'] = Out().tab([1, 300, 1, 1, 0, 260, 2, 20, 26, 0], 'i', 'h').tab([1, 20, 1, 2, 0, 260, 3, 30, 26, 60], 'i', 'h')
    files['enemyInfo'].tab([12, 300, 1, 1, 0, 260, 2, 50, 26, 0], 'i', 'h')
    # loadStringData: table 0 main menu, 1 help page, 2 in-game help, 3 slot rules, 15 UI words
    # (GameScreens.getText); tables 4-14 are unused.
    ui = [''] * 38
    for i, s in ((4, 'Options'), (5, 'Music'), (6, 'Yes'), (7, 'No'), (9, 'Back'), (10, 'Help'), (11, 'About'),
                 (14, 'Info'), (16, 'Info line 1'), (17, 'Info line 2'), (35, 'Please wait'), (36, 'Play music?'),
                 (37, 'Title')):
        ui[i] = s
    tables = [['New game', 'Continue', 'Options', 'Help', 'About', 'More', 'Exit'],
              ['2: up\n8: down\n4: left\n6: right\n1 or 3: jump\n5: attack\n5 in the air: jump attack\n'
               '5 again and again: combo\n7: special\n9 with a full rage bar: ultimate\n0: companion\'s special\n'
               'Left soft key: game menu\nTake tasks in town to earn coins.'],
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
    # GameStage.loadData: no clips or parts of its own; one-frame animations for sets 0-2; one
    # script entry: an actor of set 2 (EnemyAi moves it right) from tick 1 at x -20, y 150.
    files['cg'] = Out().put('4i', *[0] * 4).tab([[[0]]] * 3, 'iii', 'h').tab([[], [], [[0, -20, 150, 0, 3, 0, 0, 1]]], 'iii', 'h')
    return files


def strings(tables):
    o = Out().put('h', len(tables))
    for t in tables:
        o.put('h', len(t))
        for s in t:
            o.utf(s)
    return o


def tasks():
    """TaskManager.loadTaskData(30): type (10, 11, 12 in turn: the shop it levels), goal, trigger,
    description, start bonus (tasks 0-4), {gold, exp}, reward goods, three scene tables. Task 0
    ends when one foe of type 1 is beaten and gives 200 coins when taken; task 1 ends once item 0
    is owned (bought in the item shop) and gives 200 coins when taken; task 2 once skill 0 or 1 is
    upgraded, and gives a skill point (goods 24) when taken; task 3 once the hero passes the type-15 walker (scene 2), task 4 the type-16 one
    (scene 1); task 5 after 1000 frames on its stage (the timed kind); task 6 when one foe of type
    1 is beaten at its map place; task 7 when two of type 1 are beaten; the others have no
    trigger. Tasks 5 and 7 give one of goods 0-2 per rank step. Every task lists scenes 0-15 (taskScenes), trap group 4 for each
    (taskTrapGroups; one trap image, the scenes place no traps), and enemy block 0 for scene 0,
    none (-1) elsewhere (taskEnemyBlocks); but task 7 (below the town on the world map) is
    the first stage: scenes 3 and 4, trap group 10, enemy blocks 1 and 2 in scenes 3 and 4."""
    o = Out()
    for i in range(30):
        o.put('b', 10 + i % 3).utf('Beat one foe in town' if i == 0 else 'Goal of task %d' % i)
        triggers = {0: [11, 1, 1], 1: [1, 0, 1], 2: [10], 3: [0, 15], 4: [0, 16], 5: [8, 1], 6: [11, 1, 1], 7: [11, 1, 2]}
        o.tab(triggers.get(i, [-1]), 'h', 'b').utf('What task %d is about' % i)
        if i < 5:
            o.tab([[24], [1, 0]] if i == 2 else [[-1], [0, 200 if i < 2 else 0]], 'hh', 'i')
        o.tab([100, 50], 'h', 'h').tab([0, 1, 2] if i in (5, 7) else [0], 'h', 'b')
        if i == 7:
            o.tab([3, 4], 'h', 'b').tab([10, 10], 'h', 'b').tab([1, 2], 'h', 'b')
        else:
            o.tab(list(range(SCENES)), 'h', 'b').tab([4] * SCENES, 'h', 'b').tab([0] + [-1] * (SCENES - 1), 'h', 'b')
    return o


def png(w, h, clear=True, colour=bytes(3)):
    """1-bit indexed PNG of one colour (black); its one palette entry made transparent by tRNS if clear."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = (b'\0' + bytes((w + 7) // 8)) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 1, 3, 0, 0, 0))
            + chunk(b'PLTE', colour) + (chunk(b'tRNS', bytes(1)) if clear else b'') + chunk(b'IDAT', zlib.compress(rows, 9))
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
    'map/back0': (240, 1), 'scene/4': (55, 1), 'dialog/0': (200, 40), 'dialog/1': (200, 40), 'dialog/2': (200, 40),
}
# The dialogues, drawn in a demo's box while it waits for key 5, are opaque white cards.
WHITE = ('dialog/0', 'dialog/1', 'dialog/2')


def images():
    """(path, stored wrapped) for every image the code loads."""
    wrapped = ['logo', 'dialog/D0', 'map/back0', 'map/ground0', 'actor/A10', 'actor/A11']
    for folder, names in (('mainmenu', ['M%d' % i for i in range(6)]),
                          ('gamemenu', [i for i in range(32) if i != 26]), ('loading', ['load%d' % i for i in range(4)]),
                          ('dialog', range(3)), ('statebar', ['S%d' % i for i in range(23)]), ('worldmap', range(5)),
                          ('task', range(9)), ('taskfinish', range(12)), ('smallgame', range(8)), ('gamefail', range(2)),
                          ('goods', range(8)), ('npc', range(8)), ('tip', (0, 4, 5, 6, 7)), ('scene', [4]),
                          ('bullet', ['B%d' % i for i in (0, 1, 2, 3, 5, 7, 9, 10, 13, 14)]),
                          ('effects', (1, 2, 3, 4, 5, 6, 15, 20, 25, 26, 27, 28)),
                          ('trap', ['T%d' % i for i in (1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 14, 15)])):
        wrapped += ['%s/%s' % (folder, n) for n in names]
    # GameStage reads these with Image.createImage(path). Its B5, B7, B10, B14 and cg/3 slots are
    # already filled by A5-A9, so only DrawUtil reads those. B13 is read both ways (GameStage, and
    # DrawUtil for bullet 2 and traps 8/10 outside scenes 0 and 2); it is wrapped, for the stages.
    plain = ['actor/A%d' % i for i in (0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 13, 14, 15, 17, 19, 41, 42, 44, 45, 47, 48)]
    plain += ['cg/0', 'cg/1', 'cg/2', 'cg/3', 'bullet/B6', 'effects/14', 'effects/18', 'map/103',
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
        # The menu pages' background (GameScreens.paintBackground) covers the screen: opaque.
        data = png(*SIZES.get(path, (1, 1)), clear=path not in WHITE + ('mainmenu/M1',),
                   colour=b'\xff' * 3 if path in WHITE else bytes(3))
        save(path + '.png', wrap(data) if wrapped else data)
    save('game1.mid', midi())
    save('game2.mid', midi())


if __name__ == '__main__':
    main()
