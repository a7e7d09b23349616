#!/usr/bin/env bash
# Runs a command while the stand-in web service (stubs/content-server) listens on 127.0.0.1:80.
# Usage, from the repo root: stubs/with-content-server.sh <command> [args...]
# A server already listening on port 80 is reused and left running.
port_open() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }

pid=
if ! port_open; then
    mkdir -p target
    java stubs/content-server/ContentServer.java 80 >target/content-server.log 2>&1 &
    pid=$!
    trap 'kill "$pid" 2>/dev/null; wait "$pid" 2>/dev/null' EXIT
    for _ in $(seq 60); do
        port_open && break
        kill -0 "$pid" 2>/dev/null || break
        sleep 0.5
    done
    port_open || { echo "content server did not start, see target/content-server.log" >&2; exit 1; }
fi

"$@"
