package de.seltedor.app.totalcontrolclientlibrary.control;

/**
 * Diese Schnittstelle liefert Methoden um Informationen zu Änderungen der
 * Einstellungen eine Verbindung zurückzuliefern.
 */
public interface ISettingsControl extends IControl {

}
