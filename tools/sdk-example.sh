#!/bin/bash
# The SDK example: runs the analytics SDK's public calls (register an API key, login, an event,
# an attribute, a push token, an error report) under Robolectric against the SDK server
# stand-in, and prints what the server recorded (the runner is
# src/test/java/com/calvomex/insights/SdkExample.java).
set -uo pipefail
cd "$(dirname "$0")/.."
rm -f target/sdk-example.txt
mkdir -p target
mvn -B test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false "$@" > target/sdk-example.log 2>&1
status=$?
if [ $status -ne 0 ] || [ ! -f target/sdk-example.txt ]; then
  tail -50 target/sdk-example.log
  exit 1
fi
cat target/sdk-example.txt
