#!/usr/bin/env python3
"""Stand-in for the flybarless controller (a device), not the real firmware.

Makes a pseudo-terminal, links it at the path given and speaks the device's
protocol on it:
  - lines "I<id>,<value>,<sum>" (sum = character codes of "I<id>,<value>" added,
    modulo 256); a good line is stored and answered with the same line, a bad one
    is ignored;
  - every 200 ms the value of each --live parameter (a slow sweep 0..1000), and
    once a second parameter 100 = --version;
  - 107 := 51 starts the boot loader: "R:" every 100 ms until "XB", then "BOOT:",
    then "OK" for each S-record whose checksum holds and "ERROR" for one that
    does not; "g" returns to normal.
Python 3 standard library only.
"""
import argparse
import math
import os
import select
import signal
import sys
import time
import tty


def checksum(text):
    return sum(text.encode("latin-1")) % 256


def info_line(pid, value, bad=False):
    s = "I%d,%d" % (pid, value)
    return "%s,%d" % (s, (checksum(s) + (1 if bad else 0)) % 256)


def srecord_ok(line):
    if len(line) < 4 or line[0] != "S" or len(line) % 2 != 0:
        return False
    try:
        data = bytes.fromhex(line[2:])
    except ValueError:
        return False
    return data[0] == len(data) - 1 and sum(data) & 0xFF == 0xFF


class Device:
    def __init__(self, fd, live, version, bad_sum):
        self.fd = fd
        self.live = live
        self.version = version
        self.bad_sum = bad_sum
        self.values = {}
        self.mode = "normal"  # normal, wait_xb, boot
        self.pending = ""
        self.start = time.time()

    def send(self, text):
        os.write(self.fd, (text + "\n").encode("latin-1"))

    def receive(self, data):
        for ch in data.decode("latin-1"):
            if ch in "\r\n":
                line, self.pending = self.pending.strip(), ""
                if line:
                    self.line(line)
            elif ch == "g" and not self.pending:
                if self.mode != "normal":
                    print("boot loader left", file=sys.stderr)
                self.mode = "normal"
            else:
                self.pending += ch

    def line(self, line):
        print("<- " + line, file=sys.stderr)
        if self.mode == "wait_xb":
            if line == "XB":
                self.mode = "boot"
                self.send("BOOT:")
        elif self.mode == "boot":
            self.send("OK" if srecord_ok(line) else "ERROR")
        elif line.startswith("I"):
            parts = line.split(",")
            try:
                pid, value, csum = int(parts[0][1:]), int(parts[1]), int(parts[2])
            except (ValueError, IndexError):
                return
            if len(parts) != 3 or csum != checksum(parts[0] + "," + parts[1]):
                return
            self.values[pid] = value
            self.send(line)
            if pid == 107 and value == 51:
                print("boot loader started", file=sys.stderr)
                self.mode = "wait_xb"

    def tick(self, now, last):
        if self.mode == "wait_xb" and now - last.get("r", 0) >= 0.1:
            last["r"] = now
            self.send("R:")
        if self.mode != "normal":
            return
        if now - last.get("live", 0) >= 0.2:
            last["live"] = now
            sweep = int(500 + 500 * math.sin((now - self.start) * 2 * math.pi / 10))
            for pid in self.live:
                self.values[pid] = sweep
                self.send(info_line(pid, sweep, self.bad_sum))
        if now - last.get("version", 0) >= 1.0:
            last["version"] = now
            self.send(info_line(100, self.version, self.bad_sum))


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("path", help="where to link the pseudo-terminal, e.g. /tmp/vbar")
    ap.add_argument("--live", type=int, action="append", default=[],
                    help="parameter id whose value the device sends every 200 ms (repeatable)")
    ap.add_argument("--version", type=int, default=310, help="firmware version (parameter 100)")
    ap.add_argument("--bad-sum", action="store_true",
                    help="send the live and version lines with a wrong sum")
    args = ap.parse_args()

    master, slave = os.openpty()
    tty.setraw(slave)
    if os.path.islink(args.path):
        os.unlink(args.path)
    os.symlink(os.ttyname(slave), args.path)
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    print("device on %s (%s)" % (args.path, os.ttyname(slave)), file=sys.stderr, flush=True)

    dev = Device(master, args.live, args.version, args.bad_sum)
    last = {}
    try:
        while True:
            r, _, _ = select.select([master], [], [], 0.05)
            if r:
                dev.receive(os.read(master, 1024))
            dev.tick(time.time(), last)
    except KeyboardInterrupt:
        pass
    finally:
        if os.path.islink(args.path):
            os.unlink(args.path)


if __name__ == "__main__":
    main()
