/*
 * Frames CommandActions over a stream pair taken from either a TCP or a Bluetooth socket. send
 * serializes with CommandCodec and writes a four-byte length followed by the payload, padding TCP
 * frames with zeros. run, on its own thread, reads frames the same way, deserializes each one and
 * passes it to dispatch, which stores replies for request or forwards streamed commands. When the
 * read loop ends, run calls disconnected so that a blocked request stops waiting.
 */
package de.seltedor.app.totalcontrolclientlibrary.connection.impl;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import de.seltedor.app.totalcontrollib.codec.CommandCodec;
import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.CommandHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * <pre>
 * This implementation of and connection handler can be used as
 * a socket and Bluetooth connection.
 * </pre>
 *    
 */
public class EnhancedConnectionHandler extends AbstractConnectionHandler {

    private static final long serialVersionUID = 5069094243947698430L;

	/**
	 * Transient, like both sockets, so Java serialization skips them and a deserialized copy holds
	 * none.
	 */
	private transient DataInputStream input;
    private transient DataOutputStream output;
    
    private transient Socket socket;
    private transient BluetoothSocket bluetoothSocket;
    
    public EnhancedConnectionHandler(final OutputStream output, final InputStream input, final Socket socket) {
        this.socket = socket;
    	this.input = new DataInputStream(input);
        this.output = new DataOutputStream(output);
    }
    
    public EnhancedConnectionHandler(final OutputStream output, final InputStream input, final BluetoothSocket socket) {
        this.bluetoothSocket = socket;
    	this.input = new DataInputStream(input);
        this.output = new DataOutputStream(output);
    }

    @Override
    public final void close()
            throws IOException {
        input.close();
        output.close();
        // Only one of the two sockets is set, depending on which constructor ran.
        if(socket != null)
        	socket.close();
        if(bluetoothSocket != null)
        	bluetoothSocket.close();
    }

    @Override
    public final void send(final CommandAction cmd)
            throws IOException {
        final byte[] payload = CommandCodec.serialize(cmd);
        
        // Add package header
        output.writeInt(payload.length); // Write size...
        output.write(payload, 0, payload.length);
        
        // Socket packages are padded to 1500 bytes
        if(socket != null) {
	        // Pads the whole frame, including the four header bytes, to 1500: a 100-byte payload
	        // writes 4 + 100 bytes, then 1396 zeros.
	        final int size = 1500 - payload.length - 4;
	        byte b[] = new byte[size];
	        output.write(b, 0, b.length);
        }
    }

    @Override
    public final void setStreamControl(final CommandHandler streamControl) {
    	// dispatch reads this for type 45 commands, so it must be set before the other side
    	// streams any.
    	this.streamControl = streamControl;
    }
    
    @Override
    public void run() {
        try {
            // Loops until any IOException, including end of stream; the thread then ends without
            // closing the handler, waking a pending request().
            while (true) {
            	int size = input.readInt(); // Package size...
            	byte[] b = readPackage(size);
            	
                final CommandAction action = CommandCodec.deserialize(b);
                dispatch(action);
            } 
        } 
        catch(IOException e) {
        	e.printStackTrace();
            Log.w("EnhancedConnHandler", "Server send IO Exception... disconnect...");           
        }
        finally {
            // Runs on every exit from the loop, so a request blocked in wait wakes and throws
            // instead of hanging.
            disconnected();
        }
    }

    /**
     * Reads exactly size bytes, looping because a single read may return fewer. Example: size
     * 20000 reads 8192, then 8192, then 3616; size 0 returns an empty array. A negative size or
     * end of stream throws, which ends the run loop.
     */
    private byte[] readPackage(final int size) throws IOException {
        if(size < 0)
            throw new IOException("Invalid package size: " + size);
        final byte[] chunk = new byte[8192];
        // The initial capacity is capped at 8192, so a large claimed size grows the buffer only as
        // bytes actually arrive.
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(size, chunk.length));
        int remaining = size;
        while(remaining > 0) {
            final int read = input.read(chunk, 0, Math.min(chunk.length, remaining));
            if(read < 0)
                throw new EOFException();
            buffer.write(chunk, 0, read);
            remaining -= read;
        }
        return buffer.toByteArray();
    }
}
