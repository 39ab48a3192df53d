/*
 * Integrates gyroscope rates into two accumulated positions and sends both to an IMouseControl on
 * every sensor event. start registers this listener at the UI rate and stop unregisters it.
 * setMouseControl must come before start, because onSensorChanged calls the control without a
 * check.
 */
package de.seltedor.app.totalcontrolclientlibrary.mouse.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import de.seltedor.app.totalcontrolclientlibrary.control.IMouseControl;

import java.io.IOException;

/**
 * <pre>
 * Gyro sensor...
 * </pre>
 *
 */
public final class GyroscopeMouse implements MotionSensor {
	
	/**
	 * Set at construction, so a first event arriving more than a second later uses the 0.025 s
	 * fallback below.
	 */
	private long lastTimestamp = System.currentTimeMillis();
	private SensorManager sensorManager;
	
	private IMouseControl mouseControl;
	private float posX;
	private float posY;
	
	private Float speed;
	
	/**
	 * Applied once per event, regardless of how much time has passed.
	 */
	private float driftX = 0.00012f;
	private float driftY = 0.000057f;
	
	/**
	 * <pre>
	 * Constructor for this class.
	 * </pre>
	 * @param context
	 */
	public GyroscopeMouse(final Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	@Override
	public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
		// Nix zu tun...
	}
	
	@Override
	public final void setMouseControl(final IMouseControl mouseControl) {
		this.mouseControl = mouseControl;
	}
	
	@Override
	public final void setSpeed(final Float speed) {
		this.speed = speed;
	}
	
	@Override
	public final void setDrift(final Float driftX, final Float driftY) {
		// Null arguments throw here on unboxing.
		this.driftX = driftX.floatValue();
		this.driftY = driftY.floatValue();
	}
	
	@Override
	public final boolean start() {
		return sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
				SensorManager.SENSOR_DELAY_UI);
	}
	
	@Override
	public final void stop() {
		sensorManager.unregisterListener(this);
	}
	
	@Override
	public final void onSensorChanged(final SensorEvent event) {
		if(event.sensor.getType() != Sensor.TYPE_GYROSCOPE)
			return;
		
		final float rotationX = event.values[0];
		// Rates are in rad/s; posY follows the z-axis rate and posX follows the x-axis rate.
		final float rotationY = event.values[2] * 0.96f;
		
		final long now = System.currentTimeMillis();
		final long timeDelta = now - lastTimestamp;
		float deltaTime = (float) timeDelta / 1000.0f;
		lastTimestamp = now;
		
		// Caps long gaps: after a 3 s pause the position moves by 0.025 × rate instead of 3 ×
		// rate.
		if(deltaTime > 1.0f)
			deltaTime = 0.025f;
		
		// Example: 20 ms between events and 1.5 rad/s gives deltaTime 0.02 and adds 0.03 to posX.
		posX = posX + rotationX * deltaTime;
		posY = posY + rotationY * deltaTime;
		
		// drift compensation
		posX += driftX;
		posY -= driftY;
		
		try {
			// Arguments go in the order posY, then posX; speed may be null and is passed on as it
			// is.
			mouseControl.sendMouseScroll(posY, posX, 1, speed);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
