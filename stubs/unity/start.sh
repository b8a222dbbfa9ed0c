#!/usr/bin/env bash
# The start: runs the game under Robolectric from a calls file (or standard input).
#   bash stubs/unity/start.sh [calls-file] [-Dserver.option=value ...]
set -e
cd "$(dirname "$0")/../.."
calls=""
if [ $# -gt 0 ] && [ "${1#-}" = "$1" ]; then calls=$(realpath "$1"); shift; fi
if [ -z "$calls" ]; then calls=$(mktemp); cat > "$calls"; fi
mvn -B -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=true \
	-Dsurefire.printSummary=false -Dcalls="$calls" "$@"
