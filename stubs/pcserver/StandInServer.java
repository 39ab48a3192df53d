/*
 * Stand-in for the PC server program, which is not in this repository and can't be had. It speaks
 * the app's protocol through the project's own CommandCodec and does the work on a small virtual
 * PC: a list of programs with volumes, a pointer with buttons, a keyboard, and a screen it sends
 * as PNG frames. Start: java pcserver.StandInServer CODE [PORT] (port 1234 by default).
 */
package pcserver;

import crypto.cipher.util.CipherUtil;

import de.seltedor.app.totalcontrollib.codec.CommandCodec;
import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.KeyboardControlCommand;
import de.seltedor.app.totalcontrollib.dto.MouseControlCommand;
import de.seltedor.app.totalcontrollib.dto.ScreenControlCommand;
import de.seltedor.app.totalcontrollib.dto.SecurityControlCommand;
import de.seltedor.app.totalcontrollib.dto.SoundControlCommand;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.imageio.ImageIO;

public final class StandInServer {

    public static final int SCREEN_WIDTH = 640;
    public static final int SCREEN_HEIGHT = 400;
    /** Pixels the pointer moves per radian of gyroscope angle at sensitivity 1. */
    static final float PIXELS_PER_RADIAN = 500f;

    private final String expectedCode;
    private ServerSocket serverSocket;

    public final List<SoundControlCommand> programs = new ArrayList<>();
    public volatile float pointerX = SCREEN_WIDTH / 2f;
    public volatile float pointerY = SCREEN_HEIGHT / 2f;
    public final Set<Integer> buttonsHeld = new CopyOnWriteArraySet<>();
    public final List<Integer> clicks = new ArrayList<>();
    public final Set<Integer> keysDown = new CopyOnWriteArraySet<>();
    public final List<Integer> keyEvents = new ArrayList<>();
    public volatile boolean capsLock;
    public volatile int[] captureSettings = {SCREEN_WIDTH, SCREEN_HEIGHT, -1, -1, 0, 100};
    public volatile boolean capturing;
    public volatile int framesSent;
    public volatile int openConnections;
    public volatile int closedConnections;
    private Float lastTouchX;
    private Float lastTouchY;

    public StandInServer(String expectedCode) {
        this.expectedCode = expectedCode;
        programs.add(program("System", 4, 0.8f));
        programs.add(program("Music Player", 812, 0.5f));
        programs.add(program("Browser", 1337, 0.25f));
    }

    private static SoundControlCommand program(String name, int processId, float volume) {
        SoundControlCommand command = new SoundControlCommand();
        command.setName(name);
        command.setProcessId(processId);
        command.setVolume(volume);
        return command;
    }

    public static void main(String[] args) throws IOException {
        String code = args.length > 0 ? args[0] : "";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 1234;
        StandInServer server = new StandInServer(code);
        server.listen(port);
        System.out.println("Listening on 127.0.0.1:" + port);
    }

