/*
 * Declares an empty final class with no members or behaviour.
 */
package de.seltedor.app.totalcontrolclientlibrary;

public final class Placeholder {

}
