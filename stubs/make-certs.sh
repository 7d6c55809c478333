#!/usr/bin/env bash
# Makes the stub server's self-signed certificate (every host of stubs/hosts in its subjectAltName)
# and a trust store holding it. Usage: make-certs.sh [out-dir]  (default: target/stub)
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-$here/../target/stub}
[ -f "$out/keystore.p12" ] && [ -f "$out/truststore.p12" ] && exit 0
mkdir -p "$out"
san=$(awk 'NF>=2{printf "%sdns:%s", (n++?",":""), $2}' "$here/hosts")
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "san=$san" \
  -keystore "$out/keystore.p12" -storetype PKCS12 -storepass stubpass -keypass stubpass -noprompt
keytool -exportcert -alias stub -keystore "$out/keystore.p12" -storepass stubpass -file "$out/stub.cer"
keytool -importcert -alias stub -file "$out/stub.cer" -keystore "$out/truststore.p12" -storetype PKCS12 -storepass stubpass -noprompt
