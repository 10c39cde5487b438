#!/usr/bin/env python3
"""Stand-in for the app's room server (HTTP + JSON), which cannot be had here.

Keeps the rooms of rooms.json in memory, checks passwords and records each room's loginStatus.
  GET /rooms                                   -> JSON array of rooms (LIveBean)
  GET /login?roomId=&psw=                      -> the room's config (BaseBean), 403 on a wrong password
  GET /status?roomId=&userId=&loginStatus=1|0  -> records it, so /rooms shows it
Usage: python3 room_server.py [port]   (default 8765, on 127.0.0.1)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "rooms.json"), encoding="utf-8") as f:
    ROOMS = {room["config"]["roomId"]: room for room in json.load(f)}
STATUS = {}  # roomId -> loginStatus of its guest


def room_row(room):
    cfg = room["config"]
    names = [u["userNameInRoom"] for u in cfg["userList"] if u["userIdInRoom"] == cfg["userIdInRoom"]]
    return {"roomId": cfg["roomId"], "roomName": cfg["roomName"], "userNameInRoom": names[0] if names else "",
            "startTime": room["startTime"], "endTime": room["endTime"],
            "loginStatus": STATUS.get(cfg["roomId"], "0")}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        room = ROOMS.get(q.get("roomId"))
        if url.path == "/rooms":
            self.answer(200, [room_row(r) for r in ROOMS.values()])
        elif room is None:
            self.answer(404, {"msg": "no such room"})
        elif url.path == "/login":
            if q.get("psw") == room["psw"]:
                self.answer(200, room["config"])
            else:
                self.answer(403, {"msg": "wrong password"})
        elif url.path == "/status" and q.get("userId") == room["config"]["userIdInRoom"] \
                and q.get("loginStatus") in ("0", "1"):
            STATUS[room["config"]["roomId"]] = q["loginStatus"]
            self.answer(200, {"code": 0})
        else:
            self.answer(400, {"msg": "bad request"})

    def answer(self, code, obj):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        sys.stderr.write("room_server: " + fmt % args + "\n")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
