#!/bin/bash
# Builds the replacement of the native library libapisecurity (stubs/native/apisecurity.c) into
# target/native/libapisecurity.so, which the tests load through -Djava.library.path=target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ -z "${JAVA_HOME:-}" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -Wextra \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o target/native/libapisecurity.so stubs/native/apisecurity.c
