"""Stand-in for the tracker server's tracker.php: runs the SQL of GET /tracker.php?query=SQL
(with each `param` bound in order to a `?`) on a fresh SQLite database made from
src/main/sql/tracker.sql, and answers {"message": [rows]} with every value a string, as PHP gives it.
Usage: python3 stubs/tracker.py PORT"""
import json, os, sqlite3, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qsl, urlsplit

db = sqlite3.connect(":memory:")
with open(os.path.join(os.path.dirname(__file__), "..", "src", "main", "sql", "tracker.sql")) as f:
    db.executescript(f.read())


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        args = parse_qsl(url.query, keep_blank_values=True)
        query = [v for k, v in args if k == "query"]
        if url.path != "/tracker.php" or not query:
            return self.send_error(404)
        try:
            cur = db.execute(query[0], [v for k, v in args if k == "param"])
            names = [d[0] for d in cur.description or []]
            rows = [{n: None if v is None else str(v) for n, v in zip(names, row)} for row in cur]
            db.commit()
        except sqlite3.Error as e:
            return self.send_error(500, str(e))
        body = json.dumps({"message": rows}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
print("tracker listening on port", sys.argv[1], flush=True)
server.serve_forever()
