package de.seltedor.app.totalcontrolclientfree.gui.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.CommandHandler;
import de.seltedor.app.totalcontrollib.dto.ScreenControlCommand;

/**
 * The view which holds the screen image received from Total Control Server.
 */
public final class ScreenView extends SurfaceView implements SurfaceHolder.Callback, CommandHandler, Runnable {

  /** Listener for changes on this view. */
  private ScreenListener listener;
  /** The surface holder of this view. */
  private SurfaceHolder holder;
  /** Is the running task running? */
  private volatile boolean running;

  /** Image currently received from the server. */
  private volatile Bitmap pendingFrame;
  /** Buffer for an image to display on this screen view. */
  private Bitmap scaledFrame;
  /** The paint to draw the FPS text with on the canvas. */
  private Paint paint;

  /*
   * Variables needed for FPS measurement and display. 
   */  
  /** Number of frames received in the current measurement period. */
  private int frameCount;
  /** The last FPS value measured. */
  private int fps;
  /** Time this FPS was measured. */
  private long lastFpsTimeMillis;
  /** Text containing the FPS - ready to display on the canvas. */
  private String fpsText;

  
  
  
  /**
   * Creates the surface view. 
   * @param context The current context.
   * @param listener The screen listener to get notified about changes on this surface view.
   */
  public ScreenView(Context context, ScreenListener listener) {
    // The listener is kept for surfaceCreated and handle(); every frame received calls
    // onFrameInfoReceived on it.
    super(context);
    this.listener = listener;
    
    // initialize the surface holder, to listen for changes and create the thread
    holder = getHolder();
    // Registering this view as callback lets surfaceCreated start the drawing thread and
    // surfaceDestroyed stop it; without it run() is never started.
    holder.addCallback(this);
    
    
    // prepare the FPS display
    paint = new Paint();
    paint.setColor(Color.RED);
    paint.setStrokeWidth(3);
    paint.setTextSize(30);
  }

  
  
  
  /**
   * Called when the view has been created.
   */
  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    // The drawing thread starts only if setRunning(true) was called before the surface exists;
    // otherwise no frames are drawn and the listener is not told the surface is ready.
    if (running) {
      listener.onSurfaceReady();

      // start the loop which will put the received image onto this
      new Thread(this).start();
    }
  }

  
  
  
  /**
   * Currently there is no handling of image size changes of the view with.
   */
  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // do nothing
  }

  
  
  
  /**
   * Sets the flag for the thread to stop in due time.
   */
  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    // the running process will stop
    running = false;
  }


  
  
  /**
   * This method receives a command from the server containing an image of the current screen captured
   * by Total Control. The information is parsed and the image is added to the surface which will draw it
   * periodically as soon as it's ready.
   */
  @Override
  public final void handle(CommandAction commandAction) {

    // determine frame rate
    frameCount++;
    // Counts frames per window of just over one second, e.g. 25 calls in 1001 ms give fps 25.
    // lastFpsTimeMillis starts at 0, so the first call closes a window at once and shows fps 1.
    if (System.currentTimeMillis()-lastFpsTimeMillis > 1000) {
      fps = frameCount;
      frameCount = 0;
      lastFpsTimeMillis = System.currentTimeMillis();
    }

    // get the screen control command
    ScreenControlCommand screenCommand = (ScreenControlCommand) commandAction.getActionCommands()[0];
    
    // update the remote screen coordinates in the listener
    listener.onFrameInfoReceived(screenCommand.getScreenCoords());

    // decode the image data to a real image
    byte[] capturedImage = screenCommand.getCapturedImage();
    // decodeByteArray returns null for data it cannot decode, so run() skips drawing until a
    // decodable frame arrives.
    pendingFrame = BitmapFactory.decodeByteArray(capturedImage, 0, capturedImage.length);
  }

  
  
  
  /**
   * Sets the flag for the run() method whether it shall run or not.
   * @param running Should the thread which draws the screen run or pause?
   */
  public final void setRunning(boolean running) {
    this.running = running;
  }

  
  
  
  /**
   * The run method running in its own thread.
   * 
   * It loops until it is stopped by calling the setRunning(false) method or the surface is destroyed,
   * capturing the image currently received, scaling it to the view size and drawing it onto the
   * screen view.
   */
  @Override
  public final void run() {
    // The flag is checked once per pass, so after setRunning(false) or surfaceDestroyed the
    // current pass still finishes.
    while (running) {
      Canvas c = null;
      try {
        c = holder.lockCanvas(null);

        synchronized (holder) {
          // A surface that is gone gives no canvas; the pass then draws nothing.
          if(pendingFrame != null && c != null) {
            // scale the image to the canvas size
            scaledFrame = Bitmap.createScaledBitmap(pendingFrame, this.getWidth(), this.getHeight(), true);        

            // draw the image onto the canvas
            c.drawBitmap(scaledFrame, 0, 0, null);
            
            // display the FPS onto the canvas
            fpsText = "FPS: " + fps;
            // With text size 30, a baseline at y 40 keeps the FPS text inside the top left corner.
            c.drawText(fpsText, 0, fpsText.length(), 10, 40, paint);
          }
        }
      }
      
      finally {
        // Every canvas taken by lockCanvas has to be posted back, even if drawing throws, or the
        // surface stays locked.
        if (c != null) {
          holder.unlockCanvasAndPost(c);
        }
      }
    }
  }

}
