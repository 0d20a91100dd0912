/*
 * Receives the single result of one AuthManager.authorize call, on that call's worker thread.
 */
package unnamed;

/**
 * Gets the access token once, or null on failure or cancel.
 */
public interface AuthListener {
	void onToken(String accessToken);
}
