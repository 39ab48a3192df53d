/*
 * Control contract that asks the connected peer whether a password is accepted.
 */
package de.seltedor.app.totalcontrolclientlibrary.control;

import java.io.IOException;

public interface IAndroidSecurityControl extends IControl {

	boolean checkSecurity(String password) throws IOException;
}
