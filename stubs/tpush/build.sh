#!/bin/sh
# Builds the replacement libTpush.so (stubs/tpush/tpush.c) into target/native/, for
# -Djava.library.path=target/native. Run from anywhere; JAVA_HOME is found from javac if unset.
set -e
cd "$(dirname "$0")/../.."
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
fi
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o target/native/libTpush.so stubs/tpush/*.c -lpthread
