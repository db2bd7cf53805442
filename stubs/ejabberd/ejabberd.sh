#!/usr/bin/env bash
# Stand-in for the app's XMPP server: Debian's ejabberd (23.01) run on loopback with the config in
# this folder, for the chat domain of the server set the app starts with (Settings.WHICH_SERVER 2).
#
#   ejabberd.sh install   apt-get install ejabberd without letting postinst start the packaged service
#   ejabberd.sh certs     server certificate + key signed by the local CA (stubs/certs), the PKCS12
#                         key store for the API stand-in and the truststore for the JVM (run dir)
#   ejabberd.sh start     start detached (config regenerated, spool kept), wait until it answers
#   ejabberd.sh ctl ARGS  ejabberdctl against this node, e.g. "ctl registered_users chat.messenger.example"
#   ejabberd.sh stop      stop the node and wait until it is gone
#   ejabberd.sh clean     stop, then forget all accounts, rosters and rooms (remove the spool)
#
# Generated certificates go to the git-ignored run directory (stubs/run), the node's own files to
# /var/lib/ejabberd/stubs-<hash of that directory>. Runs as root; ejabberdctl switches to the
# "ejabberd" user itself, so the node's directory is chowned to it.
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
STUBS="$(dirname "$HERE")"
: "${XMPP_HOST:=chat.messenger.example}"     # Settings.PRODUCTION_SERVER_CHAT_SERVER / _CHAT_DOMAIN
: "${XMPP_C2S_PORT:=5222}"
: "${EJ_NODE:=stubxmpp@localhost}"
: "${EJ_DIST_PORT:=5210}"
: "${STUBS_RUN:=$STUBS/run}"
CA_DIR="$STUBS/certs"                         # ca.pem + ca.key (the CA the app trusts: res/raw/digicertca)
CERTS="$STUBS_RUN/certs"
# conf/ spool/ logs/ run/ certs/ of the node, one folder a checkout, in the ejabberd user's home: the
# node runs as that user, who may not be able to enter the checkout
EJ_DIR="${EJ_DIR:-/var/lib/ejabberd/stubs-$(printf %s "$STUBS_RUN" | md5sum | cut -c1-12)}"

ctl() {
  ejabberdctl --config-dir "$EJ_DIR/conf" --config "$EJ_DIR/conf/ejabberd.yml" \
    --ctl-config "$EJ_DIR/conf/ejabberdctl.cfg" --spool "$EJ_DIR/spool" --logs "$EJ_DIR/logs" "$@"
}
c2s_open() { (exec 3<>"/dev/tcp/127.0.0.1/$XMPP_C2S_PORT") 2>/dev/null; }

case "${1:-}" in
install)
  command -v ejabberdctl >/dev/null && exit 0
  export DEBIAN_FRONTEND=noninteractive
  # postinst runs "invoke-rc.d ejabberd start": deny it with a policy-rc.d while installing,
  # unless the machine already has one.
  made_policy=
  if [ ! -e /usr/sbin/policy-rc.d ]; then
    printf '#!/bin/sh\nexit 101\n' > /usr/sbin/policy-rc.d; chmod 755 /usr/sbin/policy-rc.d; made_policy=1
  fi
  apt-get install -y -q --no-install-recommends ejabberd || { apt-get update -q; apt-get install -y -q --no-install-recommends ejabberd; }
  if [ -n "$made_policy" ]; then rm -f /usr/sbin/policy-rc.d; fi
  ;;
