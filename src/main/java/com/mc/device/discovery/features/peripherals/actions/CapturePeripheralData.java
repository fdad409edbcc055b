/*
 * Background action that runs one capture of a peripheral's data in a given mode and adds each
 * capture event to the peripheral's capture view. It clears that mode's events, marks the view as
 * capturing or simulating, and then calls the device's PeripheralCaptureManager with a listener.
 * The active operation is reset to NONE afterwards. A PeripheralCaptureException is shown as an
 * error message in the view. The action name comes from the mode, so an unknown mode fails at
 * construction.
 */
package com.mc.device.discovery.features.peripherals.actions;

import com.mc.device.discovery.DiscoveryActionBase;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralCaptureController;
import com.mc.device.discovery.features.peripherals.models.PeripheralErrorMessage;
import com.mc.device.discovery.features.peripherals.models.capture.PeripheralCaptureException;
import com.mc.device.discovery.features.peripherals.models.capture.PeripheralCaptureManager;
import com.mc.device.discovery.features.peripherals.models.capture.PeripheralCaptureManager.PeripheralCaptureListener;
import com.mc.device.discovery.features.peripherals.models.capture.PeripheralCaptureManager.PeripheralCaptureMode;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureEvent;
import com.mc.device.discovery.features.peripherals.views.capture.PeripheralCaptureView;
import com.mc.obmodel.Peripheral;
import com.mc.ui.framework.ui_messages.impl.ErrorMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;

import org.eclipse.osgi.util.NLS;

public class CapturePeripheralData
        extends DiscoveryActionBase {
    private static final long serialVersionUID = 1L;

    private final PeripheralCaptureController m_captureController;
    private final PeripheralCaptureMode m_captureMode;

    /**
     * The name is computed in the super call before the null checks, so a null mode reaches
     * createName first and throws its RuntimeException, not the IllegalArgumentException below.
     */
    public CapturePeripheralData(
            PeripheralCaptureController captureController,
            PeripheralCaptureMode captureMode,
            DiscoveryContext context) {
        super(context, createName(captureMode));

        if (captureController == null) {
            throw new IllegalArgumentException(
                    "No capture controller specified");
        }

        if (captureMode == null) {
            throw new IllegalArgumentException(
                    "No capture mode specified");
        }

        m_captureController = captureController;
        m_captureMode = captureMode;
    }

    @Override
    protected void execute(ActionEvent event)
            throws Exception {
        Peripheral peripheral = m_captureController.getPeripheral().getModel();
        PeripheralCaptureListener captureListener =
                new CaptureEventListener(m_captureController, m_captureMode);
        PeripheralCaptureView view = m_captureController.getView();
        view.clearEvents(m_captureMode);
        // SIMULATION is shown as simulating; RAW and WITH_DA_ATTACHED are both shown as capturing.
        view.setActiveOperation(m_captureMode == PeripheralCaptureMode.SIMULATION
                ? PeripheralCaptureView.CaptureOperationType.SIMULATING
                : PeripheralCaptureView.CaptureOperationType.CAPTURING);

        // The finally block sets NONE whether captureData returns, throws a capture exception or
        // throws anything else; exceptions other than PeripheralCaptureException pass on to the
        // caller after that reset.
        try {
            PeripheralCaptureManager captureManager =
                    PeripheralCaptureManager.getInstance(
                            m_captureController.getDevice());
            captureManager.captureData(
                    peripheral,
                    m_captureMode,
                    captureListener);
        } catch (PeripheralCaptureException e) {
            ErrorMessage errorMessage =
                    new ErrorMessage(resolveMesage(e.getErrorMessage()), m_context);
            view.addMessage(errorMessage);
        } finally {
            view.setActiveOperation(PeripheralCaptureView.CaptureOperationType.NONE);
        }
    }

    /**
     * Returns false, so the base class's busy display is not used; the view's active operation
     * shows progress.
     */
    @Override
    protected boolean isShowBusy() {
        return false;
    }

    /**
     * A capture that is already running gets its own sentence; any other error puts the status
     * code into the {0} placeholder, giving for example: Unable to capture data. Error code
     * reported: "5".
     */
    private String resolveMesage(PeripheralErrorMessage errorMessage) {
        if (errorMessage == PeripheralErrorMessage.CAPTURE_ALREADY_RUNNING) {
            return "Unable to start capturing data. There is a capture running already.";
        }

        return NLS.bind("Unable to capture data. Error code reported: \"{0}\"",
                errorMessage.getStatusCode());
    }

    /**
     * Maps each of the three handled modes to its label; any other value, null included, throws.
     */
    private static String createName(PeripheralCaptureMode captureMode) {
        if (captureMode == PeripheralCaptureMode.WITH_DA_ATTACHED) {
            return "Start Attached Capture";
        } else if (captureMode == PeripheralCaptureMode.RAW) {
            return "Start Raw Capture";
        } else if (captureMode == PeripheralCaptureMode.SIMULATION) {
            return "Simulate";
        } else {
            throw new RuntimeException(
                    "Programming error: unknown capture mode: " +
                    captureMode);
        }
    }

    /**
     * Keeps the controller rather than the view and looks the view up again for each event, adding
     * the event on the UI thread together with the mode this capture was started in.
     */
    private static class CaptureEventListener
            implements PeripheralCaptureListener {
        private final PeripheralCaptureController m_captureController;
        private final PeripheralCaptureMode m_captureMode;

        CaptureEventListener(
                PeripheralCaptureController captureController,
                PeripheralCaptureMode captureMode) {
            m_captureController = captureController;
            m_captureMode = captureMode;
        }

        @Override
        public void captureEventOccured(final PeripheralCaptureEvent event) {
            addEventToView(event);
        }

        private void addEventToView(final PeripheralCaptureEvent event) {
            UIThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    PeripheralCaptureView view = m_captureController.getView();
                    view.addCaptureEvent(event, m_captureMode);
                }
            });
        }
    }
}
