#!/usr/bin/env bash
# Builds the desktop client and starts it in a window on the current DISPLAY.
# Linux x86-64 and arm64 (on arm64 Debian's liblwjgl-java-jni and libopenal1 are needed).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
JAVA_OPTS=()
if [ "$(uname -m)" = "aarch64" ]; then
    # Maven Central has no LWJGL2 natives for arm64: Debian's are put first on the classpath under
    # the 64-bit x86 names, which both native loaders then take with os.arch set to amd64.
    NATIVES=target/natives-arm64
    mkdir -p "$NATIVES"
    cp /usr/lib/jni/liblwjgl.so "$NATIVES/liblwjgl64.so"
    cp "$(ls /usr/lib/aarch64-linux-gnu/libopenal.so.1)" "$NATIVES/libopenal64.so"
    for jar in $(tr ':' '\n' < target/classpath.txt | grep -E 'gdx(-freetype)?-platform-.*natives-desktop.jar'); do
        unzip -o -q -j "$jar" 'libgdx*arm64.so' -d "$NATIVES"
    done
    mv -f "$NATIVES/libgdxarm64.so" "$NATIVES/libgdx64.so"
    mv -f "$NATIVES/libgdx-freetypearm64.so" "$NATIVES/libgdx-freetype64.so"
    CP="$NATIVES:$CP"
    JAVA_OPTS+=(-Dos.arch=amd64)
fi
# The stand-ins (stubs/): the file server on localhost:2908 and the game server on 2907, each unless
# something listens there already; they stop with the client.
STUBS=()
if ! (exec 3<>/dev/tcp/127.0.0.1/2908) 2>/dev/null; then
    java stubs/FileServer.java 2908 stubs/files > target/fileserver.log 2>&1 &
    STUBS+=($!)
fi
if ! (exec 3<>/dev/tcp/127.0.0.1/2907) 2>/dev/null; then
    java -DuiSettings=stubs/ui_settings.txt -cp "target/classes:$(cat target/classpath.txt)" stubs/GameServer.java 2907 stubs/accounts.txt > target/gameserver.log 2>&1 &
    STUBS+=($!)
fi
trap '[ ${#STUBS[@]} -eq 0 ] || kill "${STUBS[@]}"' EXIT
# The client asks the file server for the server list as it starts: wait (at most 30 s) until both listen.
for port in 2908 2907; do
    for _ in $(seq 60); do
        (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break
        sleep 0.5
    done
done
java "${JAVA_OPTS[@]}" -cp "$CP" com.valvonix.langlalau.DesktopLauncher "$@"
