/*
 * Action that asks for a new peripheral's name and type, adds that peripheral to a device with a
 * default setup, and then opens it. The dialog gets the device's existing peripheral names and
 * types. After OK it stays open and busy while a DataOperation commits the creation, and it is
 * hidden once that finishes or fails. A Runnable update does the model work: it builds the
 * peripheral, its default mode and response, seven handler function maps, and one action map for
 * each action type the chosen peripheral type supports.
 */
package com.mc.device.discovery.features.peripherals.actions;

import com.mc.common.Log;
import com.mc.common.model.percapture.PeripheralActionType;
import com.mc.common.model.percapture.PeripheralType;
import com.mc.device.discovery.DiscoveryActionBase;
import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.models.PeripheralHandlerFunctionTypeUtils;
import com.mc.device.discovery.features.peripherals.models.PeripheralHandlerFunctionTypeUtils.HandlerFunctionSubtype;
import com.mc.device.discovery.features.peripherals.models.PeripheralHandlerFunctionTypeUtils.HandlerFunctionType;
import com.mc.device.discovery.features.peripherals.views.CreatePeripheralDialog;
import com.mc.obmodel.Device;
import com.mc.obmodel.Peripheral;
import com.mc.obmodel.PeripheralActionMap;
import com.mc.obmodel.PeripheralHandlerFunctionMap;
import com.mc.obmodel.PeripheralHandlerFunctionSubtype;
import com.mc.obmodel.PeripheralHandlerFunctionType;
import com.mc.obmodel.PeripheralMode;
import com.mc.obmodel.PeripheralResponse;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;

