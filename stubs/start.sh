#!/usr/bin/env bash
# Starts the local stand-ins for the app's backends: a PostgreSQL cluster of its own (under run/,
# 127.0.0.1:5439), parse-server (parse.js, 127.0.0.1:1337/parse) and services.js (IP lookup and
# offer networks, 127.0.0.1:8091), then runs seed.js. Idempotent: what already answers is kept.
# Needs node/npm and Debian's PostgreSQL server (apt-get install -y postgresql). Logs: run/logs/.
set -euo pipefail
S="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
R="$S/run"
export STUB_PG_PORT="${STUB_PG_PORT:-5439}"
mkdir -p "$R/files" "$R/logs"
cd "$S"
[ -d node_modules ] || npm ci --no-audit --no-fund --loglevel=error

PGBIN="$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)"
[ -x "$PGBIN/initdb" ] || { echo "PostgreSQL server missing: apt-get install -y postgresql" >&2; exit 1; }
if [ "$(id -u)" = 0 ]; then as_pg() { (cd / && runuser -u postgres -- "$@"); }; else as_pg() { "$@"; }; fi
# The cluster lives in run/pg unless the postgres user cannot reach run/ (then under /var/tmp).
PGDATA="$R/pg"
as_pg test -x "$R" || PGDATA="/var/tmp/lanteto-stubs-pg-$(printf %s "$S" | cksum | cut -d' ' -f1)"
echo "$PGDATA" >"$R/pgdata"
if [ ! -f "$PGDATA/PG_VERSION" ]; then
  mkdir -p "$PGDATA" && chmod 700 "$PGDATA"
  if [ "$(id -u)" = 0 ]; then chown postgres: "$PGDATA"; fi
  as_pg "$PGBIN/initdb" -D "$PGDATA" -U postgres -A trust -E UTF8 >"$R/logs/initdb.log"
fi
if ! as_pg "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
  as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -l "$PGDATA/server.log" -w -t 60 start \
    -o "-p $STUB_PG_PORT -c listen_addresses=127.0.0.1 -c unix_socket_directories=''" >/dev/null
fi
PSQL=("$PGBIN/psql" -h 127.0.0.1 -p "$STUB_PG_PORT" -U postgres -d postgres -tAq)
"${PSQL[@]}" -c "select 1 from pg_database where datname = 'lanteto'" | grep -q 1 ||
  "${PSQL[@]}" -c "create database lanteto"

PARSE_HEALTH=http://127.0.0.1:1337/parse/health
SERVICES_UP="http://127.0.0.1:${SERVICES_PORT:-8091}/json/127.0.0.1"
up() { curl -fsS -o /dev/null --max-time 2 "$1" 2>/dev/null; }
start_bg() { # name check-url command...
  local name=$1 url=$2; shift 2
  up "$url" && return 0
  setsid nohup "$@" >"$R/logs/$name.log" 2>&1 </dev/null &
  echo $! >"$R/$name.pid"
}
start_bg parse "$PARSE_HEALTH" node "$S/parse.js"
start_bg services "$SERVICES_UP" node "$S/services.js"
for _ in $(seq 120); do up "$PARSE_HEALTH" && up "$SERVICES_UP" && break; sleep 0.5; done
up "$PARSE_HEALTH" || { echo "parse-server did not start:" >&2; tail -20 "$R/logs/parse.log" >&2; exit 1; }
up "$SERVICES_UP" || { echo "services.js did not start:" >&2; tail -20 "$R/logs/services.log" >&2; exit 1; }
node "$S/seed.js"
echo "stand-ins up: parse http://127.0.0.1:1337/parse, services http://127.0.0.1:${SERVICES_PORT:-8091}, postgres 127.0.0.1:$STUB_PG_PORT"
