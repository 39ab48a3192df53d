/*
 * Opens a TCP connection to host and port when run. It wraps the socket's streams in an
 * EnhancedConnectionHandler, starts that handler's reader thread and reports the handler through
 * the ConnectionCallback; any failure reports null instead.
 */
package de.seltedor.app.totalcontrolclientlibrary.connection.impl;

import android.util.Log;

import de.seltedor.app.totalcontrolclientlibrary.connection.ConnectionCallback;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * <pre>
 * Connection hanlder based on a Network socket connection.
 * </pre>
 *
 */
public final class SocketConnector implements Runnable {
    private String host;
    private int port;
    private ConnectionCallback callback;
    private Socket socket;
    
    public SocketConnector(final ConnectionCallback callback, final String host, final int port) {
    	this.callback = callback;
    	this.host = host;
	    this.port = port;
    }
    
    @Override
    public final void run() {
    	try {
    		Log.i("SocketConnectionHandler", "Trying to connect to: " + host + " : " + port);
    		// Connection:
    		socket = new Socket(host, port);
    		// The Socket overload makes send pad every frame to 1500 bytes.
    		final EnhancedConnectionHandler connectionHandler = new EnhancedConnectionHandler(socket.getOutputStream(), socket.getInputStream(), socket);
			new Thread(connectionHandler).start();
			callback.onConnected(connectionHandler);
		}
    	catch (UnknownHostException e) {
    		e.printStackTrace();
		    callback.onConnected(null);
    	}
    	catch (IOException e) {
    		e.printStackTrace();
		    callback.onConnected(null);
		}
    }

}
