#!/usr/bin/env python3
"""Stand-in for Twilio's REST API (Messages resource of API 2010-04-01), for testing z9.tools.Z9SendSMS.

It answers as the API does: POST .../Accounts/{AccountSid}/Messages.json creates a message (201 and the
message resource as JSON), GET .../Messages.json lists the messages received, GET .../Messages/{Sid}.json
fetches one; wrong credentials give 401 with Twilio error 20003, a missing To/From/Body 400 with 21604/21603/21602.

The Twilio SDK always calls https://api.twilio.com. The stand-in is reached through the JVM's own proxy
settings: it is also an HTTPS proxy that takes CONNECT to any host and ends the TLS itself with the
certificate given (made for api.twilio.com), so the JVM runs with
    -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT
    -Djavax.net.ssl.trustStore=TRUSTSTORE -Djavax.net.ssl.trustStorePassword=PASSWORD
Plain HTTP requests straight to the port get the same answers (so a test can read what was received).

Usage: twilio_stub.py --port 18443 --cert api.twilio.com.crt --key api.twilio.com.key \
                      --account-sid AC... --auth-token TOKEN
Standard library only.
"""

import argparse
import base64
import json
import re
import ssl
import threading
import uuid
from email.utils import formatdate
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

MESSAGES = re.compile(r"^/2010-04-01/Accounts/([^/]+)/Messages(?:/([^/]+))?\.json$")


class Store:
    def __init__(self, account_sid, auth_token):
        self.account_sid = account_sid
        self.auth_token = auth_token
        self.messages = []
        self.lock = threading.Lock()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    store = None
    tls_context = None

    def log_message(self, fmt, *args):
        print("%s %s" % (self.address_string(), fmt % args), flush=True)

    # -- HTTPS proxy: CONNECT, then TLS ended here with our certificate ----------------------------

    def do_CONNECT(self):
        self.send_response(200, "Connection Established")
        self.end_headers()
        self.wfile.flush()
        self.connection = self.tls_context.wrap_socket(self.connection, server_side=True)
        self.rfile = self.connection.makefile("rb", self.rbufsize)
        self.wfile = self.connection.makefile("wb", 0)
        self.close_connection = False

    def finish(self):
        super().finish()
        self.connection.close()

    # -- the API ------------------------------------------------------------------------------------

    def do_GET(self):
        self.api("GET")

    def do_POST(self):
        self.api("POST")

    def api(self, method):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8") if length else ""
        path = urlsplit(self.path).path
        m = MESSAGES.match(path)
        if not m:
            return self.error(404, 20404, "The requested resource %s was not found" % path)
        account_sid, message_sid = m.group(1), m.group(2)
        if not self.authorized(account_sid):
            return self.error(401, 20003, "Authenticate")
        if method == "POST" and message_sid is None:
            return self.create(account_sid, parse_qs(body))
        if method == "GET" and message_sid is None:
            with self.store.lock:
                listed = [msg for msg in self.store.messages if msg["account_sid"] == account_sid]
            uri = "/2010-04-01/Accounts/%s/Messages.json" % account_sid
            return self.reply(200, {"messages": listed, "uri": uri + "?PageSize=50&Page=0",
                                    "first_page_uri": uri + "?PageSize=50&Page=0", "next_page_uri": None,
                                    "previous_page_uri": None, "page": 0, "page_size": 50,
                                    "start": 0, "end": max(len(listed) - 1, 0)})
        if method == "GET":
            with self.store.lock:
                found = [msg for msg in self.store.messages if msg["sid"] == message_sid]
            if found:
                return self.reply(200, found[0])
            return self.error(404, 20404, "The requested resource %s was not found" % path)
        return self.error(405, 20004, "Method not allowed")

    def authorized(self, account_sid):
        auth = self.headers.get("Authorization", "")
        if not auth.startswith("Basic "):
            return False
        try:
            user, _, password = base64.b64decode(auth[6:]).decode("utf-8").partition(":")
        except ValueError:
            return False
        return (user == self.store.account_sid and password == self.store.auth_token
                and account_sid == self.store.account_sid)

    def create(self, account_sid, form):
        to = (form.get("To") or [""])[0]
        sender = (form.get("From") or [""])[0]
        text = (form.get("Body") or [""])[0]
        if not to:
            return self.error(400, 21604, "A 'To' phone number is required.")
        if not sender:
            return self.error(400, 21603, "A 'From' phone number is required.")
        if not text:
            return self.error(400, 21602, "Message body is required.")
        sid = "SM" + uuid.uuid4().hex
        now = formatdate(usegmt=True)
        uri = "/2010-04-01/Accounts/%s/Messages/%s.json" % (account_sid, sid)
        message = {
            "account_sid": account_sid, "api_version": "2010-04-01", "body": text,
            "date_created": now, "date_sent": None, "date_updated": now,
            "direction": "outbound-api", "error_code": None, "error_message": None,
            "from": sender, "messaging_service_sid": None, "num_media": "0",
            "num_segments": str(max(1, -(-len(text) // 160))), "price": None, "price_unit": "USD",
            "sid": sid, "status": "queued", "to": to, "uri": uri,
            "subresource_uris": {"media": uri[:-5] + "/Media.json"},
        }
        with self.store.lock:
            self.store.messages.append(message)
        return self.reply(201, message)

    def error(self, status, code, message):
        self.reply(status, {"code": code, "message": message,
                            "more_info": "https://www.twilio.com/docs/errors/%d" % code, "status": status})

    def reply(self, status, payload):
        data = json.dumps(payload).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    parser = argparse.ArgumentParser(description="Stand-in for Twilio's Messages API")
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, required=True)
    parser.add_argument("--cert", required=True, help="PEM certificate for api.twilio.com")
    parser.add_argument("--key", required=True, help="PEM private key of the certificate")
    parser.add_argument("--account-sid", required=True)
    parser.add_argument("--auth-token", required=True)
    args = parser.parse_args()

    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(args.cert, args.key)
    Handler.tls_context = context
    Handler.store = Store(args.account_sid, args.auth_token)
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.daemon_threads = True
    print("Twilio stand-in listening on %s:%d" % (args.host, args.port), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
