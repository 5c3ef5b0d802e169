#!/usr/bin/env python3
"""Stand-in for the outside licence server of the daemon's License Server Driver
(z9.drivers.licenseserver.LicenseServerClient posts usage reports to <url>/usageReport).

It always refuses: every request gets HTTP 403, so the driver logs "report delivery failed" and no
licence status is ever granted. It never signs or grants anything.

    python3 stubs/licenseserver/license_server_stub.py [--port 18090]
"""
import argparse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


class Refuse(BaseHTTPRequestHandler):
    def _refuse(self):
        length = int(self.headers.get('Content-Length') or 0)
        if length:
            self.rfile.read(length)
        body = b'licence server stand-in: request refused\n'
        self.send_response(403)
        self.send_header('Content-Type', 'text/plain')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    do_GET = do_POST = do_PUT = _refuse


if __name__ == '__main__':
    parser = argparse.ArgumentParser()
    parser.add_argument('--port', type=int, default=18090)
    args = parser.parse_args()
    ThreadingHTTPServer(('127.0.0.1', args.port), Refuse).serve_forever()
