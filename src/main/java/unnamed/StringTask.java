/*
 * A single callback that receives the access token and returns a boolean or throws; what the
 * boolean means is left to the caller.
 */
package unnamed;

/**
 * A YouTube task body, run on a worker thread with the access token.
 */
public interface StringTask {
	boolean run(String accessToken) throws Exception;
}
