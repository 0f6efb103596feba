#!/bin/bash
# Starts the stub jokes server (stubs/server) with the shipped data on 127.0.0.1, runs the given
# command, then stops the server. The app reaches the server through the JVM's http.proxyHost and
# http.proxyPort, which the pom sets to the same port.
set -e
cd "$(dirname "$0")/.."
PORT=${PORT:-8765}
mkdir -p target
java stubs/server/JokesServer.java $PORT stubs/server/data.txt > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 1 60); do
    if (echo > /dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then break; fi
    sleep 0.5
done
"$@"
