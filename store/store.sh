#!/usr/bin/env bash
# Runs the Cassandra node the history clients read, in its own JVM.
#   store/store.sh start      start it in the background (if port 9042 is not up) and wait for it
#   store/store.sh stop       stop the node this script started
#   store/store.sh run CMD... start it when it is not up, run CMD, stop it again if it was started
set -u
here="$(cd "$(dirname "$0")" && pwd)"
run="$here/target/run"
pidfile="$run/cassandra.pid"

up() { (echo -n > /dev/tcp/127.0.0.1/9042) 2>/dev/null; }

start() {
    if up; then return 0; fi
    if [ ! -d "$here/target/lib" ]; then
        mvn -q -B -f "$here/pom.xml" package || return 1
    fi
    mkdir -p "$run"
    java -Xms512m -Xmx1g \
        --add-exports=java.base/jdk.internal.ref=ALL-UNNAMED \
        --add-opens=java.base/java.io=ALL-UNNAMED \
        --add-opens=java.base/sun.nio.ch=ALL-UNNAMED \
        -Dcassandra-foreground=yes \
        -Dcassandra.config="file://$here/cassandra.yaml" \
        -Dcassandra.storagedir="$run/data" \
        -Dlogback.configurationFile="$here/logback.xml" \
        -cp "$here/target/lib/*" org.apache.cassandra.service.CassandraDaemon \
        > "$run/cassandra.log" 2>&1 &
    echo $! > "$pidfile"
    for _ in $(seq 120); do
        if up; then echo "store up on 127.0.0.1:9042"; return 0; fi
        if ! kill -0 "$(cat "$pidfile")" 2>/dev/null; then break; fi
        sleep 1
    done
    echo "store did not start, see $run/cassandra.log" >&2
    cat "$run/cassandra.log" >&2
    stop
    return 1
}

stop() {
    [ -f "$pidfile" ] || return 0
    pid="$(cat "$pidfile")"
    kill -TERM "$pid" 2>/dev/null
    while kill -0 "$pid" 2>/dev/null; do sleep 1; done
    rm -f "$pidfile"
}

case "${1:-}" in
    start) start ;;
    stop) stop ;;
    run)
        shift
        started=no
        if ! up; then start || exit 1; started=yes; fi
        "$@"
        rc=$?
        if [ "$started" = yes ]; then stop; fi
        exit $rc ;;
    *) echo "usage: $0 start | stop | run CMD..." >&2; exit 2 ;;
esac
