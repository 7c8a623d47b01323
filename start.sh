#!/bin/sh
# Builds the app, starts the server stand-ins listed in stubs/servers on this machine, and starts the app
# under the engine stand-in, which plays the game's calls from standard input.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null >&2
CP="target/classes:target/test-classes:target/androidx-monitor/classes.jar:$(cat target/classpath.txt)"
PIDS=""
for server in $(grep -v '^#' stubs/servers); do java -cp "$CP" "$server" & PIDS="$PIDS $!"; done
trap 'kill $PIDS 2>/dev/null' EXIT INT TERM
sleep 1
java -Drobolectric.usePreinstrumentedJars=false -cp "$CP" com.unity3d.player.GameScriptPlayer