public class CreatePeripheral
        extends DiscoveryActionBase {
    private static final long serialVersionUID = 1L;

    private final Device m_device;

    /**
     * The device is kept as given; the existing names and types are read from it each time the
     * action runs.
     */
    public CreatePeripheral(Device device, DiscoveryContext context) {
        super(context, "New Peripheral...");
        m_device = device;
    }

    /**
     * Returns false so the base busy display is not used; the dialog's own busy state covers the
     * commit.
     */
    @Override
    protected boolean isShowBusy() {
        return false;
    }

    @Override
    protected void execute(ActionEvent e)
            throws Exception {
        CreatePeripheralDialog newPeripheralDialog =
                new CreatePeripheralDialog(m_context);
        newPeripheralDialog.setKnownNames(retrieveImplementedPeripheralNames());
        newPeripheralDialog.setKnownTypes(retrieveImplementedPeripheralTypes());
        // With dispose-on-OK turned off, the dialog stays visible after OK so it can show busy
        // during the commit; the finally block hides it.
        newPeripheralDialog.setDisposeOnOK(false);
        newPeripheralDialog.showDialog();
        boolean okClicked = newPeripheralDialog.waitUntilDisposeRequested();

        // When the returned flag is false, nothing is created and this method does not hide the
        // dialog.
        if (okClicked) {
            newPeripheralDialog.setBusy(true);

            try {
                String peripheralName = newPeripheralDialog.getSelectedName();
                PeripheralType peripheralType =
                        newPeripheralDialog.getSelectedPeripheralType();
                CreatePeripheralUpdate createPeripheralUpdate =
                        new CreatePeripheralUpdate(peripheralName, peripheralType, m_device);

                // The wait matters: getNewPeripheral stays null until the update's run has
                // executed as part of the commit.
                DataOperation dataOperation = createDataOperation("create peripheral");
                dataOperation.addDataUpdate(createPeripheralUpdate);
                dataOperation.commit();
                dataOperation.waitUntilCommitted();

                Peripheral peripheral = createPeripheralUpdate.getNewPeripheral();
                // Opening runs as a separate background action started here, after the dialog's
                // creation work is done.
                OpenPeripheral openPeripheral = new OpenPeripheral(peripheral, m_context);
                openPeripheral.runInBackground();
            } finally {
                newPeripheralDialog.hideDialog();
            }
        }
    }

    /**
     * Names are collected into a HashSet, so repeated names appear once.
     */
    private Collection<String> retrieveImplementedPeripheralNames() {
        Collection<String> result = new HashSet<String>();

        for (Peripheral peripheral: m_device.getPeripherals()) {
            result.add(peripheral.getName());
        }

        return result;
    }

    /**
     * Each stored type string is turned back into a PeripheralType with valueOf, matching the
     * toString form that run stores.
     */
    private Collection<PeripheralType> retrieveImplementedPeripheralTypes() {
        Collection<PeripheralType> result = new HashSet<PeripheralType>();

        for (Peripheral peripheral: m_device.getPeripherals()) {
            result.add(PeripheralType.valueOf(peripheral.getType()));
        }

        return result;
    }

    /**
     * Model update run by the DataOperation; it keeps the created peripheral in m_newPeripheral so
     * the action can read it after the commit.
     */
    private static class CreatePeripheralUpdate
            implements Runnable {
        private static final String TAG = "CreatePeripheral";

        private final Device m_device;
        private final String m_peripheralName;
        private final PeripheralType m_peripheralType;
        /**
         * Null until run executes; read by the action only after the commit has been awaited.
         */
        private Peripheral m_newPeripheral = null;

        private CreatePeripheralUpdate(
                String peripheralName,
                PeripheralType peripheralType,
                Device device) {
            m_peripheralName = peripheralName;
            m_peripheralType = peripheralType;
            m_device = device;
        }

        public Peripheral getNewPeripheral() {
            return m_newPeripheral;
        }

        @Override
        public void run() {
            Log.debug3(TAG, "Creating peripheral \"" +
                       m_peripheralName + "\" of type " +
                       m_peripheralType + "...");
            m_newPeripheral = m_device.newPeripheral();
            m_newPeripheral.setName(m_peripheralName);
            m_newPeripheral.setType(m_peripheralType.toString());
            Log.debug3(TAG, "Setting defaults for peripheral \"" +
                       m_peripheralName + "\"...");
            // Order matters: the default mode is built and set before the action maps are created,
            // because every action map is bound to that same mode object.
            PeripheralMode defaultMode = createDefaultMode();
            m_newPeripheral.setDefaultPeripheralMode(defaultMode);
            createFunctionHandlers();
            createPeripheralActionMaps(m_peripheralType, defaultMode);
            Log.debug3(TAG, "Peripheral \"" +
                       m_peripheralName + "\" created");
        }

        /**
         * Builds the mode with the response-handler function type and a default response with an
         * empty format and zero repeats. The two are linked both ways: the response points to the
         * mode and the mode to the response.
         */
        private PeripheralMode createDefaultMode() {
            PeripheralMode defaultMode = m_newPeripheral.newPeripheralMode();
            defaultMode.setName("Default Mode");
            defaultMode.setPeripheralHandlerFunctionType(
                    PeripheralHandlerFunctionTypeUtils.findFunctionType(
                            HandlerFunctionType.RESPONSE_HANDLER));
            PeripheralResponse defaultResponse = m_newPeripheral.newPeripheralResponse();
            defaultResponse.setPeripheralMode(defaultMode);
            defaultResponse.setFormat("");
            defaultResponse.setRepeatTimes(0);
            defaultMode.setDefaultPeripheralResponse(defaultResponse);
            return defaultMode;
        }

        /**
         * Adds seven maps: interrupt init and interrupt handler with no subtype, then the response
         * handler paired with each of dynamic handlers 1 to 4 and with the recorded handler.
         */
        private void createFunctionHandlers() {
            Log.debug3(TAG, "Creating function handlers for peripheral \"" +
                       m_peripheralName + "\"...");
            PeripheralHandlerFunctionType type;
            PeripheralHandlerFunctionSubtype subtype;

            type = PeripheralHandlerFunctionTypeUtils.findFunctionType(
                    HandlerFunctionType.INTERRUPT_INIT);
            subtype = null;
            createHandlerFunctionMap(type, subtype);

            type = PeripheralHandlerFunctionTypeUtils.findFunctionType(
                    HandlerFunctionType.INTERRUPT_HANDLER);
            subtype = null;
            createHandlerFunctionMap(type, subtype);

            type = PeripheralHandlerFunctionTypeUtils.findFunctionType(
                    HandlerFunctionType.RESPONSE_HANDLER);
            subtype = PeripheralHandlerFunctionTypeUtils.findFunctionSubtype(
                    HandlerFunctionSubtype.DYNAMIC_HANDLER_1);
            createHandlerFunctionMap(type, subtype);

            type = PeripheralHandlerFunctionTypeUtils.findFunctionType(
                    HandlerFunctionType.RESPONSE_HANDLER);
            subtype = PeripheralHandlerFunctionTypeUtils.findFunctionSubtype(
                    HandlerFunctionSubtype.DYNAMIC_HANDLER_2);
            createHandlerFunctionMap(type, subtype);

            type = PeripheralHandlerFunctionTypeUtils.findFunctionType(
                    HandlerFunctionType.RESPONSE_HANDLER);
            subtype = PeripheralHandlerFunctionTypeUtils.findFunctionSubtype(
                    HandlerFunctionSubtype.DYNAMIC_HANDLER_3);
            createHandlerFunctionMap(type, subtype);

            type = PeripheralHandlerFunctionTypeUtils.findFunctionType(
                    HandlerFunctionType.RESPONSE_HANDLER);
            subtype = PeripheralHandlerFunctionTypeUtils.findFunctionSubtype(
                    HandlerFunctionSubtype.DYNAMIC_HANDLER_4);
            createHandlerFunctionMap(type, subtype);

            type = PeripheralHandlerFunctionTypeUtils.findFunctionType(
                    HandlerFunctionType.RESPONSE_HANDLER);
            subtype = PeripheralHandlerFunctionTypeUtils.findFunctionSubtype(
                    HandlerFunctionSubtype.RECORDED_HANDLER);
            createHandlerFunctionMap(type, subtype);
        }

        /**
         * The map comes from the peripheral's factory method, and only its type and subtype are
         * set; a null subtype is stored as given.
         */
        private void createHandlerFunctionMap(
                PeripheralHandlerFunctionType type,
                PeripheralHandlerFunctionSubtype subtype) {
            PeripheralHandlerFunctionMap handlerFunctionMap =
                    m_newPeripheral.newPeripheralHandlerFunctionMap();
            handlerFunctionMap.setPeripheralHandlerFunctionType(type);
            handlerFunctionMap.setPeripheralHandlerFunctionSubtype(subtype);
        }

        private void createPeripheralActionMaps(
                PeripheralType peripheralType,
                PeripheralMode defaultMode) {
            Log.debug3(TAG, "Creating action maps for peripheral \"" +
                       m_peripheralName + "\"...");

            // One map is created for each supported action type, stored by its toString name; a
            // type that supports no actions gets no action maps.
            for (PeripheralActionType actionType:
                    PeripheralType.getSupportedActionTypes(peripheralType)) {
                createActionMap(actionType, defaultMode);
            }
        }

        private void createActionMap(
                PeripheralActionType peripheralActionType,
                PeripheralMode defaultMode) {
            PeripheralActionMap actionMap = m_newPeripheral.newPeripheralActionMap();
            actionMap.setActionType(peripheralActionType.toString());
            actionMap.setPeripheralMode(defaultMode);
        }
    }
}
