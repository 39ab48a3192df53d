/*
 * Opens an RFCOMM Bluetooth connection and hands the outcome to a ConnectionCallback. The
 * constructor only creates the socket. run blocks on connect, then wraps the socket's streams in
 * an EnhancedConnectionHandler, starts that handler's reader thread and reports the handler. On
 * any IOException it closes the socket and reports null, so the callback is invoked exactly once
 * either way, on the thread that runs run.
 */
package de.seltedor.app.totalcontrolclientlibrary.connection.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import de.seltedor.app.totalcontrolclientlibrary.connection.ConnectionCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * <pre>
 * Connection hanlder based on a bluetooth connection.
 * </pre>
 *
 */
public final class BluetoothConnector implements Runnable {
	// SPP UUID service
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private ConnectionCallback callback;
    private BluetoothSocket socket;
    
    public BluetoothConnector(final ConnectionCallback callback, final BluetoothDevice device) throws IOException {
    	this.socket = device.createRfcommSocketToServiceRecord(MY_UUID); 
    	this.callback = callback;
		Log.i("BluetoothConnectionHandler", "Connecting to: " + device.getAddress() + " " + device.getName());
    }

    @Override
    public final void run() {
    	try {
    		// Connect the device through the socket. This will block
            // until it succeeds or throws an exception
    		socket.connect();
    		
    		final InputStream inputStream = socket.getInputStream();
    		final OutputStream outputStream = socket.getOutputStream();
			// The BluetoothSocket overload leaves the plain Socket field null, so send adds no
			// 1500-byte padding on this link.
			final EnhancedConnectionHandler connectionHandler = new EnhancedConnectionHandler(outputStream, inputStream, socket);
			// The reader thread starts before the callback, so a request made inside onConnected
			// can receive its reply.
			new Thread(connectionHandler).start();
			callback.onConnected(connectionHandler);
	    }
    	catch(IOException e) {
    		e.printStackTrace();
    		try {
    			socket.close();
    		}
    		catch(IOException closeError) {
    			closeError.printStackTrace();
    		}
		    callback.onConnected(null);
    	}
    }
}
