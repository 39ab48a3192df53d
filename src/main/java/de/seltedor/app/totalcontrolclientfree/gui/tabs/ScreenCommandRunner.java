/*
 * Background loop that polls the screen tab's command queue while streaming is true and turns each
 * action into a network call. ScreenTouchListener adds actions, and this thread sends them in
 * queue order. Only types 14 and 44 are acted on, and any other polled action is dropped.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.MouseControlCommand;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

final class ScreenCommandRunner implements Runnable {

    private ScreenControlTab screenTab;

    ScreenCommandRunner(ScreenControlTab screenTab) {
        this.screenTab = screenTab;
    }

    @Override
    public final void run() {
        // A new queue is made on each run, so actions left from an earlier stream are discarded.
        screenTab.commandQueue = new ConcurrentLinkedQueue();
        screenTab.start();
        while (screenTab.streaming) {
            CommandAction action = (CommandAction) screenTab.commandQueue.poll();
            if (action != null) {
				switch (action.getActionType()) {
				case 14: // mouse command on the screen image
					MouseControlCommand command = (MouseControlCommand) action.getActionCommands()[0];
                    try {
                        // Coordinates are scaled by zoom, then shifted by screenRegion[2] and [3].
                        // For example, x 100 with zoom 1.5 and region[2] 200 gives 350, and the
                        // int cast truncates any fraction.
                        float mouseX = command.getX() * screenTab.zoom;
                        float mouseY = command.getY() * screenTab.zoom;
                        Integer x = (int) (mouseX + screenTab.screenRegion[2]);
						Integer y = (int) (mouseY + screenTab.screenRegion[3]);
                        screenTab.mouseControl.sendMouseRegion(x, y, command.getMouseButton(), command.getMouseActionType());
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case 44: // screen update request
                    try {
                        screenTab.screenControl.sendScreenData(screenTab.getCaptureSettings());
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			}

			try {
				// Sleeps 1 ms on every pass, including after a send, so an empty queue does not
				// spin the CPU.
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
