#!/bin/bash
# Stops parse-server (started by up.sh) and PostgreSQL. Succeeds when they are already down.
cd "$(dirname "$0")"

if [ -f run/server.pid ]; then
    pid=$(cat run/server.pid)
    if [ "$(ps -p "$pid" -o comm= 2>/dev/null)" = node ]; then
        kill -TERM "$pid"
        for i in $(seq 1 100); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
        kill -0 "$pid" 2>/dev/null && kill -KILL "$pid"
    fi
    rm -f run/server.pid run/ready
fi

PGVER=$(ls /usr/lib/postgresql 2>/dev/null | sort -V | tail -1)
if [ -n "$PGVER" ] && pg_ctlcluster "$PGVER" main status >/dev/null 2>&1; then
    pg_ctlcluster "$PGVER" main stop -m fast || true
fi
exit 0
