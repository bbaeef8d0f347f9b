#!/bin/bash
# Stops the API stand-in started by start.sh. Safe to run twice.
D=$(cd "$(dirname "$0")" && pwd)
[ -f "$D/server.pid" ] || { echo "API stand-in not running"; exit 0; }
PID=$(cat "$D/server.pid")
if kill "$PID" 2>/dev/null; then
	for i in $(seq 1 40); do kill -0 "$PID" 2>/dev/null || break; sleep 0.25; done
	kill -0 "$PID" 2>/dev/null && kill -9 "$PID" 2>/dev/null
fi
rm -f "$D/server.pid"
echo "API stand-in stopped"
