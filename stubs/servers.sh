#!/usr/bin/env bash
# Stand-in for the app's outside servers, on this machine's loopback: the XMPP server (Debian's
# ejabberd, stubs/ejabberd) and the app's HTTP API (stubs/api, JDK only), for the server set the app
# starts with (Settings.WHICH_SERVER 2). The JVM that runs the app finds them by host name through
# stubs/hosts (-Djdk.net.hosts.file) and trusts them through run/certs/truststore.p12.
#
#   servers.sh start      certificates, ejabberd (5222), API server (443, 80, 6013); waits until both answer
#   servers.sh stop       stops both
#   servers.sh clean      stops both and forgets their state (accounts, rosters, customers, files)
#   servers.sh jvm-args   prints the settings a JVM (surefire's argLine) needs to reach them
#
# Generated files (certificates, API data and log) go to stubs/run (git-ignored); ejabberd's config,
# spool and logs to /var/lib/ejabberd/stubs-<hash> (stubs/ejabberd/ejabberd.sh).
# Needs root (ports 80/443; ejabberdctl switches to the ejabberd user), Java 17 and the ejabberd package
# (stubs/ejabberd/ejabberd.sh install).
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
export STUBS_RUN="${STUBS_RUN:-$HERE/run}"
export XMPP_HOST="${XMPP_HOST:-chat.messenger.example}"
API_DIR="$STUBS_RUN/api"
API_PORTS="443 6013 80"

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
api_pid() { local p; p=$(cat "$API_DIR/api.pid" 2>/dev/null) && kill -0 "$p" 2>/dev/null && echo "$p"; }

stop_api() {
  local pid
  pid=$(api_pid) || { echo "API server is not running"; return 0; }
  kill "$pid"
  for _ in $(seq 1 100); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  if kill -0 "$pid" 2>/dev/null; then kill -9 "$pid"; fi
  rm -f "$API_DIR/api.pid"
  echo "API server stopped"
}

case "${1:-}" in
start)
  "$HERE/ejabberd/ejabberd.sh" certs
  "$HERE/ejabberd/ejabberd.sh" start
  api_pid >/dev/null && stop_api
  for p in $API_PORTS; do
    if port_open "$p"; then echo "port $p is already in use" >&2; "$HERE/ejabberd/ejabberd.sh" stop; exit 1; fi
  done
  mkdir -p "$API_DIR/classes" "$API_DIR/data"
  if [ ! -f "$API_DIR/classes/ApiServer.class" ] || [ -n "$(find "$HERE/api" -name '*.java' -newer "$API_DIR/classes/ApiServer.class")" ]; then
    javac -nowarn --release 17 -d "$API_DIR/classes" "$HERE"/api/*.java
  fi
  nohup java -Xmx256m -XX:+UseSerialGC -cp "$API_DIR/classes" \
    -Dapi.data="$API_DIR/data" -Dapi.keystore="$STUBS_RUN/certs/server.p12" -Dxmpp.domain="$XMPP_HOST" \
    -Dapi.https.ports=443,6013 -Dapi.http.ports=80 -Dejabberd.ctl="$HERE/ejabberd/ejabberd.sh ctl" \
    ApiServer >> "$API_DIR/api.log" 2>&1 < /dev/null &
  echo $! > "$API_DIR/api.pid"
  for _ in $(seq 1 300); do
    up=1
    for p in $API_PORTS; do port_open "$p" || up=; done
    if [ -n "$up" ]; then echo "API server started on 127.0.0.1 ports $API_PORTS (pid $(cat "$API_DIR/api.pid"), log $API_DIR/api.log)"; exit 0; fi
    api_pid >/dev/null || break
    sleep 0.1
  done
  echo "API server did not start; log:" >&2; tail -30 "$API_DIR/api.log" >&2 || true
  stop_api; "$HERE/ejabberd/ejabberd.sh" stop; exit 1
  ;;
stop)
  stop_api
  "$HERE/ejabberd/ejabberd.sh" stop
  ;;
clean)
  stop_api
  "$HERE/ejabberd/ejabberd.sh" clean
  rm -rf "$API_DIR"
  ;;
jvm-args)
  echo "-Djdk.net.hosts.file=$HERE/hosts" \
    "-Djavax.net.ssl.trustStore=$STUBS_RUN/certs/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12" \
    "-Dsmack.disabledClasses=org.jivesoftware.smack.util.dns.minidns.MiniDnsResolver"
  ;;
*)
  sed -n '2,15p' "$0"; exit 2
  ;;
esac
