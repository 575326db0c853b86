#!/usr/bin/env bash
# Writes to $2 a JVM argfile that opens every package of every module that the JDK at $1 resolves at
# start: Spark 1.6's SizeEstimator reflects into whatever JDK objects it samples.
set -eo pipefail
mkdir -p "$(dirname "$2")"
awk 'NR == FNR { sub(/^jrt:\//, "", $NF); r[$NF]; next }
  /^Module: / { m = $2; next }
  (m in r) && /\/.*\.class$/ { sub(/\/[^\/]*$/, "", $1); gsub(/\//, ".", $1); print "--add-opens=" m "/" $1 "=ALL-UNNAMED" }' \
  <("$1/bin/java" --show-module-resolution -version 2>&1) <("$1/bin/jimage" list "$1/lib/modules") | sort -u > "$2"
