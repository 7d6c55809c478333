#!/bin/sh
# TLS material for the stub server (stands in for the real servers' certificates): target/stub/keystore.p12 holds a
# self-signed RSA key whose subjectAltName lists every host in stubs/hosts; target/stub/truststore.p12 holds that
# certificate as a trusted entry (and target/stub/stub.pem for curl --cacert). Password "stubpass".
# Does nothing when both stores exist and are newer than stubs/hosts. Usage: make-certs.sh [out-dir] (default target/stub)
set -e
cd "$(dirname "$0")/.."
out=${1:-target/stub}; ks=$out/keystore.p12; ts=$out/truststore.p12; pass=stubpass
# $out/hosts: stubs/hosts with a loopback address of this checkout's own (127.X.Y.1 from its path), so builds of
# several checkouts on one machine each reach their own stub server.
mkdir -p $out
n=$(pwd | cksum | cut -d' ' -f1)
ip=127.$(( (n / 256) % 250 + 1 )).$(( n % 250 + 1 )).1
awk -v ip=$ip '!/^#/ && NF > 1 && $2 != "localhost" { $1 = ip } { print }' stubs/hosts > $out/hosts
if [ -f $ks ] && [ -f $ts ] && [ $ks -nt stubs/hosts ]; then exit 0; fi
mkdir -p $out
rm -f $ks $ts $out/stub.pem
san=$(awk '!/^[[:space:]]*#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/hosts)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server -ext "SAN=$san" \
  -storetype PKCS12 -keystore $ks -storepass $pass -keypass $pass
keytool -exportcert -rfc -alias stub -keystore $ks -storepass $pass -file $out/stub.pem
keytool -importcert -noprompt -alias stub -file $out/stub.pem -storetype PKCS12 -keystore $ts -storepass $pass
