/*
 * Converts CommandAction objects to and from a compact binary form built on DataOutputStream and
 * DataInputStream, so numbers are big-endian and strings use writeUTF's two-byte length followed
 * by modified UTF-8. Every message starts with a four-byte action type, which decides which fields
 * follow and which Command subclass carries them. serialize and deserialize must keep the same
 * field order for each type, so a change to one branch needs the matching change in the other.
 * deserialize passes each array length prefix through readLength, which checks it against the
 * bytes left before anything is allocated.
 */
package de.seltedor.app.totalcontrollib.codec;

import de.seltedor.app.totalcontrollib.dto.Command;
import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.KeyboardControlCommand;
import de.seltedor.app.totalcontrollib.dto.MouseControlCommand;
import de.seltedor.app.totalcontrollib.dto.ScreenControlCommand;
import de.seltedor.app.totalcontrollib.dto.SecurityControlCommand;
import de.seltedor.app.totalcontrollib.dto.SoundControlCommand;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Use this class to deserialize and serialize commands.
 *
 */
public final class CommandCodec {

    /**
     * Deserialize command byte array into a CommandAction instance.
     */
    public static synchronized CommandAction deserialize(byte[] byteCommand) throws IOException {
        // The whole message is in memory, so available() below reports exactly the bytes not yet
        // read; the list case and readLength both depend on that.
        ByteArrayInputStream bais = new ByteArrayInputStream (byteCommand);
        DataInputStream dis = new DataInputStream (bais);

        CommandAction result = new CommandAction();
                
        // The type is read first; a message shorter than four bytes ends here with EOFException.
        int commandId = dis.readInt();
        result.setActionType(commandId);
        
        // Type 0 and any type without a case leave the action's commands null, and bytes after the
        // type are not read.
        switch (commandId) {
        case 0:
        	System.out.println("Utils: Handshake registered");
        	break;
        // Type 1 layout is name, then process id as int, then volume as float; for example the
        // name "ab" takes 2 + 2 bytes, so the payload is 12 bytes.
        case 1: {
        	SoundControlCommand command = new SoundControlCommand();
        	command.setName(dis.readUTF());
        	command.setProcessId(dis.readInt());
        	command.setVolume(dis.readFloat());
        	
        	result.setActionCommands(command);
        	break;
        }
        case 2: {
        	// list of sound commands until the stream is exhausted
        	Vector<SoundControlCommand> commands = new Vector<>();
        	
        	// With no bytes left the result is an empty array, while a record cut short throws
        	// EOFException instead of being dropped.
        	while (dis.available() != 0) {
        		SoundControlCommand command = new SoundControlCommand();
            	command.setName(dis.readUTF());
            	command.setProcessId(dis.readInt());
            	command.setVolume(dis.readFloat());
            	
            	commands.addElement(command);
        	}
        	// copyInto fills a typed SoundControlCommand array, so the action holds a
        	// SoundControlCommand[] rather than a Command[], which the type 2 cast in serialize
        	// needs.
        	SoundControlCommand[] commandArray = new SoundControlCommand[commands.size()];
        	commands.copyInto(commandArray);
        	
        	result.setActionCommands(commandArray);
        	break;
        }
        // Type 10 carries x, y, sample rate and sensitivity, 16 bytes after the type; type 12 has
        // the same fields without the sample rate.
        case 10: {
            MouseControlCommand command = new MouseControlCommand();
            command.setX(dis.readFloat());
            command.setY(dis.readFloat());
            command.setSampleRateInMs(dis.readInt());
            command.setSensitivity(dis.readFloat());
            
            result.setActionCommands(command);
            break;
        }
        case 11: {
        	MouseControlCommand command = new MouseControlCommand();
        	// Action type comes before button here, while type 14 reads the button first; each
        	// order must match serialize.
        	command.setMouseActionType(dis.readInt());
        	command.setMouseButton(dis.readInt());
        	
        	result.setActionCommands(command);
        	break;
        }
        case 12: {
            MouseControlCommand command = new MouseControlCommand();
            command.setX(dis.readFloat());
            command.setY(dis.readFloat());
            command.setSensitivity(dis.readFloat());
            
            result.setActionCommands(command);
            break;
        }
        case 14: {
            MouseControlCommand command = new MouseControlCommand();
            command.setX(dis.readFloat());
            command.setY(dis.readFloat());
            command.setMouseButton(dis.readInt());
            command.setMouseActionType(dis.readInt());

            result.setActionCommands(command);
            break;
        }
        case 20: {
            KeyboardControlCommand command = new KeyboardControlCommand();
            // This inner action type belongs to the keyboard command and is separate from the
            // message type already read.
            command.setActionType(dis.readInt());
            command.setKeyCode(dis.readInt());

            result.setActionCommands(command);
            break;
        }
        case 30: {
        	SecurityControlCommand command = new SecurityControlCommand();
        	
        	// The flag byte precedes the string; readBoolean treats any nonzero byte as true.
        	command.setAuthenticated(dis.readBoolean());
        	command.setEncryptedPassword(dis.readUTF());
        	
        	result.setActionCommands(command);
        	break;
        }
        case 40: {
        	ScreenControlCommand command = new ScreenControlCommand();
        	
        	// Coordinates are length-prefixed; element size 4 caps the count at the remaining
        	// bytes divided by four before the array is allocated.
        	int[] screenCoords = new int[readLength(dis, 4)];
        	for (int i = 0; i < screenCoords.length; i++) {
        		screenCoords[i] = dis.readInt();
        	}
        	command.setScreenCoords(screenCoords);
        	
        	// The image length is checked against all remaining bytes at one byte per element.
        	byte[] capturedImage = new byte[readLength(dis, 1)];
        	dis.read(capturedImage);
        	command.setCapturedImage(capturedImage);
        	
        	result.setActionCommands(command);
        	break;
        }
        case 41: {
        	ScreenControlCommand command = new ScreenControlCommand();
        	
        	// Types 41 and 44 carry only the coordinate array and share one layout.
        	int[] screenCoords = new int[readLength(dis, 4)];
        	for (int i = 0; i < screenCoords.length; i++) {
        		screenCoords[i] = dis.readInt();
        	}
        	command.setScreenCoords(screenCoords);
        	
        	result.setActionCommands(command);
        	break;
        }
        case 44: {
        	ScreenControlCommand command = new ScreenControlCommand();
        	
        	int[] screenCoords = new int[readLength(dis, 4)];
        	for (int i = 0; i < screenCoords.length; i++) {
        		screenCoords[i] = dis.readInt();
        	}
        	command.setScreenCoords(screenCoords);
        	
        	result.setActionCommands(command);
        	break;
        }
        case 45: {
        	ScreenControlCommand command = new ScreenControlCommand();
        	
        	// first read captured screen raw image
        	byte[] capturedImage = new byte[readLength(dis, 1)];
        	dis.read(capturedImage);
        	command.setCapturedImage(capturedImage);
        	
        	// Type 45 reverses type 40, image first and coordinates second, so this check only
        	// sees bytes left after the image.
        	int[] screenCoords = new int[readLength(dis, 4)];
        	for (int i = 0; i < screenCoords.length; i++) {
        		screenCoords[i] = dis.readInt();
        	}
        	command.setScreenCoords(screenCoords);
        	
        	result.setActionCommands(command);
        	break;
        }
        }

        dis.close();
        return result;
    }

