/*
 * Pairs one volume seek bar with the sound command it was built from, so that
 * SoundControlTab.findCommand can map a moved bar back to its name and process id.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.widget.SeekBar;

import de.seltedor.app.totalcontrollib.dto.SoundControlCommand;

/**
 * The Class SoundControlEntry.
 */
public final class SoundControlEntry {

	private SoundControlTab parentTab;
    private SeekBar seekBar;
    private SoundControlCommand command;

    public SoundControlEntry(SoundControlTab parentTab, SeekBar seekBar, SoundControlCommand command) {
	    this.parentTab = parentTab;
	    this.seekBar = seekBar;
        this.command = command;
    }

	public final SeekBar getSeekBar() {
        return this.seekBar;
    }

	public final SoundControlCommand getCommand() {
		return command;
	}

}
