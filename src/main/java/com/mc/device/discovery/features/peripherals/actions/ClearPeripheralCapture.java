/*
 * Action labelled Clear that empties a peripheral capture's view by calling its clearEvents with
 * no mode argument, unlike the mode-specific clear used when a capture starts. Debug-level log
 * lines give the capture's name before and after the clear.
 */
package com.mc.device.discovery.features.peripherals.actions;

import com.mc.common.Log;
import com.mc.device.discovery.DiscoveryActionBase;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralCaptureController;
import com.mc.device.discovery.features.peripherals.views.capture.PeripheralCaptureView;

import java.awt.event.ActionEvent;

public class ClearPeripheralCapture
        extends DiscoveryActionBase {
    private static final long serialVersionUID = 1L;

    private static final String TAG = "ClearPeripheralCapture";

    private final PeripheralCaptureController m_captureController;

    public ClearPeripheralCapture(
            PeripheralCaptureController peripheralCapture,
            DiscoveryContext context) {
        super(context, "Clear");
        // The controller is stored as given; it is first used when the action runs.
        m_captureController = peripheralCapture;
    }

    @Override
    protected void execute(ActionEvent e)
            throws Exception {
        Log.debug3(TAG, "Clearing peripheral capture \"" +
                   m_captureController.getName() + "\"...");
        PeripheralCaptureView view = m_captureController.getView();
        view.clearEvents();
        Log.debug3(TAG, "Peripheral capture events \"" +
                   m_captureController.getName() + "\" cleared");
    }
}
