#!/usr/bin/env bash
# Stops what start.sh started: services.js and parse-server (by their pid files in run/) and the
# stand-ins' own PostgreSQL cluster. Leaves data in place; rm -rf run/ (and the cluster dir named in
# run/pgdata) to start from scratch.
set -u
S="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
R="$S/run"
for name in services parse; do
  f="$R/$name.pid"
  [ -f "$f" ] || continue
  pid="$(cat "$f")"
  if grep -qa "$name.js" "/proc/$pid/cmdline" 2>/dev/null; then
    kill "$pid"
    for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  fi
  rm -f "$f"
done
PGBIN="$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)"
PGDATA="$(cat "$R/pgdata" 2>/dev/null || true)"
if [ -n "$PGDATA" ] && [ -f "$PGDATA/postmaster.pid" ]; then
  if [ "$(id -u)" = 0 ]; then as_pg() { (cd / && runuser -u postgres -- "$@"); }; else as_pg() { "$@"; }; fi
  as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null
fi
echo "stand-ins stopped"
