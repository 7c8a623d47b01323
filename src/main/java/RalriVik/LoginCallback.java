/*
 * Interface that SocketClient calls with itself and the handshake JSON once a login handshake
 * succeeds.
 */
package RalriVik;

import org.json.JSONObject;

public interface LoginCallback {
	void onLogin(SocketClient client, JSONObject response);
}