    /** Listens on 127.0.0.1 and serves each connection on its own thread; frames come padded. */
    public void listen(int port) throws IOException {
        serverSocket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serveSocket(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.start();
    }

    private void serveSocket(Socket socket) {
        try (Socket s = socket) {
            serve(s.getInputStream(), s.getOutputStream(), true);
        } catch (IOException e) {
            System.out.println("Connection error: " + e);
        }
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    /**
     * Serves one connection until its stream ends. Frames from the app are padded to 1500 bytes
     * over TCP (padded) and not over Bluetooth; replies are never padded.
     */
    public void serve(InputStream in, OutputStream out, boolean padded) {
        DataInputStream input = new DataInputStream(in);
        DataOutputStream output = new DataOutputStream(out);
        openConnections++;
        System.out.println("Connection opened");
        try {
            while (true) {
                int size = input.readInt();
                byte[] payload = new byte[size];
                input.readFully(payload);
                if (padded) {
                    input.readFully(new byte[1500 - 4 - size]);
                }
                handle(CommandCodec.deserialize(payload), output);
            }
        } catch (EOFException e) {
            System.out.println("Connection closed by the app");
        } catch (IOException e) {
            System.out.println("Connection closed: " + e.getMessage());
        } finally {
            capturing = false;
            openConnections--;
            closedConnections++;
        }
    }

    private void handle(CommandAction action, DataOutputStream output) throws IOException {
        int type = action.getActionType();
        switch (type) {
        case 0:
            System.out.println("Handshake accepted");
            break;
        case 1: {
            SoundControlCommand wanted = (SoundControlCommand) action.getActionCommands()[0];
            synchronized (programs) {
                for (SoundControlCommand program : programs) {
                    if (program.getProcessId() == wanted.getProcessId()) {
                        program.setVolume(wanted.getVolume());
                    }
                }
            }
            System.out.println("Volume of " + wanted.getName() + " set to " + wanted.getVolume());
            break;
        }
        case 2: {
            SoundControlCommand[] list;
            synchronized (programs) {
                list = new SoundControlCommand[programs.size()];
                for (int i = 0; i < list.length; i++) {
                    SoundControlCommand p = programs.get(i);
                    list[i] = program(p.getName(), p.getProcessId(), p.getVolume());
                }
            }
            reply(output, 2, list);
            break;
        }
        case 10: {
            MouseControlCommand command = (MouseControlCommand) action.getActionCommands()[0];
            movePointerTo(SCREEN_WIDTH / 2f + command.getX() * command.getSensitivity() * PIXELS_PER_RADIAN,
                    SCREEN_HEIGHT / 2f + command.getY() * command.getSensitivity() * PIXELS_PER_RADIAN);
            printPointer("Gyroscope position");
            break;
        }
        case 11: {
            MouseControlCommand command = (MouseControlCommand) action.getActionCommands()[0];
            if (command.getMouseActionType().equals(MouseControlCommand.MOUSE_ACTION_PRESS)) {
                buttonsHeld.add(command.getMouseButton());
            } else if (command.getMouseActionType().equals(MouseControlCommand.MOUSE_ACTION_RELEASE)) {
                if (buttonsHeld.remove(command.getMouseButton())) {
                    synchronized (clicks) {
                        clicks.add(command.getMouseButton());
                    }
                }
            }
            lastTouchX = null;
            printPointer("Button " + command.getMouseButton() + " action " + command.getMouseActionType());
            break;
        }
        case 12: {
            MouseControlCommand command = (MouseControlCommand) action.getActionCommands()[0];
            if (lastTouchX != null) {
                movePointerTo(pointerX + (command.getX() - lastTouchX) * command.getSensitivity(),
                        pointerY + (command.getY() - lastTouchY) * command.getSensitivity());
            }
            lastTouchX = command.getX();
            lastTouchY = command.getY();
            printPointer("Touch move");
            break;
        }
        case 13:
            buttonsHeld.clear();
            lastTouchX = null;
            printPointer("All buttons released");
            break;
        case 14: {
            MouseControlCommand command = (MouseControlCommand) action.getActionCommands()[0];
            movePointerTo(command.getX(), command.getY());
            synchronized (clicks) {
                clicks.add(command.getMouseButton());
            }
            printPointer("Click of button " + command.getMouseButton());
            break;
        }
        case 20: {
            KeyboardControlCommand command = (KeyboardControlCommand) action.getActionCommands()[0];
            int key = command.getKeyCode();
            if (command.getActionType().equals(KeyboardControlCommand.KEY_ACTION_DOWN)) {
                if (key == 20 && !keysDown.contains(key)) {
                    capsLock = !capsLock;
                }
                keysDown.add(key);
            } else {
                keysDown.remove(key);
            }
            synchronized (keyEvents) {
                keyEvents.add(command.getActionType() == 0 ? key : -key);
            }
            System.out.println("Key " + key + (command.getActionType() == 0 ? " down" : " up")
                    + ", keys down " + keysDown + ", caps lock " + capsLock);
            break;
        }
        case 30: {
            SecurityControlCommand received = (SecurityControlCommand) action.getActionCommands()[0];
            SecurityControlCommand answer = new SecurityControlCommand();
            answer.setEncryptedPassword(received.getEncryptedPassword());
            answer.setAuthenticated(CipherUtil.encrypt(expectedCode, CipherUtil.getKey())
                    .equals(received.getEncryptedPassword()));
            System.out.println("Security code " + (answer.isAuthenticated() ? "accepted" : "refused"));
            reply(output, 30, answer);
            break;
        }
        case 42:
            if (!capturing) {
                capturing = true;
                new Thread(() -> sendFrames(output)).start();
            }
            System.out.println("Screen capture started");
            break;
        case 43:
            capturing = false;
            System.out.println("Screen capture stopped");
            break;
        case 44:
            captureSettings = ((ScreenControlCommand) action.getActionCommands()[0]).getScreenCoords();
            System.out.println("Capture settings " + java.util.Arrays.toString(captureSettings));
            break;
        default:
            System.out.println("Unknown action " + type);
        }
    }

    private void movePointerTo(float x, float y) {
        pointerX = Math.max(0, Math.min(SCREEN_WIDTH - 1, x));
        pointerY = Math.max(0, Math.min(SCREEN_HEIGHT - 1, y));
    }

    private void printPointer(String what) {
        System.out.println(what + ": pointer at " + pointerX + "," + pointerY + ", buttons held " + buttonsHeld);
    }

    private void sendFrames(DataOutputStream output) {
        try {
            while (capturing) {
                int[] settings = captureSettings;
                ScreenControlCommand frame = new ScreenControlCommand();
                int offsetX = Math.max(0, settings[2]);
                int offsetY = Math.max(0, settings[3]);
                frame.setCapturedImage(capture(settings, offsetX, offsetY));
                frame.setScreenCoords(new int[] {settings[0], settings[1], offsetX, offsetY});
                reply(output, 45, frame);
                framesSent++;
                Thread.sleep(Math.max(1, settings[5]));
            }
        } catch (IOException | InterruptedException e) {
            capturing = false;
        }
    }

    /** The virtual screen from the offset on, at the requested size, in colour or grey. */
    byte[] capture(int[] settings, int offsetX, int offsetY) throws IOException {
        int width = Math.max(1, settings[0]);
        int height = Math.max(1, settings[1]);
        BufferedImage image = new BufferedImage(width, height,
                settings[4] != 0 ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x20, 0x50, 0xA0));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.fillOval((int) pointerX - offsetX - 4, (int) pointerY - offsetY - 4, 9, 9);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void reply(DataOutputStream output, int type, de.seltedor.app.totalcontrollib.dto.Command... commands)
            throws IOException {
        CommandAction action = new CommandAction();
        action.setActionType(type);
        action.setActionCommands(commands);
        byte[] payload = CommandCodec.serialize(action);
        synchronized (output) {
            output.writeInt(payload.length);
            output.write(payload);
            output.flush();
        }
    }
}
