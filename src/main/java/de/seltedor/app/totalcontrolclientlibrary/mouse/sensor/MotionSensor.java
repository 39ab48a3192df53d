package de.seltedor.app.totalcontrolclientlibrary.mouse.sensor;

import android.hardware.SensorEventListener;

import de.seltedor.app.totalcontrolclientlibrary.control.IMouseControl;

/**
 * Turns device motion into mouse commands; start() reports whether listening could begin.
 */
public interface MotionSensor extends SensorEventListener {
	
	void setMouseControl(final IMouseControl mouseControl);
	
	void setSpeed(final Float speed);
	
	void setDrift(final Float driftX, final Float driftY);
	
	boolean start();
	
	void stop();
	
}
