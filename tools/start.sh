#!/bin/bash
# The start command: runs the app under Robolectric as Android starts it (MyApp, then the
# manifest's launcher activity), with the shop server stand-in, and prints the launcher screen
# (the runner is src/test/java/com/dramerix/naheedpk/StartApp.java). Robolectric's native
# graphics, for the screenshot, run on x86 only.
set -uo pipefail
cd "$(dirname "$0")/.."
case "$(uname -m)" in x86_64|amd64) MODE=NATIVE ;; *) MODE=LEGACY ;; esac
rm -f target/start-screen.txt target/screenshots/start.png
mkdir -p target
mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$MODE "$@" > target/start.log 2>&1
status=$?
if [ $status -ne 0 ] || [ ! -f target/start-screen.txt ]; then
  tail -50 target/start.log
  exit 1
fi
cat target/start-screen.txt
[ -f target/screenshots/start.png ] && [ $MODE = NATIVE ] && echo "screenshot: target/screenshots/start.png"
exit 0