    /**
     * Reads an int length prefix and rejects it unless it is zero or more and at most the
     * remaining bytes divided by elementSize. Example: with 20 bytes left and elementSize 4, a
     * length of 5 passes and 6 throws IOException; integer division means 22 bytes also allow at
     * most 5.
     */
    private static int readLength(DataInputStream dis, int elementSize) throws IOException {
        int length = dis.readInt();
        if (length < 0 || length > dis.available() / elementSize) {
            throw new IOException("Invalid array length: " + length);
        }
        return length;
    }

    
    /**
     * Serialize CommandAction instance into byte array.
     */
    public static synchronized byte[] serialize(CommandAction commandAction) throws IOException {        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        int actionType = commandAction.getActionType();
        dos.writeInt(actionType);
        
        Command[] commands = commandAction.getActionCommands();
        // With null commands, or a type that has no case, the output is just the four type bytes,
        // which deserialize reads back with null commands.
        if (commands != null) {
            switch (actionType) {
            case 1: {
            	// Single-command types use only element 0, so the array needs at least one element
            	// of the expected subclass, or the index or cast throws.
            	SoundControlCommand command = (SoundControlCommand) commands[0];
            	dos.writeUTF(command.getName());
            	dos.writeInt(command.getProcessId());
            	dos.writeFloat(command.getVolume());
            	break;
            }
            case 2: {
            	// The cast succeeds only if the array's runtime type is SoundControlCommand[], as
            	// deserialize produces; a Command[] holding sound commands throws
            	// ClassCastException. No count is written because the reader loops until the bytes
            	// run out.
            	SoundControlCommand[] commandList = (SoundControlCommand[]) commands;
            	
            	for (SoundControlCommand command : commandList) {
            		dos.writeUTF(command.getName());
                	dos.writeInt(command.getProcessId());
                	dos.writeFloat(command.getVolume());
            	}
            	break;
            }
            case 10: {
                MouseControlCommand command = (MouseControlCommand) commands[0];
                // The mouse getters return boxed values that are unboxed for writing, so every
                // field a type uses must be set or a NullPointerException follows.
                dos.writeFloat(command.getX());
                dos.writeFloat(command.getY());
                dos.writeInt(command.getSampleRateInMs());
                dos.writeFloat(command.getSensitivity());
                break;
            }
            case 12: {
                MouseControlCommand command = (MouseControlCommand) commands[0];
                dos.writeFloat(command.getX());
                dos.writeFloat(command.getY());
                dos.writeFloat(command.getSensitivity());
                break;
            }
            case 11: {
            	MouseControlCommand command = (MouseControlCommand) commands[0];
                dos.writeInt(command.getMouseActionType());
                dos.writeInt(command.getMouseButton());
                break;
            }
            case 14: {
                MouseControlCommand command = (MouseControlCommand) commands[0];
                dos.writeFloat(command.getX());
                dos.writeFloat(command.getY());
                dos.writeInt(command.getMouseButton());
                dos.writeInt(command.getMouseActionType());
                break;
            }
            case 20: {
                KeyboardControlCommand command = (KeyboardControlCommand) commands[0];
                // The keyboard command's own action type goes first, then the key code, 8 bytes
                // after the message type.
                dos.writeInt(command.getActionType());
                dos.writeInt(command.getKeyCode());
                break;
            }
            case 30: {
            	SecurityControlCommand command = (SecurityControlCommand) commands[0];
            	
            	dos.writeBoolean(command.isAuthenticated());
            	dos.writeUTF(command.getEncryptedPassword());
            	break;
            }
            case 40: {
            	ScreenControlCommand command = (ScreenControlCommand) commands[0];
            	
            	// first write screen coordinates
            	int[] screenCoords = command.getScreenCoords();
            	// Each array is written as an int count followed by its elements, the layout
            	// readLength checks when reading; for example coordinates {1, 2, 3, 4} take 4 + 16
            	// = 20 bytes.
            	dos.writeInt(screenCoords.length);
            	for (int screenCoord : screenCoords) {
            		dos.writeInt(screenCoord);
            	}
            	
            	// now write captured image
            	byte[] capturedImage = command.getCapturedImage();
            	dos.writeInt(capturedImage.length);
            	// The image bytes follow their length raw, with no further framing.
            	dos.write(capturedImage, 0, capturedImage.length);
            	break;
            }
            case 41: {
            	ScreenControlCommand command = (ScreenControlCommand) commands[0];
            	
            	// write screen coordinates
            	int[] screenCoords = command.getScreenCoords();
            	dos.writeInt(screenCoords.length);
            	for (int screenCoord : screenCoords) {
            		dos.writeInt(screenCoord);
            	}
            	break;
            }
            case 44: {
            	ScreenControlCommand command = (ScreenControlCommand) commands[0];
            	
            	// write screen coordinates
            	int[] screenCoords = command.getScreenCoords();
            	dos.writeInt(screenCoords.length);
            	for (int screenCoord : screenCoords) {
            		dos.writeInt(screenCoord);
            	}
            	break;
            }
            case 45: {
            	ScreenControlCommand command = (ScreenControlCommand) commands[0];
            	
            	// first write captured image
            	byte[] capturedImage = command.getCapturedImage();
            	// Image before coordinates, mirroring the type 45 branch of deserialize.
            	dos.writeInt(capturedImage.length);
            	dos.write(capturedImage, 0, capturedImage.length);

            	// then write screen coordinates
            	int[] screenCoords = command.getScreenCoords();
            	dos.writeInt(screenCoords.length);
            	for (int screenCoord : screenCoords) {
            		dos.writeInt(screenCoord);
            	}
            	break;
            }
            }
        }
        
        // Closing flushes the data stream into baos before toByteArray copies its contents.
        dos.close();

        return baos.toByteArray();       
    }
}
