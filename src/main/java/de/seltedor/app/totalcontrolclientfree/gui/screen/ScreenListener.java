package de.seltedor.app.totalcontrolclientfree.gui.screen;

/**
 * Listener on changes in the ScreenView. 
 */
public interface ScreenListener {

  /**
   * Will be called when the screen view is ready. This is the first point to
   * be sure that the surface is ready.
   */
  void onSurfaceReady();

  
  
  
  /**
   * Puts the screen information received with each frame into this listener.
   * @param frameInfo The screen information sent along with the frame.
   */
  void onFrameInfoReceived(int[] frameInfo);

}
