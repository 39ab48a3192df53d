package de.seltedor.app.totalcontrolclientlibrary.connection.impl;

import de.seltedor.app.totalcontrolclientlibrary.connection.IConnectionHandler;
import de.seltedor.app.totalcontrollib.dto.Command;
import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.CommandHandler;

import java.io.IOException;

/**
 * <pre>
 * This is the abstract implementation of the ConnectionHandler.
 * Here is the dispatcher of all incomming command actions...
 * </pre>
 *    
 */
public abstract class AbstractConnectionHandler implements IConnectionHandler, Runnable {
	
	private static final long serialVersionUID = 4779175953351591183L;
	/**
	 * request() waits on it and dispatch() wakes it; result is handed between those two threads.
	 */
	private transient Object lock = new Object();
	private transient Object result;
	/**
	 * Set once the reader thread has ended; request() then waits no more.
	 */
	private transient boolean closed;
	
	protected CommandHandler streamControl;
	
	@Override
	public final Object request(final CommandAction action) throws IOException {
		// Blocks until dispatch() on the reader thread stores a reply and notifies, or the
		// connection ends, which throws; an interrupt returns the current result. Sending inside
		// the lock keeps a quick reply from notifying before the wait begins.
		synchronized (lock) {
			result = null;
			send(action);
			try {
				if (!closed)
					lock.wait();
		    } 
			catch (InterruptedException e) {
				e.printStackTrace();
		    }
			if (closed && result == null)
				throw new IOException("Connection closed before the reply");
		}
		
		return result;
	}
	
	/**
	 * Called by the reader thread when it ends: wakes a waiting request().
	 */
	protected final void disconnected() {
		synchronized (lock) {
			closed = true;
			lock.notifyAll();
		}
	}
	
	/**
	 * <pre>
	 * Dispatches commands to their destination.
	 * - Result returning commands will be stored in the result object.
	 * - Non-returning commands will be send to the targer component...
	 * </pre>
	 *
	 * @param cmd The command to dispatch...
	 */
	protected final void dispatch(final CommandAction cmd) {
		final int actionType = cmd.getActionType();
		final Command[] actionCommands = cmd.getActionCommands();
		
		// Types 2, 30, 40 and 41 are replies that wake request(); 45 goes to streamControl, which
		// must be set; other types are dropped.
		switch (actionType) {
			case 2:
				result = actionCommands;
				synchronized(lock) {
					lock.notify();
				}
				break;
			case 30 :
				// Only the first command is kept, so the reply must hold at least one.
				result = actionCommands[0];
				synchronized(lock) {
					lock.notify();
				}
				break;
			case 40 :
				result = actionCommands[0];
				synchronized(lock) {
					lock.notify();
				}
				break;
			case 41 :
				result = actionCommands[0];
				synchronized(lock) {
					lock.notify();
				}
				break;
			case 45 :
				// Send to the stream consumer...
				streamControl.handle(cmd);
				break;
		}
	}

}
