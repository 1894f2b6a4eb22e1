#!/usr/bin/env bash
# Creates, seeds and starts the svnserve repository named in src/main/resources/svn.properties.
# Needs Debian's subversion package. Data and pid file live in svn-data/.
set -euo pipefail
cd "$(dirname "$0")/.."
prop() { sed -n "s/^$1=//p" src/main/resources/svn.properties; }
data=$PWD/svn-data
repo=$data/repo
if [ -f "$data/svnserve.pid" ] && grep -qx svnserve "/proc/$(cat "$data/svnserve.pid")/comm" 2>/dev/null; then
	echo "svnserve already running"
	exit 0
fi
if [ ! -d "$repo" ]; then
	mkdir -p "$data"
	svnadmin create "$repo"
	printf '[general]\nanon-access = none\nauth-access = write\npassword-db = passwd\n' > "$repo/conf/svnserve.conf"
	printf '[users]\n%s = %s\n' "$(prop svn.username)" "$(prop svn.password)" > "$repo/conf/passwd"
	echo "secret document" | svnmucc -U "file://$repo" -m "seed DM/demo/secret.txt" -- mkdir DM mkdir DM/demo put - DM/demo/secret.txt
fi
port=$(prop svn.url | sed -n 's/.*:\([0-9][0-9]*\).*/\1/p')
svnserve -d -r "$repo" --listen-host localhost --listen-port "$port" --pid-file "$data/svnserve.pid"
