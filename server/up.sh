#!/bin/bash
# Starts PostgreSQL (on 127.0.0.1 only, with the role and database of index.js) and parse-server in
# the background, and returns once the server is up and seeded. Installs the npm packages when
# node_modules is missing. Run as root (it manages the Debian cluster). Stop with down.sh.
set -euo pipefail
cd "$(dirname "$0")"

PGVER=$(ls /usr/lib/postgresql | sort -V | tail -1)
pg_lsclusters -h | awk '{print $1" "$2}' | grep -qx "$PGVER main" || pg_createcluster "$PGVER" main
pg_ctlcluster "$PGVER" main status >/dev/null 2>&1 || \
    pg_ctlcluster -o "-c listen_addresses=127.0.0.1" "$PGVER" main start
until pg_isready -q -h 127.0.0.1 -p 5432; do sleep 0.2; done
runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 -v role=parse -v password=parsepw -v db=exercisedictionary <<'SQL'
SELECT NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'role') AS make_role \gset
\if :make_role
CREATE ROLE :"role" LOGIN PASSWORD :'password';
\endif
SELECT NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = :'db') AS make_db \gset
\if :make_db
CREATE DATABASE :"db" OWNER :"role";
\endif
SQL

[ -d node_modules ] || npm ci --no-audit --no-fund --loglevel=error

mkdir -p run
if [ -f run/server.pid ] && kill -0 "$(cat run/server.pid)" 2>/dev/null && [ -f run/ready ]; then
    echo "parse-server already running: $(cat run/ready)"
    exit 0
fi
rm -f run/ready
export PARSE_READY_FILE=$PWD/run/ready
nohup node index.js > run/server.log 2>&1 < /dev/null &
echo $! > run/server.pid
for i in $(seq 1 600); do
    [ -f run/ready ] && break
    kill -0 "$(cat run/server.pid)" 2>/dev/null || { cat run/server.log; exit 1; }
    sleep 0.1
done
[ -f run/ready ] || { echo "parse-server did not get ready in 60 s"; cat run/server.log; exit 1; }
echo "parse-server up: $(cat run/ready)"
