/*
 * Sends a volume change for a sound entry whenever its seek bar moves. The bar is looked up in the
 * tab's entries for its name and process id, and a new command carries those with the new volume.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.widget.SeekBar;

import de.seltedor.app.totalcontrollib.dto.SoundControlCommand;

import java.io.IOException;

final class SoundVolumeListener implements SeekBar.OnSeekBarChangeListener {

    //---------- CONSTRUCTORS ----------//
    private SoundControlTab soundTab;

    SoundVolumeListener(SoundControlTab soundTab) {
        this.soundTab = soundTab;
    }

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromInput) {
		// A new command is built, so the stored entry keeps the volume it had when the list was
		// loaded.
		SoundControlCommand command = new SoundControlCommand();
		SoundControlCommand entry = SoundControlTab.findCommand(this.soundTab, seekBar);
		// A bar that is not in volumeEntries, such as one still being set up during a refresh,
		// sends nothing.
		if (entry != null) {
			command.setName(entry.getName());
			command.setProcessId(entry.getProcessId());
			// Progress is divided by 100, so 50 becomes 0.5.
			command.setVolume(progress / 100.0f);
            try {
                this.soundTab.soundControl.sendSoundCommand(command);
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

}
