/*
 * Reads a comma-separated recording line by line on a background thread, turns motion rows into
 * sensor events and wifi rows into scan events, and posts each as a message to a handler on the
 * caller's looper. That handler calls onSensorData or onWifiScan on the SensorService. The running
 * flag gates the loop: stop and both unregister methods clear it, and the loop clears it itself at
 * the end of the file.
 */
package com.alrirex._internal;

import android.annotation.TargetApi;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Replays a comma-separated recording on its own thread. Events are posted to a handler on the
 * given looper, so sensorSource gets them on that looper's thread. open() must succeed before
 * start().
 */
public class SensorSimulator implements Runnable {

    private final SensorService sensorSource;
    /**
     * Volatile because stop is called on other threads while run reads it on the replay thread.
     */
    private volatile boolean running = false;
    /**
     * Pause after each motion event; it starts at 0, and nothing in this class changes it.
     */
    private int delayMillis = 0;
    private BufferedReader reader;
    /**
     * Static, so it holds the thread of whichever instance ran most recently.
     */
    private static Thread runThread;
    private final static String tag = Logger.tagFor("SensorSimulation");
    private Handler handler;

    public SensorSimulator(SensorService sensorSource, Handler handler){
        this.sensorSource = sensorSource;
        // A new handler on the same looper as the given one, so events reach the sensor service on
        // that thread: what 0 is a motion event and what 1 a wifi scan.
        this.handler = new Handler(handler.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int action = msg.what;
                SimulatedEvent data = (SimulatedEvent) msg.obj;
                switch (action) {
                    case 0:
                        SensorSimulator.this.sensorSource.onSensorData(data.timestampNanos, data.sensorType, data.values);
                        break;
                    case 1:
                        SensorSimulator.this.sensorSource.onWifiScan(data.ssid, data.bssid, data.rssi, data.frequency, data.timestampNanos);
                        break;
                    default:
                        throw new IllegalArgumentException("unsupported message: " + action);
                }
            }
        };
    }

    /**
     * Shared by both message kinds: wifi events leave sensorType 0 and values null, and motion
     * events use empty strings and rssi 0.
     */
    static class SimulatedEvent {
        public long timestampNanos;
        public int sensorType;
        public float[] values;
        public String ssid;
        public String bssid;
        public int rssi;
        public int frequency;

        private SimulatedEvent(long timestampNanos, int sensorType, float[] values, String bssid, String ssid, int rssi) {
            this.timestampNanos = timestampNanos;
            this.sensorType = sensorType;
            this.values = values;
            this.ssid = ssid;
            this.bssid = bssid;
            this.rssi = rssi;
        }

    }


    public void stop() {
        // Takes effect before the next line is read, so a line already being handled still
        // finishes.
        this.running = false;
    }

    public void start() {
        this.running = true;
        // Every call starts a new thread that reads from the current reader.
        Thread t = new Thread(this);
        t.start();
    }

    /**
     * Returns false if the file is missing; reader is then left unchanged.
     */
    public boolean open(File file){
        try {
            // Opening replaces the reader that run will consume and that run closes when it ends.
            reader = new BufferedReader(new FileReader(file));
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.info(tag, "Sensor simulation file not found!");
            return false;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void run() {
        // Background priority keeps the replay from competing with the threads that receive the
        // events.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        runThread = Thread.currentThread();
        try {
            String line;
            while (running && (line = reader.readLine()) != null) {
                // Column 0 holds a timestamp in seconds and column 1 the row type; the remaining
                // columns depend on the type.
                String[] data= line.split(",");
                double timestampS=Double.parseDouble(data[0]);

                int type = Integer.parseInt(data[1]);

                // Rows of type 0 are read and skipped.
                if (type == 0){
                    float altitude = Float.parseFloat(data[2]);
                    continue;
                }

                if (type>=100){
                    // types from 100 up are skipped
                    continue;
                }
                // Wifi rows hold bssid, ssid, rssi, a timestamp and an optional frequency, which
                // stays 0 when the row has only six columns.
                if (type == 12){ // wifi scan
                    String bssid=data[2];
                    String ssid=data[3];
                    int rssi = Integer.parseInt(data[4]);
                    // This timestamp comes from column 5 scaled by 1000, not from column 0; for
                    // example, 1500 becomes 1500000.
                    long timestampNanos = Long.parseLong(data[5])*1000;
                    int frequency=0;
                    if (data.length>=7){
                        frequency= Integer.parseInt(data[6]);
                    }
                    Message message = Message.obtain();
                    message.what = 1;
                    SimulatedEvent event = new SimulatedEvent(timestampNanos,0,null,bssid,ssid,rssi);
                    event.frequency = frequency;
                    message.obj = event;
                    // Wifi events are posted without throttling.
                    handler.sendMessage(message);
                }
                else if(type == 13){ // beacon
                    String uuid = data[2];
                    String major = data[3];
                    int minor = Integer.parseInt(data[4]);
                    int rssi = Integer.parseInt(data[5]);
                    int txPower = Integer.parseInt(data[6]);
                }
                else {
                    // Motion rows carry x, y and z in columns 2 to 4; types 3, 4 and 5 map to
                    // accelerometer, gyroscope and uncalibrated magnetic field.
                    float xValue = Float.parseFloat(data[2]);
                    float yValue = Float.parseFloat(data[3]);
                    float zValue = Float.parseFloat(data[4]);

                    int sensorType;
                    if(type == 3) {
                        sensorType=Sensor.TYPE_ACCELEROMETER;
                    }
                    else if(type == 4) {
                        sensorType=Sensor.TYPE_GYROSCOPE;
                    }
                    else if(type == 5){
                        sensorType=Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED;
                    }
                    else {
                        // Any other motion type ends the whole replay, and the finally block
                        // closes the reader.
                        return;
                    }
                    // Negative times are clamped, so a time of -0.5 s becomes 0; a time of 1.25 s
                    // becomes 1250000000 ns.
                    if (timestampS <0){
                        timestampS =0;
                    }
                    long timestampNanos=(long) (timestampS *1e9);
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = new SimulatedEvent(timestampNanos,sensorType,new float[]{xValue,yValue,zValue},"","",0);
                    handler.sendMessage(message);
                    // Only motion events are followed by the pause.
                    throttle();


                }
            }
            // Reached at the end of the file or after a stop, leaving running false either way.
            this.stop();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on every exit, including parse errors that escape as unchecked
            // exceptions.
            SdkUtils.closeQuietly(reader);
        }
    }

    private void throttle() {
        try {
            // Interruptions are swallowed, so the loop continues until running is cleared.
            Thread.sleep(delayMillis);
        } catch (Exception ignored) {
        }
    }

    /**
     * The arguments are ignored; removing any sensor stops the whole replay.
     */
    public void unregisterSensor(SensorEventListener sensorListener, Sensor sensor) {
        this.stop();
    }

    public void unregisterListener(SensorEventListener sensorListener) {
        this.stop();
    }
}
