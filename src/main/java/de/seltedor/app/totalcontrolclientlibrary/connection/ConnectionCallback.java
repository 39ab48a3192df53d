package de.seltedor.app.totalcontrolclientlibrary.connection;

/**
 * <pre>
 * Callback interface for the connection when connected (null on failure)...
 * </pre>
 */
public interface ConnectionCallback {

	/**
	 * Called from a connector's run() thread; receives null when connecting failed.
	 */
	void onConnected(final IConnectionHandler connectionHandler);
}
