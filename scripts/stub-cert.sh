#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-test-resources). Makes what lets the code's fixed https
# host names reach the stand-in server (stubs/server) on this machine, with no change to src/main:
#   target/stub/hosts        "127.0.0.1 host ..." for -Djdk.net.hosts.file (STUB_IP, if set, replaces the
#                            loopback address, so that several checkouts can test at once)
#   target/stub/server.p12   the stand-in's key, one SAN per host name (made anew when the list changes)
#   target/stub/trust.p12    its certificate, for -Djavax.net.ssl.trustStore
# The host names are those the code writes as https://host literals, plus stubs/hosts.txt (names the
# stand-in hands out itself, and the expansions of the code's host patterns).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/stub
mkdir -p "$out"
hosts=$( { grep -rhoE 'https://[a-zA-Z0-9.-]+[^a-zA-Z0-9.%-]' src/main/java | sed -E 's#https://##; s#.$##'
           grep -vE '^\s*(#|$)' stubs/hosts.txt 2>/dev/null || true; } | grep -v '\.$' | sort -u | tr '\n' ' ')
echo "${STUB_IP:-127.0.0.1} $hosts" > "$out/hosts.new"
if [ -f "$out/server.p12" ] && cmp -s "$out/hosts.new" "$out/hosts"; then rm "$out/hosts.new"; exit 0; fi
mv "$out/hosts.new" "$out/hosts"
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
rm -f "$out/server.p12" "$out/trust.p12" "$out/stub.crt"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "SAN=${san%,}" \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias stub -keystore "$out/server.p12" -storepass changeit -file "$out/stub.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$out/stub.crt" -keystore "$out/trust.p12" -storetype PKCS12 \
  -storepass changeit >/dev/null 2>&1
