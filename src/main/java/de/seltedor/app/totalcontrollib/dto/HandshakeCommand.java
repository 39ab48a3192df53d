/*
 * A Command subclass with no fields, for messages whose type alone carries the meaning.
 */
package de.seltedor.app.totalcontrollib.dto;

/**
 * Command without payload.
 */
public class HandshakeCommand extends Command {

	private static final long serialVersionUID = -6929668140962955664L;
}
