#!/bin/sh
# Stand-in for Alfresco's alfresco.sh control script: "start" starts the CMIS stand-in server (alfresco-stub)
# named in alfresco-stub.properties beside this script, "stop" stops it and waits until it is gone.
DIR=$(cd "$(dirname "$0")" && pwd)
PID_FILE="$DIR/alfresco-stub.pid"
. "$DIR/alfresco-stub.properties"
case "$1" in
start)
    java -jar "$jar" "$DIR" </dev/null >>"$DIR/alfresco-stub.log" 2>&1 &
    echo $! >"$PID_FILE"
    echo "started alfresco-stub (pid $!) on port $port"
    ;;
stop)
    if [ -f "$PID_FILE" ]; then
        pid=$(cat "$PID_FILE")
        kill "$pid" 2>/dev/null
        while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
        rm -f "$PID_FILE"
        echo "stopped alfresco-stub (pid $pid)"
    fi
    ;;
*)
    echo "usage: $0 start|stop" >&2
    exit 1
    ;;
esac
