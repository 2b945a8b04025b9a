#!/usr/bin/env python3
"""Stand-in for the cloud website (the maker's server, which can't be had here).

A small HTTPS server written from the calls of website/CloudWebsiteClient. It does the work on
its own state: accounts from accounts.json, sessions (OTPs), the devices of each account and the
status logs sent for them. One log line a request. Not the real website: no database, state
lives as long as the process.
"""
import argparse
import base64
import hashlib
import hmac
import json
import secrets
import ssl
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

LOCK = threading.Lock()
STATE = {"secret": "", "accounts": {}, "social": {}, "sessions": {}, "uids": {}, "logs": {}}


def load_seed(path):
    with open(path, encoding="utf-8") as f:
        seed = json.load(f)
    STATE["secret"] = seed["shared_secret"]
    for a in seed["password_accounts"]:
        STATE["accounts"][a["account"]] = {
            "password": a["password"], "evt_log_send": a["evt_log_send"], "evt_log_dur": a["evt_log_dur"],
            "devices": {d["deviceSn"].lower(): dict(d) for d in a["devices"]}}
    for s in seed["social_accounts"]:
        key = "social:%d:%s" % (s["platform"], s["pid"])
        STATE["social"][key] = s
        STATE["accounts"][key] = {"password": None, "evt_log_send": "00", "evt_log_dur": 0, "devices": {}}


def hmac_hex(value):
    return hmac.new(STATE["secret"].encode(), value.encode(), hashlib.sha512).hexdigest()


def password_ok(account, given):
    """The HMAC-SHA512 hex of the password under the secret, or that with the MD5 hex before it."""
    digest = hmac_hex(account["password"]).upper()
    md5 = hashlib.md5(account["password"].encode()).hexdigest().upper()
    return given in (digest, md5 + digest)


def code_ok(code):
    now = int(time.time())
    return any(hmac.compare_digest(code or "", hmac_hex(str(t))) for t in range(now - 60, now + 1))


def device_list(account):
    return [{"DeviceSN": d["deviceSn"], "DeviceName": d.get("deviceName", ""), "Model": d.get("model")}
            for d in account["devices"].values()]


def new_session(key):
    account = STATE["accounts"][key]
    otp = secrets.token_hex(16)
    STATE["sessions"][otp] = key
    return {"topicId": key, "flag": True, "message": "login success", "otpKey": otp, "extMsg": "",
            "freqConstant": 60, "freqAppAct": 30, "durStatLost": 300, "durApnLost": 600,
            "acode": secrets.token_hex(8), "evt_log_send": account["evt_log_send"],
            "evt_log_dur": account["evt_log_dur"], "DevicesInfor": device_list(account)}


def register_device(account, body):
    """Adds or updates the device of a with-device-info login under the account."""
    param = body.get("addDeviceParam") or {}
    sn = body.get("deviceSn") or param.get("deviceSn")
    device = account["devices"].setdefault(sn.lower(), {"deviceSn": sn, "deviceName": ""})
    device["model"] = param.get("model")
    if param.get("deviceName"):
        device["deviceName"] = param["deviceName"]
    replacement = body.get("batteryReplacementInfo") or {}
    device["brd"] = replacement.get("brd", 0)
    device["brdm"] = replacement.get("brdm", 0)
    device["batteryTest"] = body.get("batteryTestInfo") or {}
    device["os"] = [param.get("deviceOS"), param.get("osversion")]


def session_account(otp):
    key = STATE["sessions"].get(otp)
    return STATE["accounts"][key] if key else None


def login_account(body):
    account = STATE["accounts"].get(body.get("account"))
    if account is None or account["password"] is None or not password_ok(account, body.get("password", "")):
        return {"flag": False, "message": "account or password is wrong"}
    if body.get("deviceSn"):
        register_device(account, body)
    return new_session(body["account"])


def oauth_login(body):
    key = "social:%s:%s" % (body.get("platform"), body.get("pid"))
    social = STATE["social"].get(key)
    if not code_ok(body.get("code")):
        return {"flag": False, "message": "code is not valid"}
    if social is None or social["email"] != body.get("email"):
        return {"flag": False, "message": "social account not found"}
    if body.get("withDeviceInfo"):
        register_device(STATE["accounts"][key], body)
    return new_session(key)


