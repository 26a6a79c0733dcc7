/*
 * Tracks whether a forced calibration is running and passes calibration results on to registered
 * callbacks. A SensorReadingManager is injected through setCalibrator, and init then registers
 * calibrationListener on its processing manager, so setCalibrator must be called before init.
 * startCalibration sets forcedRunning and starts the sensors. The engine reports back through
 * calibrationListener, which clears the flag in onCalibrationDone and then calls each listener.
 * calibrationLock guards the running flags and listenerLock guards the listener list, and the
 * shown code never holds both at once.
 */
package com.alrirex._internal;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

public class CalibrationManager implements SdkComponent {
	private static final String tag = Logger.tagFor("CalibrationManager");
	
	private static SensorReadingManager.SensorOption[] backgroundParams = new SensorReadingManager.SensorOption[] {
		new SensorReadingManager.SensorOption(1, 30),
		new SensorReadingManager.SensorOption(2, 200),
		new SensorReadingManager.SensorOption(3, 60)
	};
	
	private static SensorReadingManager.SensorOption[] forcedParams = new SensorReadingManager.SensorOption[] {
		new SensorReadingManager.SensorOption(1, 30),
		new SensorReadingManager.SensorOption(2, 50),
		new SensorReadingManager.SensorOption(3, 50)
	};

	
	private SensorReadingManager calibrator;
	/**
	 * Guards forcedRunning and ongoing; the listener list is guarded separately by listenerLock.
	 */
	private final Object calibrationLock = new Object();
	private final Object listenerLock = new Object();
	private ArrayList<ServiceCallbacks.NumericCallback> listeners;
	private boolean ongoing;
	private boolean forcedRunning;
	private SdkContext context;
	
	@Override
	public void init(SdkContext context) {
		this.context = context;
		calibrator.getProcessingManager().registerCalibrationListener(calibrationListener);
	}

	@Override
	public void destroy() {}

	@Override
	public void logStatistics(Bundle dataOut) {}
	
    /**
     * Creates the list on first use and adds the callback only if no equal callback is already
     * present. For example, adding the same instance twice returns true and then false.
     */
    public boolean addListener(ServiceCallbacks.NumericCallback listener) {
        synchronized (listenerLock) {
            if (listeners == null) {
                listeners = new ArrayList<ServiceCallbacks.NumericCallback>(1);
                listeners.add(listener);
                return true;
            } else if (!listeners.contains(listener)) {
                listeners.add(listener);
                return true;
            }
        }
        return false;
    }	

	/**
	 * Reads the runtime store through context, so it can only be called after init has set
	 * context.
	 */
	public boolean isReady() {
		return context.getRuntimeStore().hasCalibration();
	}
	
	public void setCalibrator(SensorReadingManager calibrator) {
		this.calibrator = calibrator;
	}
	
	/**
	 * Type -1 is accepted and does nothing, type 1 starts a forced run, and any other type throws
	 * IllegalArgumentException. A second type 1 request before the engine reports back is logged
	 * and dropped, because forcedRunning stays true until onCalibrationDone clears it.
	 */
	public void startCalibration(int type) {
		Logger.debug(tag, "start calibration requested for type: "+type);
		synchronized (calibrationLock) {
			switch (type) {
			case -1:
				break;
			case 1: 
				if (!forcedRunning) {
					forcedRunning = true;
					calibrator.requestForcedCalibration(1);
					calibrator.startSensors(forcedParams);
				} else {
					Logger.debug(tag, "forced calibration already running");
				}
				break;
			default:
				throw new IllegalArgumentException("unsupported calibration type: "+type);
			}
		}
	}

	
	private void notifyListeners(int type, int state) {
		synchronized (listenerLock) {
			if (listeners != null) {
				// N is read once before the loop, so only the callbacks present when the loop
				// began are called.
				int N = listeners.size();
				for (int i=0; i<N; i++) {
					listeners.get(i).onCalibrationState(type, state);
				}
			}
		}
	}
	
	
	/**
	 * Clears the flag for the finished type: -1 clears both flags, 0 clears ongoing and 1 clears
	 * forcedRunning. Any other type throws, and because both callers run this before notifying,
	 * listeners then receive no callback.
	 */
	private void onCalibrationDone(int type) {
		synchronized (calibrationLock) {
			switch (type) {
			case -1:
				forcedRunning = false;
				ongoing = false;
				break;
			case 0:
				ongoing = false;
				break;
			case 1:
				forcedRunning = false;
				break;
			default:
				throw new IllegalArgumentException("unsupported calibration type: "+type);
			}			
		}
	}
	
	private Runnable backgroundTask = new Runnable() {
		@Override
		public void run() {
			startCalibration(0);
			long interval = context.getOptions().getLong("calibration.background.interval", 7200L);
			context.getHandler().postDelayed(this, interval * 1000);
		}
	};
	
	/**
	 * Registered with the processing manager in init. The finished and failed callbacks first
	 * clear the running flags through onCalibrationDone, then call the listeners under
	 * listenerLock.
	 */
	PositioningEngine.CalibrationListener calibrationListener = new PositioningEngine.CalibrationListener() {
		
		@Override
		public void onCalibrationFinished(int type, double[] result) {
			Logger.debug(tag, "onCalibrationFinished: " + type+", bias: "+Arrays.toString(result));
			onCalibrationDone(type);
			notifyListeners(type, 2);
		}
		
		@Override
		public void onCalibrationFailed(int type) {
			Logger.warning(tag, "onCalibrationFailed: " + type);
			onCalibrationDone(type);
			synchronized (listenerLock) {
				if (listeners != null) {
					int N = listeners.size();
					for (int i=0; i<N; i++) {
						listeners.get(i).onCalibrationFailed(type);
					}
				}
			}
		}
		
		@Override
		public void onCalibrationOngoing(int type, double progress) {
			Logger.verbose(tag, "onCalibrationOngoing: type: %d, progress: %f", type, progress);
			synchronized (listenerLock) {
				if (listeners != null) {
					int N = listeners.size();
					for (int i=0; i<N; i++) {
						// Progress arrives as a double and is narrowed to float for the listeners.
						listeners.get(i).onCalibrationProgress(type, (float) progress);
					}
				}
			}
		}
	};
}
