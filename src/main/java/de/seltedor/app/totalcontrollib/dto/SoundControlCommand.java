/*
 * Holds a name, a process id and a volume for message types 1 and 2; every field is primitive
 * except the name, so only the name can be unset when CommandCodec writes it.
 */
package de.seltedor.app.totalcontrollib.dto;

/**
 * Contains sound specific values.
 *
 */
public class SoundControlCommand extends Command {

	private static final long serialVersionUID = 2398723947453629996L;
	
	private String name;
	private int processId;
	private float volume;
	
	public final int getProcessId() {
		return processId;
	}
	
	public final void setVolume(float volume) {
		this.volume = volume;
	}
	
	public final void setProcessId(int processId) {
		this.processId = processId;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final String getName() {
		return name;
	}
	
	public final float getVolume() {
		return volume;
	}
}
