#!/bin/sh
# Builds the app and starts it under the engine stand-in, which plays the game's calls from standard input.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/classes:target/test-classes:target/androidx-monitor/classes.jar:$(cat target/classpath.txt)" \
  com.unity3d.player.GameScriptPlayer
