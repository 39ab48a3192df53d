package de.seltedor.app.totalcontrollib.dto;

import java.io.Serializable;

/**
 * Base class for Command entity classes.
 *
 */
public abstract class Command implements Serializable {

	/**
	 * Fixed so that Java serialization of subclasses stays compatible.
	 */
	private static final long serialVersionUID = -4436239345606901078L;
}