certs)
  for f in ca.pem ca.key; do [ -f "$CA_DIR/$f" ] || { echo "missing $CA_DIR/$f (the local CA)" >&2; exit 1; }; done
  mkdir -p "$CERTS"; cd "$CERTS"
  # Names: the chat domain, its MUC service, and every name the JVM hosts file maps to loopback
  # (API, upload, node and contact-sync hosts).
  names="$XMPP_HOST conference.$XMPP_HOST $(grep -v '^\s*#' "$STUBS/hosts" | awk '$1=="127.0.0.1"{for(i=2;i<=NF;i++) print $i}' | grep -vx localhost || true)"
  san=$(printf '%s\n' $names | sort -u | sed 's/^/DNS:/' | paste -sd, -)
  # A new certificate when there is none, when the CA changed, or when the names changed.
  if [ ! -f server.pem ] || ! openssl verify -CAfile "$CA_DIR/ca.pem" server.crt >/dev/null 2>&1 \
     || [ "$(cat san.txt 2>/dev/null)" != "$san" ]; then
    openssl req -newkey rsa:2048 -nodes -sha256 -keyout server.key -out server.csr -subj "/CN=$XMPP_HOST" 2>/dev/null
    printf '%s\n' "basicConstraints=CA:FALSE" "keyUsage=critical,digitalSignature,keyEncipherment" \
      "extendedKeyUsage=serverAuth" "subjectAltName=$san" > server.ext
    openssl x509 -req -sha256 -days 3650 -in server.csr -CA "$CA_DIR/ca.pem" -CAkey "$CA_DIR/ca.key" \
      -set_serial "0x$(openssl rand -hex 16)" -extfile server.ext -out server.crt 2>/dev/null
    cat server.crt server.key > server.pem
    echo "$san" > san.txt
    rm -f server.csr server.ext server.p12
  fi
  # key + chain as PKCS12 for the API stand-in (com.sun.net.httpserver), password changeit
  [ -f server.p12 ] || openssl pkcs12 -export -in server.crt -inkey server.key -certfile "$CA_DIR/ca.pem" \
      -name server -out server.p12 -passout pass:changeit
  # truststore for the test JVM (-Djavax.net.ssl.trustStore), rebuilt from the CA each time
  rm -f truststore.p12
  keytool -importcert -noprompt -alias local-test-ca -file "$CA_DIR/ca.pem" -keystore truststore.p12 \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
  ;;
start)
  command -v ejabberdctl >/dev/null || { echo "ejabberd is not installed (run: $0 install)" >&2; exit 1; }
  [ -f "$CERTS/server.pem" ] || "$0" certs
  if [ -f "$EJ_DIR/run/ejabberd.pid" ] && kill -0 "$(cat "$EJ_DIR/run/ejabberd.pid")" 2>/dev/null; then "$0" stop; fi
  if c2s_open; then
    echo "port $XMPP_C2S_PORT is already in use (the packaged ejabberd service? /etc/init.d/ejabberd stop)" >&2; exit 1
  fi
  rm -rf "$EJ_DIR/conf" "$EJ_DIR/run" "$EJ_DIR/certs"
  mkdir -p "$EJ_DIR"/{conf,spool,logs,run,certs}
  sub() { sed -e "s#@DIR@#$EJ_DIR#g" -e "s#@HOST@#$XMPP_HOST#g" -e "s#@C2S_PORT@#$XMPP_C2S_PORT#g" \
              -e "s#@NODE@#$EJ_NODE#g" -e "s#@DIST_PORT@#$EJ_DIST_PORT#g" "$1"; }
  sub "$HERE/ejabberd.yml.in" > "$EJ_DIR/conf/ejabberd.yml"
  sub "$HERE/ejabberdctl.cfg.in" > "$EJ_DIR/conf/ejabberdctl.cfg"
  cp "$HERE/inetrc" "$EJ_DIR/conf/inetrc"
  cp "$CERTS/server.pem" "$CA_DIR/ca.pem" "$EJ_DIR/certs/"
  chown -R ejabberd:ejabberd "$EJ_DIR"; chmod 600 "$EJ_DIR/certs/server.pem"
  ctl start                       # detached; the node writes its OS pid to run/ejabberd.pid
  for _ in $(seq 1 300); do
    if c2s_open && ctl status >/dev/null 2>&1; then
      echo "ejabberd started for $XMPP_HOST on 127.0.0.1:$XMPP_C2S_PORT (pid $(cat "$EJ_DIR/run/ejabberd.pid" 2>/dev/null))"
      exit 0
    fi
    sleep 0.1
  done
  echo "ejabberd did not start; log:" >&2; tail -50 "$EJ_DIR/logs/ejabberd.log" >&2 || true
  "$0" stop; exit 1
  ;;
ctl)
  shift; ctl "$@"
  ;;
stop)
  pid=$(cat "$EJ_DIR/run/ejabberd.pid" 2>/dev/null || true)
  [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null || { echo "ejabberd is not running"; exit 0; }
  ctl stop >/dev/null 2>&1 || true
  # wait for the node's process to end (30 s), then end that pid only as a last resort
  for _ in $(seq 1 300); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  if kill -0 "$pid" 2>/dev/null; then kill "$pid"; sleep 1; if kill -0 "$pid" 2>/dev/null; then kill -9 "$pid"; fi; fi
  rm -f "$EJ_DIR/run/ejabberd.pid"
  echo "ejabberd stopped"
  ;;
clean)
  "$0" stop
  rm -rf "$EJ_DIR/spool" "$EJ_DIR/logs"
  ;;
*)
  sed -n '2,15p' "$0"; exit 2
  ;;
esac
