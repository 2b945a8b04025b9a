#!/usr/bin/env bash
# Starts Debian's mosquitto as the stand-in for the EMQ broker, as root, once; running it again is
# harmless. Plain MQTT on 1883 and TLS on 8883 with a stand-in certificate (SAN
# iot.service.example, localhost); the JKS store that trusts it, under the KeystoreSecrets
# password, is what EMQ_KEYSTORE_PATH names. iot.service.example is mapped to 127.0.0.1.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
dir=${STANDIN_DIR:-/opt/cloud-standin}
storepass=$(sed -n 's/.*return "\(.*\)";/\1/p' "$here/../../src/main/java/powerpanel/business/cloud/hardware/KeystoreSecrets.java")
mkdir -p "$dir"
command -v mosquitto >/dev/null || { apt-get update && apt-get install -y mosquitto mosquitto-clients; }

if [ ! -f "$dir/emq-truststore.jks" ]; then
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=iot.service.example" \
		-addext "subjectAltName=DNS:iot.service.example,DNS:localhost" \
		-keyout "$dir/emq.key" -out "$dir/emq.crt" 2>/dev/null
	chmod 644 "$dir/emq.key"
	keytool -importcert -noprompt -alias emq-standin -file "$dir/emq.crt" -storetype JKS \
		-keystore "$dir/emq-truststore.jks" -storepass "$storepass" >/dev/null 2>&1
fi

cat > "$dir/mosquitto.conf" <<CONF
per_listener_settings false
allow_anonymous true
listener 1883
listener 8883
certfile $dir/emq.crt
keyfile $dir/emq.key
CONF

grep -q "iot.service.example" /etc/hosts || echo "127.0.0.1 iot.service.example" >> /etc/hosts

if ! (exec 3<>/dev/tcp/127.0.0.1/8883) 2>/dev/null; then
	pkill -x mosquitto || true
	sleep 0.5
	mosquitto -d -c "$dir/mosquitto.conf"
	for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/8883) 2>/dev/null && break; sleep 0.2; done
fi
echo "EMQ stand-in (mosquitto): tcp://iot.service.example:1883, ssl://iot.service.example:8883 (trust store $dir/emq-truststore.jks)"
