#!/usr/bin/env bash
# Starts the app as Android does, in Robolectric (no emulator): the local stand-in servers first
# (stubs/servers.sh: ejabberd and the app's HTTP API on loopback), then MyApplication and the launcher
# SplashScreen; after the splash delay it prints the screen that shows with its visible texts and
# saves a PNG of it in target/screenshots/. The servers are stopped when it ends (or by hand:
# stubs/servers.sh stop). Extra arguments go to mvn.
set -euo pipefail
cd "$(dirname "$0")/.."
stubs/servers.sh start
trap 'stubs/servers.sh stop' EXIT
mvn -B -q test -Dtest=LaunchAppTest -Dsurefire.failIfNoSpecifiedTests=false "$@" \
  | grep -vE '^\[Robolectric\] WARN: Android SDK 3[67]|^Invalid ID'
