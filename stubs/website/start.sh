#!/usr/bin/env bash
# Starts the cloud website stand-in (server.py) on port 443, as root, once; running it again is
# harmless. It makes the stand-in certificate (SAN iot.service.example, localhost), a stand-in
# Java home whose lib/security/cacerts trusts only that certificate (the library, its tests and
# the demo run with -Djava.home=<it>), and maps iot.service.example to 127.0.0.1.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
dir=${STANDIN_DIR:-/opt/cloud-standin}
# The client opens cacerts with the KeystoreSecrets password; read it from that one place.
storepass=$(sed -n 's/.*return "\(.*\)";/\1/p' "$here/../../src/main/java/powerpanel/business/cloud/hardware/KeystoreSecrets.java")
mkdir -p "$dir"

if [ ! -f "$dir/website.crt" ]; then
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=iot.service.example" \
		-addext "subjectAltName=DNS:iot.service.example,DNS:localhost" \
		-keyout "$dir/website.key" -out "$dir/website.crt" 2>/dev/null
	rm -rf "$dir/java-home"
fi

if [ ! -f "$dir/java-home/lib/security/cacerts.standin" ]; then
	jdk=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")
	rm -rf "$dir/java-home" && mkdir -p "$dir/java-home"
	cp -rs "$jdk"/. "$dir/java-home"
	rm -f "$dir/java-home/lib/security/cacerts"
	keytool -importcert -noprompt -alias cloud-website-standin -file "$dir/website.crt" -storetype JKS \
		-keystore "$dir/java-home/lib/security/cacerts" -storepass "$storepass" >/dev/null 2>&1
	touch "$dir/java-home/lib/security/cacerts.standin"
fi

grep -q "iot.service.example" /etc/hosts || echo "127.0.0.1 iot.service.example" >> /etc/hosts

if ! (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
	cd "$here"
	nohup python3 server.py --port 443 --cert "$dir/website.crt" --key "$dir/website.key" \
		--seed accounts.json >> "$dir/website.log" 2>&1 &
	for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break; sleep 0.2; done
fi
echo "cloud website stand-in: https://iot.service.example (log $dir/website.log, Java home $dir/java-home)"
