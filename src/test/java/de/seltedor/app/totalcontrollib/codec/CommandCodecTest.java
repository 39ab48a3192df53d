/*
 * Checks that CommandCodec round-trips messages and refuses damaged input. A list of two sound
 * commands and a screen frame are serialized and read back. Byte arrays built with ByteBuffer
 * supply a truncated element and lengths that are negative or longer than the data that follows.
 */
package de.seltedor.app.totalcontrollib.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.ScreenControlCommand;
import de.seltedor.app.totalcontrollib.dto.SoundControlCommand;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.junit.Test;

public class CommandCodecTest {

    @Test
    public void volumeListAndFrameSurviveTheWire() throws IOException {
        SoundControlCommand first = new SoundControlCommand();
        first.setName("ab");
        first.setProcessId(7);
        first.setVolume(0.5f);
        CommandAction list = new CommandAction();
        list.setActionType(2);
        list.setActionCommands(new SoundControlCommand[] {first, first});
        byte[] bytes = CommandCodec.serialize(list);
        // 4 header bytes plus 12 for each of the two elements.
        assertEquals(4 + 2 * 12, bytes.length);
        SoundControlCommand[] decoded = (SoundControlCommand[]) CommandCodec.deserialize(bytes).getActionCommands();
        assertEquals(2, decoded.length);
        assertEquals("ab", decoded[1].getName());
        assertEquals(0.5f, decoded[1].getVolume(), 0);
        // A truncated last element is refused.
        assertThrows(EOFException.class, () -> CommandCodec.deserialize(java.util.Arrays.copyOf(bytes, bytes.length - 1)));

        ScreenControlCommand frame = new ScreenControlCommand();
        frame.setCapturedImage(new byte[] {1, 2, 3});
        frame.setScreenCoords(new int[] {640, 400, 30, 40});
        CommandAction action = new CommandAction();
        action.setActionType(45);
        action.setActionCommands(frame);
        ScreenControlCommand back = (ScreenControlCommand) CommandCodec.deserialize(CommandCodec.serialize(action))
                .getActionCommands()[0];
        assertArrayEquals(new byte[] {1, 2, 3}, back.getCapturedImage());
        // The image bytes and all four screen coordinates come back unchanged.
        assertArrayEquals(new int[] {640, 400, 30, 40}, back.getScreenCoords());
    }

    @Test
    public void lengthsBeyondTheMessageAreRefused() {
        // ByteBuffer writes big-endian by default; the first int is 44, and the length after it is
        // -1.
        byte[] negative = ByteBuffer.allocate(8).putInt(44).putInt(-1).array();
        assertThrows(IOException.class, () -> CommandCodec.deserialize(negative));
        // The 9 after 45 asks for more bytes than the 8 that remain.
        byte[] tooLong = ByteBuffer.allocate(16).putInt(45).putInt(9).putInt(0).putInt(0).array();
        assertThrows(IOException.class, () -> CommandCodec.deserialize(tooLong));
    }
}
