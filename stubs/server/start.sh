#!/bin/bash
# Starts the API stand-in (ApiServer.java) on 127.0.0.1:80 (http) and :443 (https). Safe to run twice.
set -e
D=$(cd "$(dirname "$0")" && pwd)
HOSTS="api.app.example api.appservice.example api.clinic-app.example api.clinic.example api.health.example api.mendhouse.example api.service.example api.health-app.example"
[ -z "$(tail -c1 /etc/hosts)" ] || echo >> /etc/hosts
for h in $HOSTS; do
	awk -v h="$h" '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) if ($i == h) f = 1 } END { exit !f }' /etc/hosts \
		|| echo "127.0.0.1 $h" >> /etc/hosts
done
if [ ! -f "$D/keystore.jks" ]; then
	SAN="ip:127.0.0.1"
	for h in $HOSTS; do SAN="$SAN,dns:$h"; done
	keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.app.example" \
		-ext "SAN=$SAN" -storetype PKCS12 -keystore "$D/keystore.jks" -storepass changeit -keypass changeit
	keytool -exportcert -alias server -rfc -keystore "$D/keystore.jks" -storepass changeit -file "$D/server.crt"
	keytool -importcert -noprompt -alias trusted -file "$D/server.crt" -keystore "$D/keystore.jks" -storepass changeit
	rm -f "$D/server.crt"
fi
up() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }
if [ -f "$D/server.pid" ] && kill -0 "$(cat "$D/server.pid")" 2>/dev/null; then
	up && { echo "API stand-in already running (pid $(cat "$D/server.pid"))"; exit 0; }
else
	rm -f "$D/server.pid"
	nohup java "$D/ApiServer.java" "$D/data.txt" "$D/keystore.jks" > "$D/server.log" 2>&1 &
	echo $! > "$D/server.pid"
fi
for i in $(seq 1 120); do
	up && { echo "API stand-in running (pid $(cat "$D/server.pid")), log $D/server.log"; exit 0; }
	kill -0 "$(cat "$D/server.pid")" 2>/dev/null || break
	sleep 0.5
done
echo "API stand-in did not start, see $D/server.log" >&2
exit 1
