#!/usr/bin/env python3
# Example player program: a stand-in for the players that others write. Each of its pushers
# accelerates with magnitude 2 toward the nearest marker that is not of its colour.
import math
import sys


def words():
    for line in sys.stdin:
        yield from line.split()


def main():
    w = words()
    color = int(next(w))
    for _ in range(int(next(w))):  # vertices: x y z
        next(w), next(w), next(w)
    for _ in range(int(next(w))):  # regions: vertex count, indices, colour
        for _ in range(int(next(w)) + 1):
            next(w)
    for count in w:  # each state: region colours, then pushers and markers as x y vx vy color
        for _ in range(int(count)):
            next(w)
        pushers = [[float(next(w)) for _ in range(5)] for _ in range(int(next(w)))]
        markers = [[float(next(w)) for _ in range(5)] for _ in range(int(next(w)))]
        move = []
        for x, y, _, _, c in pushers:
            if c != color:
                continue
            ax = ay = 0.0
            aims = [(mx - x, my - y) for mx, my, _, _, mc in markers if mc != color]
            if aims:
                dx, dy = min(aims, key=lambda d: math.hypot(*d))
                d = math.hypot(dx, dy)
                if d > 0:
                    ax, ay = 2 * dx / d, 2 * dy / d
            move += [ax, ay]
        print(" ".join("%f" % a for a in move), flush=True)


try:
    main()
except StopIteration:  # the input ended inside a record
    pass
