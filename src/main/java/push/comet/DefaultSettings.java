/*
 * Holds connection settings as name-value strings in a concurrent map, seeded with timeout,
 * interval and reconnect defaults. getSetting returns null for any other name.
 */
package push.comet;

import java.util.concurrent.ConcurrentHashMap;

public final class DefaultSettings {
    public final ConcurrentHashMap defaults = new ConcurrentHashMap();

    public DefaultSettings() {
        defaults.put("timeout", "5000");
        defaults.put("interval", "0");
        defaults.put("reconnect", "retry");
    }

    public final String getSetting(String name) {
        return (String) this.defaults.get(name);
    }
}
