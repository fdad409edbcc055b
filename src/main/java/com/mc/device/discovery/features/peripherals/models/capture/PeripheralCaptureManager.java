/*
 * Runs at most one peripheral capture session per device model at a time. captureData checks its
 * input, marks the session as running, builds an I2C adapter and a single-thread executor, and
 * registers a network listener on the device. It then sends a started event and blocks until
 * stopCapture releases it. While the session runs, each completed network message becomes a
 * capture data model on the executor thread and goes to the adapter. stopCapture undoes the setup
 * in reverse order, sends a stopped event and opens the latch, so the two calls must come from
 * different threads.
 */
package com.mc.device.discovery.features.peripherals.models.capture;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.model.percapture.PerCaptureDataModel;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.discovery.features.peripherals.models.PeripheralErrorMessage;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureEvent;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureStarted;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureStopped;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.obmodel.Peripheral;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PeripheralCaptureManager {

    /**
     * Implementations get the started event on the thread of captureData and the stopped event on
     * the thread of stopCapture. The same listener is also given to the adapter, so calls can
     * arrive on more than one thread.
     */
    public interface PeripheralCaptureListener {
        /**
         * Method is called when some event occurred during capture session
         *
         * @param captureEvent
         */
        void captureEventOccured(PeripheralCaptureEvent captureEvent);
    }

    /**
     * captureData requires a non-null value and passes it on to sendStartRecordingMessage.
     */
    public enum PeripheralCaptureMode {
        WITH_DA_ATTACHED,
        RAW,
        SIMULATION
    }

    /**
     * Upper limit on how long stopCapture waits for queued messages to drain after shutdown;
     * teardown carries on whether or not they finished.
     */
    private final static long TERIMATION_TIMEOUT_SECONDS = 2;

    /**
     * Registry behind getInstance, guarded by locking the map itself; lookups depend on
     * DeviceModel's equals and hashCode.
     */
    private static Map<DeviceModel, PeripheralCaptureManager> s_instances = new HashMap<>();

    private final DeviceModel m_device;

    /**
     * Decides whether a session is open: the compare-and-set calls make each start and each stop
     * happen once, and the network listener reads it to drop messages that arrive outside a
     * session.
     */
    private final AtomicBoolean m_isCaptureRunning = new AtomicBoolean(false);

    /**
     * Set when a session starts and cleared by stopCapture after the stopped event is sent.
     */
    private PeripheralCaptureListener m_currentListener;

    /**
     * Set at session start and read by stopCapture for the stopped event; it is not cleared
     * afterwards.
     */
    private Peripheral m_currentPeripheral;

    /**
     * A new executor for each session, created in captureData and set to null in stopCapture;
     * submitting tasks and shutting down both happen while holding the instance lock.
     */
    private ExecutorService m_recordingProcessor;

    /**
     * Receives every capture record of the session; it is created per session and shut down in
     * stopCapture once its last timestamp has been read.
     */
    private PeripheralCaptureAdapterBase m_recordingAdapter;

    /**
     * Built once per manager, so the same object can be added to and removed from the device's
     * listener list in every session.
     */
    private final INetMessageEvent m_recordingListener;

    /**
     * A new one-count latch per session: captureData waits on it, and stopCapture counts it down,
     * which is what lets captureData return.
     */
    private CountDownLatch m_captureLatch;

    /**
     * Captures data in specified mode and notifies listeners using captureListener
     *
     * @param peripheral
     * @param captureMode     one of recording modes in PeripheralCaptureMode
     * @param captureListener
     * @throws PeripheralCaptureException
     */
    public void captureData(Peripheral peripheral, PeripheralCaptureMode captureMode,
                            PeripheralCaptureListener captureListener) throws PeripheralCaptureException,
            InterruptedException {
        // Arguments and device state are checked before the running flag is touched, so a rejected
        // call never leaves a session half open.
        if (null == peripheral) {
            throw new IllegalArgumentException("No peripheral specified");
        }
        if (null == captureMode) {
            throw new IllegalArgumentException("No capture mode specified");
        }
        if (null == captureListener) {
            throw new IllegalArgumentException("No listener specified");
        }
        if (!m_device.isLoaded()) {
            throw new IllegalStateException("Can't start recording: " + m_device + " is not loaded");
        }
        // Only one caller can change the flag from false to true; a concurrent or repeated call
        // while a session is open ends in CAPTURE_ALREADY_RUNNING.
        if (m_isCaptureRunning.compareAndSet(false, true)) {
            m_captureLatch = new CountDownLatch(1);
            // Not thread safe !!!
            m_currentPeripheral = peripheral;
            m_currentListener = captureListener;
            m_recordingAdapter = new PeripheralCaptureI2CAdapter(m_currentPeripheral, m_currentListener);

            // The executor has to exist before the listener is registered below, because the
            // listener submits work to it as soon as a message arrives.
            m_recordingProcessor = createRecordingProcessor(m_device.getMCD());

            final DeviceIF deviceIF = m_device.getDeviceIF();
            deviceIF.addMessageListener(m_recordingListener);

            // The started event is sent before any record is passed to the adapter.
            m_currentListener.captureEventOccured(new PeripheralCaptureStarted(m_currentPeripheral));
            // Runs on the caller's thread, so every record it feeds to the adapter is processed
            // before the wait below begins.
            sendStartRecordingMessage(captureMode);
            // Blocks the caller until stopCapture counts the latch down; if the thread is
            // interrupted, InterruptedException is thrown and the session stays marked as running.
            m_captureLatch.await();
        } else {
            throw new PeripheralCaptureException(PeripheralErrorMessage.CAPTURE_ALREADY_RUNNING);
        }
    }

    /**
     * Root method to stop capture session
     *
     * @throws PeripheralCaptureException
     */
    public void stopCapture() throws PeripheralCaptureException {
        // Only the caller that changes the flag from true to false tears the session down; a
        // second stop, or a stop with no session open, gets CAPTURE_ALREADY_STOPPED.
        if (m_isCaptureRunning.compareAndSet(true, false)) {
            final DeviceIF deviceIF = m_device.getDeviceIF();
            // With the listener removed, no new messages are queued; messages already queued still
            // run, because shutdown lets them finish.
            deviceIF.removeMessageListener(m_recordingListener);

            sendStopRecordingMessage();
            // This takes the lock the network listener holds while it checks the flag and submits,
            // and the flag is already false here. So no task is submitted after shutdown.
            synchronized (this) {
                m_recordingProcessor.shutdown();
            }
            try {
                // Queued messages get up to TERIMATION_TIMEOUT_SECONDS to finish; if the wait is
                // interrupted, the error is logged and teardown continues.
                m_recordingProcessor.awaitTermination(TERIMATION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Log.error("Unable to wait until recording processor is terminated", e);
            }
            m_recordingProcessor = null;

            // The timestamp is read before the adapter is shut down, so the stopped event carries
            // the adapter's last event time.
            long lastEventTimestamp = m_recordingAdapter.getLastEventTimestamp();
            m_recordingAdapter.shutdown();
            m_recordingAdapter = null;

            // Not thread safe !!!
            m_currentListener.captureEventOccured(new PeripheralCaptureStopped(lastEventTimestamp, m_currentPeripheral));
            m_currentListener = null;

            // Unlocks latch that can be waiting after captureData method
            m_captureLatch.countDown();
        } else {
            throw new PeripheralCaptureException(PeripheralErrorMessage.CAPTURE_ALREADY_STOPPED);
        }
    }

    /**
     * Check that capture session is running or not
     *
     * @return true if a session is running
     */
    public boolean isRecording() {
        return m_isCaptureRunning.get();
    }

    // One instance per device model
    public static PeripheralCaptureManager getInstance(DeviceModel deviceModel) {
        if (null == deviceModel) {
            throw new IllegalArgumentException("No device model specified");
        }
        // Lookup and creation happen inside one block synchronized on the map, so two threads
        // asking for the same device model get the same instance.
        synchronized (s_instances) {
            PeripheralCaptureManager instance = s_instances.get(deviceModel);
            if (null == instance) {
                instance = new PeripheralCaptureManager(deviceModel);
                s_instances.put(deviceModel, instance);
            }
            return instance;
        }
    }

    private PeripheralCaptureManager(DeviceModel deviceModel) {
        m_device = deviceModel;

        // The listener only queues work, so decoding happens on the executor rather than on the
        // thread that delivers the message.
        m_recordingListener = new INetMessageEvent() {
            @Override
            public void netMessageCompleteEvent(NetSession session, NetMessage newMessage) {
                // Messages that arrive while no session is running are dropped. The lock keeps
                // stopCapture from shutting the executor down between the check and the submit.
                synchronized (PeripheralCaptureManager.this) {
                    if (m_isCaptureRunning.get()) {
                        m_recordingProcessor.execute(new ProcessPeripheralMessage(newMessage));
                    }
                }
            }
        };
    }

    /**
     * Feeds a fixed series of address, data and control records straight to the adapter on the
     * calling thread, in the order listed; the last argument of each record is its timestamp.
     */
    private void sendStartRecordingMessage(PeripheralCaptureMode captureMode) {
        // TODO implement real sending of the command

        // Simulates receiving of I2CAddress
        m_recordingAdapter
                .processRecordingEvent(new Shadows.PerCaptureI2CAddressShadow(0x21, true, false, 100));
        // Simulates receiving of I2CData
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x01, false, 200));
        // Simulates receiving of I2CControl
        m_recordingAdapter
                .processRecordingEvent(new Shadows.PerCaptureI2CControlShadow(0, 0, 0, 1150));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x02, false, 300));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x03, false, 400));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x04, false, 500));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x05, false, 600));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x06, false, 700));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x07, false, 800));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x08, false, 900));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x09, true, 1000));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x20, false, 1100));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CControlShadow(1, 1, 0, 1150));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CControlShadow(0, 1, 0, 1150));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x7a, false, 1200));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x8f, false, 1300));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x16, false, 1400));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x17, false, 1500));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x36, false, 1600));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x22, false, 1700));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x41, true, 1800));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CControlShadow(1, 0, 0, 1850));

        // A new address record starts the second group of records, which is fed in the same way as
        // the first.
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CAddressShadow(0x21, false, false, 1900));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CControlShadow(0, 0, 0, 1150));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CControlShadow(0, 0, 1, 1150));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x2b, false, 2000));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x42, false, 2100));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x49, false, 2200));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x48, false, 2300));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x2d, false, 2400));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x0d, false, 2500));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x2d, false, 2500));
        m_recordingAdapter.processRecordingEvent(new Shadows.PerCaptureI2CControlShadow(0, 0, 0, 2550));
    }

    /**
     * Called by stopCapture after the network listener is removed and before the executor shuts
     * down.
     */
    private void sendStopRecordingMessage() {
        // TODO implement real sending of the command
    }

    /**
     * Internal class, that encapsulates processing of data from lower layers of communication levels. Usually it is
     * run in recording executor's thread.
     */
    private class ProcessPeripheralMessage implements Runnable {
        /**
         * Stored as Object, but run() casts it to NetMessage; the only caller shown passes the
         * NetMessage the network listener received.
         */
        private final Object m_message;

        private ProcessPeripheralMessage(Object message) {
            m_message = message;
        }

        @Override
        public void run() {
            // Converts the raw message with PerCaptureDataModel.factory and gives the result to
            // the session's adapter; m_recordingAdapter is read when the task runs, not when it
            // was queued.
            PerCaptureDataModel model = PerCaptureDataModel.factory((NetMessage) m_message);
            m_recordingAdapter.processRecordingEvent(model);
        }

    }

    /**
     * A single thread runs tasks one at a time in the order they were submitted, so records reach
     * the adapter in arrival order. Threads are named after the MCD value; for example, 7 gives
     * Peripheral_Recording_7.
     */
    private static ExecutorService createRecordingProcessor(final int deviceMCD) {
        ThreadFactory threadFacrory = new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Peripheral_Recording_" + deviceMCD);
            }
        };
        return Executors.newSingleThreadExecutor(threadFacrory);
    }
}