def logout(body):
    return {"Flag": STATE["sessions"].pop(body.get("otp"), None) is not None}


def update_device(body):
    account = session_account(body.get("otp"))
    device = account and account["devices"].get((body.get("deviceSN") or "").lower())
    if device is None:
        return {"Flag": False}
    device["deviceName"] = body.get("deviceName")
    return {"Flag": True}


def read_devices(otp):
    account = session_account(otp)
    if account is None:
        return {"Flag": False, "message": "otp is not valid"}
    return list(account["devices"].values())


def device_details(body):
    account = session_account(body.get("otp"))
    device = account and account["devices"].get((body.get("deviceSn") or "").lower())
    if device is None:
        return {"result": False}
    brd, months = device.get("brd", 0), device.get("brdm", 0)
    if brd > 0 and months > 0:
        life_ms = months * 30.4375 * 24 * 3600 * 1000
        left = 100 - (time.time() * 1000 - brd) * 100 / life_ms
        details = {"BHI": int(max(0, min(100, round(left)))), "BHI_Enable": True}
    else:
        details = {"BHI": 0, "BHI_Enable": False}
    return {"result": True, "data": {"details": details}}


def add_status_logs(body):
    sn = (body.get("dsn") or "").lower()
    registered = any(sn in a["devices"] for a in STATE["accounts"].values())
    if registered:
        STATE["logs"].setdefault(sn, []).extend(body.get("logs") or [])
    print("status logs dsn=%s count=%d registered=%s" % (body.get("dsn"), len(body.get("logs") or []), registered),
          flush=True)
    return {"result": registered}


def read_social_account(body):
    social = STATE["social"].get(STATE["uids"].get(body.get("uid")))
    if social is None:
        return {"success": False, "error": {"body": "no social account signed in for this uid"}}
    return {"success": True, "data": {"account": dict(social)}}


POSTS = {
    "/LoginAccount": login_account,
    "/LoginAccountWithDeviceInfo": login_account,
    "/account/oauth/login": oauth_login,
    "/Personal/api/Service/LogoutAccount": logout,
    "/Personal/api/Service/UpdateDeviceInfo": update_device,
    "/Personal/api/Service/ReadDeviceInforByAccount": read_devices,
    "/device/read/details": device_details,
    "/status/log/app/add": add_status_logs,
    "/account/oauth/sw/read": read_social_account,
}


class Handler(BaseHTTPRequestHandler):

    def reply(self, status, text, kind="application/json"):
        data = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        handler = POSTS.get(urlparse(self.path).path)
        if handler is None:
            return self.reply(404, json.dumps({"message": "not found"}))
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"null")
            with LOCK:
                answer = handler(body)
        except (ValueError, AttributeError, TypeError) as e:
            return self.reply(400, json.dumps({"message": "bad request: %s" % e}))
        self.reply(200, json.dumps(answer))

    def do_GET(self):
        url = urlparse(self.path)
        if url.path != "/login/social/sw":
            return self.reply(404, "not found", "text/plain")
        query = parse_qs(url.query)
        try:
            platform = int(query["platform"][0])
            state = json.loads(base64.b64decode(query["state"][0]))
        except (KeyError, ValueError) as e:
            return self.reply(400, "bad request: %s" % e, "text/plain")
        with LOCK:
            key = next((k for k, s in STATE["social"].items() if s["platform"] == platform), None)
            if key is None:
                return self.reply(404, "no social account for platform %d" % platform, "text/plain")
            STATE["uids"][state.get("uid")] = key
        self.reply(200, "<html><body>Signed in as %s, you can close this page.</body></html>"
                   % STATE["social"][key]["email"], "text/html")

    def log_message(self, fmt, *args):
        print("%s %s" % (self.address_string(), fmt % args), flush=True)


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=443)
    parser.add_argument("--cert", required=True)
    parser.add_argument("--key", required=True)
    parser.add_argument("--seed", default="accounts.json")
    args = parser.parse_args()
    load_seed(args.seed)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(args.cert, args.key)
    server = ThreadingHTTPServer(("0.0.0.0", args.port), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print("cloud website stand-in on port %d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    sys.exit(main())
