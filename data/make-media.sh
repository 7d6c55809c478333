#!/bin/sh
# Makes one English clip (espeak-ng voice en-us, word_eng) and one Korean clip (voice ko, word_kor)
# per tbl_word row as tiny mono 8 kHz 8 kbps MP3 (sox, Debian package libsox-fmt-mp3), packs them
# in IDX order into one group file per stage (voca_01.dat .. voca_05.dat) that the stub server serves,
# rewrites the media block of data/hackers.sql with each clip's group file, byte offset and length,
# rebuilds the asset database, and makes the four UI tones under src/main/res/raw with sox synth.
set -eu
cd "$(dirname "$0")/.."
sql=data/hackers.sql
dir=stubs/files/cdn.media-store.example/app/VocaTransfer/voca
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
sed '/^-- media:begin/,/^-- media:end/d' "$sql" | sqlite3 -bail "$tmp/w.db"
sqlite3 -separator '|' "$tmp/w.db" \
  'SELECT stage, sound_eng, word_eng, sound_kor, word_kor FROM tbl_word ORDER BY IDX' > "$tmp/list"
: > "$tmp/rows"
n=0
clip() { # key voice text
  espeak-ng -v "$2" -s 140 -w "$tmp/c.wav" "$3"
  sox "$tmp/c.wav" -r 8000 -c 1 -C 8 "$tmp/c.mp3" silence 1 0.02 1% reverse silence 1 0.02 1% reverse
  n=$((n + 1))
  printf "(%d,'%s.mp3','%s',%d,%d),\n" "$n" "$1" "$group" "$(wc -c < "$tmp/$group")" "$(wc -c < "$tmp/c.mp3")" >> "$tmp/rows"
  cat "$tmp/c.mp3" >> "$tmp/$group"
}
while IFS='|' read -r st ke we kk wk; do
  group=$(printf 'voca_%02d.dat' "$st")
  [ -f "$tmp/$group" ] || : > "$tmp/$group"
  clip "$ke" en-us "$we"
  clip "$kk" ko "$(printf '%s' "$wk" | tr -d '()~')"
done < "$tmp/list"
mkdir -p "$dir"
{
  echo "-- media:begin (written by data/make-media.sh)"
  echo "INSERT INTO zmediafilegroup (Z_PK,zfile,zlength) VALUES"
  k=0
  for f in "$tmp"/voca_*.dat; do
    cp "$f" "$dir/"
    k=$((k + 1))
    printf "(%d,'%s',%d),\n" "$k" "$(basename "$f")" "$(wc -c < "$f")"
    echo "$dir/$(basename "$f"): $(wc -c < "$f") bytes" >&2
  done | sed '$ s/,$/;/'
  echo "INSERT INTO zmediafileinfo VALUES"
  sed '$ s/,$/;/' "$tmp/rows"
  echo "INSERT INTO zmediafileinfo2 SELECT * FROM zmediafileinfo;"
  echo "-- media:end"
} > "$tmp/media"
awk -v f="$tmp/media" '/^-- media:begin/{while((getline l < f) > 0) print l; skip=1; next}
  /^-- media:end/{skip=0; next} !skip' "$sql" > "$tmp/sql"
cp "$tmp/sql" "$sql"
echo "$n clips"
sh data/make-db.sh
raw=src/main/res/raw
mkdir -p "$raw"
tone() { out=$1; shift; sox -n -r 16000 -c 1 -C 16 "$raw/$out.mp3" "$@"; }
tone button synth 0.08 sine 1200 fade 0 0.08 0.04
tone test_success synth 0.15 sine 660 : synth 0.25 sine 990 fade 0 0.25 0.1
tone test_failed synth 0.35 square 220-110 vol 0.4 fade 0 0.35 0.1
tone sound_studystart synth 0.12 sine 523 : synth 0.12 sine 659 : synth 0.25 sine 784 fade 0 0.25 0.1
