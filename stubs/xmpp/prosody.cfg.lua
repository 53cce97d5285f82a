-- Stands in for the vendor's XMPP server of the remote mode (netType 2): Debian's prosody on loopback only, domain
-- "localhost", TLS required with the self-signed certificate stubs/xmpp/start makes in $XMPP_DIR.
local dir = ENV_XMPP_DIR or "/tmp/smarthome-xmpp"
pidfile = dir .. "/prosody.pid"
data_path = dir .. "/data"
log = { info = dir .. "/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster"; "saslauth"; "tls"; "disco"; "ping"; "posix" }
modules_disabled = { "s2s" }
authentication = "internal_hashed"
c2s_require_encryption = true
certificates = dir
VirtualHost "localhost"
