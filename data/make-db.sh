#!/bin/sh
# Rebuilds src/main/assets/hackers.db from data/hackers.sql with the sqlite3 CLI
# (Debian: apt-get install -y sqlite3). Run from anywhere: sh data/make-db.sh
set -eu
cd "$(dirname "$0")/.."
db=src/main/assets/hackers.db
mkdir -p src/main/assets
rm -f "$db" "$db-journal"
sqlite3 -bail "$db" < data/hackers.sql
sqlite3 "$db" 'PRAGMA page_size = 1024; VACUUM;'
echo "$db: $(wc -c < "$db") bytes, user_version $(sqlite3 "$db" 'PRAGMA user_version;')"
