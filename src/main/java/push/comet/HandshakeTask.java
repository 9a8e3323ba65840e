/*
 * Runs one comet handshake attempt from a timer. It acts only when the connection manager is
 * UNCONNECTED, and otherwise logs and returns. An attempt sets CONNECTING, clears the client id
 * and auth token, and restores the default settings. It then registers a HandshakeListener on the
 * /meta/handshake channel and sends the handshake message. If the message cannot be built, the
 * manager's connect-failure handling runs and the backoff time grows.
 */
package push.comet;

import com.yahoo.onepush.notification.Log;
import com.yahoo.onepush.notification.comet.channel.HandshakeListener;
import com.yahoo.onepush.notification.comet.connection.ConnectionManager;
import com.yahoo.onepush.notification.comet.message.CreateMessageException;
import com.yahoo.onepush.notification.comet.message.Message;

import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public final class HandshakeTask extends TimerTask {
    public final ConnectionManager connectionManager;

    public HandshakeTask(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public final void run() {
        ConnectionManager connectionManager = this.connectionManager;
        if (connectionManager.state != ConnectionManager.State.UNCONNECTED) {
            StringBuilder append = new StringBuilder().append("current state: ");
            Log.i("com.yahoo.onepush.notification.comet.connection.ConnectionManager", append.append(connectionManager.state).append(" is not UNCONNECTED. Just skip handshake").toString());
            return;
        }
        // Set before any other step, so a second run of this task during the attempt takes the
        // skip branch.
        connectionManager.setState(ConnectionManager.State.CONNECTING);
        // The handshake starts without an earlier session's client id. The HandshakeListener
        // registered below receives the reply.
        connectionManager.setClientId((String) null);
        // Restore the default connection settings before a new handshake
        ConcurrentHashMap defaults = connectionManager.defaultSettings.defaults;
        // These values match the ones the DefaultSettings constructor seeds.
        defaults.put("timeout", "5000");
        defaults.put("interval", "0");
        defaults.put("reconnect", "retry");
        connectionManager.transport.setAuthToken((String) null);
        connectionManager.channels.getChannel("/meta/handshake").addListener(new HandshakeListener(connectionManager));
        try {
            connectionManager.transport.send(Message.createMessage("/meta/handshake", null));
        } catch (CreateMessageException e) {
            Log.e("com.yahoo.onepush.notification.comet.connection.ConnectionManager", "Create handshake message failed: " + e.getMessage());
            connectionManager.handleConnectFailure();
            // Each failed attempt here lengthens the wait before the next one.
            connectionManager.backoff.increaseBackoffTime();
        }
    }
}
