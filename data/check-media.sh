#!/bin/sh
# Checks src/main/assets/hackers.db against the group file: zlength is the file's byte length, every
# sound_eng/sound_kor key has a row in zmediafileinfo and zmediafileinfo2, and each zstart/zlength
# slice, cut out with dd, starts on an MPEG audio frame sync and is a mono MP3 that soxi reads. Prints "ok" or the first fault and fails.
set -eu
cd "$(dirname "$0")/.."
db=src/main/assets/hackers.db
dir=stubs/files/cdn.media-store.example/app/VocaTransfer/voca
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
fail() { echo "FAIL: $*"; exit 1; }
sqlite3 -separator ' ' "$db" 'SELECT zfile, zlength FROM zmediafilegroup' | while read -r f len; do
  [ "$(wc -c < "$dir/$f")" = "$len" ] || fail "$f length is not $len"
done
missing=$(sqlite3 "$db" "SELECT count(*) FROM (SELECT sound_eng k FROM tbl_word UNION SELECT sound_kor FROM tbl_word)
  WHERE k || '.mp3' NOT IN (SELECT zplayfile FROM zmediafileinfo) OR k || '.mp3' NOT IN (SELECT zplayfile FROM zmediafileinfo2)")
[ "$missing" = 0 ] || fail "$missing clip keys without a row"
[ "$(sqlite3 "$db" 'SELECT count(*) FROM (SELECT * FROM zmediafileinfo EXCEPT SELECT * FROM zmediafileinfo2)')" = 0 ] \
  || fail "zmediafileinfo and zmediafileinfo2 differ"
sqlite3 -separator ' ' "$db" 'SELECT zplayfile, zfile, zstart, zlength FROM zmediafileinfo' > "$tmp/rows"
while read -r name f start len; do
  dd if="$dir/$f" of="$tmp/c.mp3" bs=1 skip="$start" count="$len" 2>/dev/null
  [ "$(wc -c < "$tmp/c.mp3")" = "$len" ] || fail "$name runs past the end of $f"
  case $(od -An -tx1 -N2 "$tmp/c.mp3" | tr -d ' ') in ff[ef]?) ;; *) fail "$name starts off a frame";; esac
  soxi -t "$tmp/c.mp3" 2>/dev/null | grep -q mp3 || fail "$name is no MP3"
  [ "$(soxi -c "$tmp/c.mp3")" = 1 ] || fail "$name is not mono"
done < "$tmp/rows"
echo "ok: $(wc -l < "$tmp/rows") clips"
