/*
 * Lists the entries returned by getSoundCommands, each as a name row and a volume seek bar, in a
 * table built in code inside the scroll view. refreshVolumeBars rebuilds the rows and fills
 * volumeEntries, and findCommand searches that list when SoundVolumeListener reports a moved bar.
 * The refresh button repeats the load, and back closes the connection.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientlibrary.control.ISoundControl;
import de.seltedor.app.totalcontrollib.dto.SoundControlCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Class SoundControlTab.
 */
public class SoundControlTab extends Activity {

    //---------- ATTRIBUTES ----------//
    private final static Integer maxNameLength = 25;

    private final String logTag = getClass().getSimpleName();

    private TableLayout entryLayout;
    /**
     * Package-visible so the listeners can reach it, and replaced by a new list on each successful
     * refresh.
     */
    List volumeEntries;
    ISoundControl soundControl;

	//---------- METHODS ----------//
	/**
	 * Finds the command that belongs to the given seek bar.
	 */
	static SoundControlCommand findCommand(SoundControlTab soundTab, SeekBar seekBar) {
		// Linear search by equals that returns null when the bar is not listed, for example a bar
		// already in the layout but not yet added to volumeEntries.
		for (Iterator it = soundTab.volumeEntries.iterator(); it.hasNext(); ) {
			SoundControlEntry soundControlEntry = (SoundControlEntry) it.next();
			if (soundControlEntry.getSeekBar().equals(seekBar)) {
				return soundControlEntry.getCommand();
			}
		}
		return null;
	}

	/**
	 * Refresh volume bars.
	 */
	final void refreshVolumeBars() {
        // Rows are cleared once the new list has come. If getSoundCommands throws, the layout and
        // volumeEntries keep the previous list.
        try {
            List commands = soundControl.getSoundCommands();
            entryLayout.removeAllViews();
            volumeEntries = new ArrayList();
            for (Iterator iterator = commands.iterator(); iterator.hasNext();) {
                SoundControlCommand command = (SoundControlCommand) iterator.next();
                // Inflated with no parent, so the row's addView supplies the layout params.
                SeekBar bar = (SeekBar) getLayoutInflater().inflate(R.layout.sound_volume_bar, null);
                bar.setOnSeekBarChangeListener(new SoundVolumeListener(this));
                // Volume is scaled by 100, so 0.5 gives progress 50. Any callback fired here finds
                // no entry yet and sends nothing.
                bar.setProgress((int) (command.getVolume() * 100));

                TextView label = new TextView(this);
                String name = command.getName();
                // A name longer than 25 characters is cut, so a 30-character name keeps only its
                // first 25.
                if (name.length() > maxNameLength)
                    name = name.substring(0, maxNameLength);
                label.setText(name);
                label.setTextColor(Color.WHITE);
                label.setTextSize(22f);
                label.setPadding(5, 0, 0, 0);

                TableRow titleRow = new TableRow(this);
                titleRow.addView(label);
                entryLayout.addView(titleRow);
                TableRow seekBarRow = new TableRow(this);
                seekBarRow.addView(bar);
                entryLayout.addView(seekBarRow);


                // Added last, after setProgress, so loading a bar does not echo its volume back to
                // the remote side.
                volumeEntries.add(new SoundControlEntry(this, bar, command));

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			// Runs after super.onBackPressed, and an IOException here is only printed.
			this.soundControl.getConnectionHandler().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(logTag, "Conf changed in sound tab");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_soundcontrol);

		this.soundControl = (ISoundControl) getIntent().getSerializableExtra("soundControl");

		Button refreshButton = (Button) findViewById(R.id.button_sound_control_refresh);
		refreshButton.setOnClickListener(new SoundRefreshListener(this));

		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view_sound_control);
        // The table is made in code and becomes the scroll view's child, and a ScrollView accepts
        // only one direct child.
        entryLayout = new TableLayout(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
		entryLayout.setLayoutParams(params);
        entryLayout.setStretchAllColumns(true);
		scrollView.addView(entryLayout);

		// Initial load, so if it fails the table stays empty until refresh is pressed.
		refreshVolumeBars();
	}

}
