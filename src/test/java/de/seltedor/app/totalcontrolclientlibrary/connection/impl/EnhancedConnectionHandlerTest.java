/*
 * Checks that a reply is not lost when it arrives before send() has returned. The peer stream
 * answers a security request from inside its own write call and then holds that call for 300 ms.
 * Meanwhile the handler, running on its own thread, reads the reply from a pipe. checkSecurity
 * runs on a separate thread, so a 5-second wait turns a lost reply into a timeout failure.
 */
package de.seltedor.app.totalcontrolclientlibrary.connection.impl;

import static org.junit.Assert.assertTrue;

import de.seltedor.app.totalcontrolclientlibrary.control.impl.AndroidSecurityControl;
import de.seltedor.app.totalcontrollib.codec.CommandCodec;
import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.SecurityControlCommand;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnhancedConnectionHandlerTest {

    @Test
    public void answerDispatchedBeforeSendReturnsStillReachesTheRequest() throws Exception {
        PipedOutputStream replies = new PipedOutputStream();
        // Whatever the peer writes into replies comes out of input, which the handler reads.
        PipedInputStream input = new PipedInputStream(replies);
        // A peer that answers the code as soon as its bytes arrive, while send() has not returned.
        OutputStream peer = new OutputStream() {
            @Override
            public void write(int b) {
            }

            @Override
            public void write(byte[] bytes, int offset, int length) throws IOException {
                // Writes of four bytes or fewer get no answer, so only a larger write, such as the
                // request's payload, triggers the reply.
                if (length <= 4) {
                    return;
                }
                SecurityControlCommand answer = new SecurityControlCommand();
                answer.setEncryptedPassword("");
                answer.setAuthenticated(true);
                CommandAction action = new CommandAction();
                // Type 30 is the security answer the request waits for; it is written as a length
                // followed by the serialized action.
                action.setActionType(30);
                action.setActionCommands(answer);
                byte[] payload = CommandCodec.serialize(action);
                DataOutputStream out = new DataOutputStream(replies);
                out.writeInt(payload.length);
                out.write(payload);
                out.flush();
                try {
                    // Holding the write for 300 ms keeps send() from returning until the handler
                    // thread has had time to read and dispatch the answer.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        };
        // No socket is passed; the handler gets its streams directly.
        EnhancedConnectionHandler handler = new EnhancedConnectionHandler(peer, input, (java.net.Socket) null);
        new Thread(handler).start();
        AndroidSecurityControl security = new AndroidSecurityControl();
        security.setConnectionHandler(handler);
        // supplyAsync wraps the checked IOException because a Supplier cannot throw it; a reply
        // that never reached the request would make get time out.
        assertTrue(CompletableFuture.supplyAsync(() -> {
            try {
                return security.checkSecurity("4711");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }).get(5, TimeUnit.SECONDS));
    }
}
