/*
 * Lets a user edit a device's hardware settings and fire test commands at it. The constructor
 * fills the test list and the voltage combo lists. jbInit then seeds every control from the device
 * record, attaches listeners and places the controls at fixed coordinates. sendData pushes the
 * edited values to the device as a SetDeviceConfiguration message, saveDB writes them into the
 * device record inside one transaction, and revertDB reloads the controls from that record.
 * Voltage choices at or above 4.1 need confirmation and fall back to their list's first entry when
 * refused, and the Run Test button dispatches on the test name last chosen in the combo.
 */
package com.mc.device.discovery;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.common.Log;
import com.mc.common.Stringvector;
import com.mc.common.ensemble.CaptureIF;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.netobjects.GenTestImage;
import com.mc.netobjects.SendCommand;
import com.mc.netobjects.SetDeviceConfiguration;
import com.mc.netobjects.TestLED;
import com.mc.netobjects.VMonitorStoreVideo;
import com.mc.netobjects.VMonitorVideoBlock;
import com.mc.netobjects.VMonitorVideoBlockDownload;
import com.mc.obmodel.DataNetwork;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
* This object contains a set functions that a human user can do.
*/
public class DiscoverButtonPanel extends ConfigureSubPanelWrapper {

    /**
     * Bounds of the two battery voltage lists; with the 0.1 step they give 3.0 through 4.1 after a
     * leading 0.0.
     */
    private static final double MIN_BATTERY_VOLTAGE = 3.0D;
    private static final double MAX_BATTERY_VOLTAGE = 4.1D;
    private static final double BATTERY_VOLTAGE_INCREMENT = 0.1D;
    /**
     * Equal to MAX_BATTERY_VOLTAGE, so the warning catches only the top battery entry but every
     * detect entry from 4.1 up to 10.0.
     */
    private static final double HIGH_BATTERY_VOLTAGE_THRESHOLD = 4.1D;

    /**
     * Bounds of the power and backlight detect lists, 1.0 through 10.0 in 0.1 steps, with no 0.0
     * entry.
     */
    private static final double MIN_HARDWARE_DETECT_VOLTAGE = 1.0D;
    private static final double MAX_HARDWARE_DETECT_VOLTAGE = 10.0D;
    private static final double HARDWARE_DETECT_VOLTAGE_INCREMENT = 0.1D;
    XYLayout xYLayout1 = new XYLayout();
    JCheckBox m_checkLockDevice = new JCheckBox();
    JCheckBox m_checkVideoEnable = new JCheckBox();
    JCheckBox m_checkAudioEnable = new JCheckBox();
    JLabel jLabel1 = new JLabel();
    JButton m_buttonExecuteTest = new JButton();
    JComboBox m_comboTestFunction;
    JLabel jLabel2 = new JLabel();
    JLabel m_hardwareConfigLbl = new JLabel();
    JTextArea m_hardwareConfigTA = new JTextArea();
    JLabel m_lowBatteryLbl = new JLabel();
    JLabel m_batteryVoltageLbl = new JLabel();
    JComboBox m_comboLowBatteryVoltage;
    JComboBox m_comboBatteryVoltage;
    JCheckBox m_checkPower = new JCheckBox();
    JCheckBox m_invertPower = new JCheckBox();
    JLabel m_powerVoltageLbl = new JLabel();
    JComboBox m_comboPowerVoltage;
    JCheckBox m_checkBacklight = new JCheckBox();
    JCheckBox m_invertBacklight = new JCheckBox();
    JLabel m_backlightVoltageLbl = new JLabel();
    JComboBox m_comboBacklightVoltage;
    /**
     * Owner of the warning dialog, and the route to the main frame's data access used by the video
     * download test.
     */
    private DeviceDisplayPanel m_parentPanel;

    /** Set while revertDB restores the stored voltages, which need no new consent. */
    private boolean m_reverting = false;
    private CaptureIF m_captureIF;            // interface to ensemble
    /**
     * Source of the device record that jbInit and revertDB read and saveDB writes, and the target
     * of sendData's message.
     */
    private DeviceIF m_deviceIF;
    private static final String TEST_LED_ON = "LED ON";
    private static final String TEST_LED_OFF = "LED OFF";
    private static final String ENS_SHUTDOWN = "Ensemble Stop";
    private static final String AUDIO_START = "Audio Start";
    private static final String VIDEO_START = "Video Start";
    private static final String VIDEO_STOP = "Video Stop";
    private static final String UPLOAD_VIDEO = "Upload Video";
    private static final String DOWNLOAD_VIDEO = "Download Video";
    private static final String GEN_IMAGE_L1_S1 = "Image L1 S1";
    private static final String GEN_IMAGE_L0_S0 = "Image L0 S0";
    private static final String GPIF_TEST = Messages.MSG_COMPONENT_GPIF_TEST;
    private static final String CLOCK_12 = "CPU 12Mhz";
    private static final String CLOCK_24 = "CPU 24Mhz";
    private static final String CLOCK_48 = "CPU 48Mhz";
    private static final String AUDIO_FSYNC_TEST = "FSync Test";
    private static final String AUDIO_BCLK_TEST = "BClk Test";
    /**
     * Name of the test that Run Test will execute; the combo listener keeps it in step with the
     * selection.
     */
    private String m_currCommand = null; // current command.

    public DiscoverButtonPanel(DeviceDisplayPanel parentPanel, CaptureIF captureIF, DeviceIF deviceIF) {
        m_parentPanel = parentPanel;
        m_captureIF = captureIF;
        m_deviceIF = deviceIF;
        try {

            // TEST FUNCTIONS
            Stringvector testFunctions = new Stringvector();
            testFunctions.addElement(TEST_LED_ON);
            testFunctions.addElement(TEST_LED_OFF);
            testFunctions.addElement(ENS_SHUTDOWN);
            testFunctions.addElement(AUDIO_START);
            testFunctions.addElement(VIDEO_START);
            testFunctions.addElement(VIDEO_STOP);
            testFunctions.addElement(UPLOAD_VIDEO);
            testFunctions.addElement(DOWNLOAD_VIDEO);
            testFunctions.addElement(CLOCK_12);
            testFunctions.addElement(CLOCK_24);
            testFunctions.addElement(CLOCK_48);


            m_comboTestFunction = new JComboBox(testFunctions.values());
            // A fresh combo starts on its first entry, so the command is seeded with the same
            // string; Run Test works before any selection event has fired.
            m_currCommand = testFunctions.values()[0]; // current command.

            // first entry is 0.0, followed by MIN..MAX in increment steps
            int num_battery_voltage_values = (int) (2.0D + Math.ceil((MAX_BATTERY_VOLTAGE - (MIN_BATTERY_VOLTAGE)) / BATTERY_VOLTAGE_INCREMENT));
            ArrayList<Double> battery_voltage_values = new ArrayList<Double>();
            battery_voltage_values.add(0D);


            for (int i = 1; i < num_battery_voltage_values; i++) {
                // Each step is rounded to hundredths so the entries equal the values
                // toTwoDecimalPoints makes from the device record. setSelectedItem matches by
                // equals, so a sum left a hair off its intended value would never match.
                battery_voltage_values.add(toTwoDecimalPoints(MIN_BATTERY_VOLTAGE + ((i - 1) * (BATTERY_VOLTAGE_INCREMENT))));
            }

            // Each combo gets its own array and so its own model, which lets the two keep separate
            // selections from one list of values.
            m_comboLowBatteryVoltage = new JComboBox(battery_voltage_values.toArray());
            m_comboBatteryVoltage = new JComboBox(battery_voltage_values.toArray());

            // 1 + ceil(9.0 / 0.1) gives 91 entries, 1.0 at index 0 up to 10.0. A refused value
            // therefore resets to 1.0, not 0.0.
            int num_hardware_detect_voltage_values = (int) (1.0D + Math.ceil((MAX_HARDWARE_DETECT_VOLTAGE - (MIN_HARDWARE_DETECT_VOLTAGE)) / HARDWARE_DETECT_VOLTAGE_INCREMENT));
            ArrayList<Double> hardware_detect_voltage_values = new ArrayList<Double>();

            for (int i = 0; i < num_hardware_detect_voltage_values; i++) {
                hardware_detect_voltage_values.add(toTwoDecimalPoints(MIN_HARDWARE_DETECT_VOLTAGE + (i * HARDWARE_DETECT_VOLTAGE_INCREMENT)));
            }

            m_comboPowerVoltage = new JComboBox(hardware_detect_voltage_values.toArray());
            m_comboBacklightVoltage = new JComboBox(hardware_detect_voltage_values.toArray());

            // jbInit must follow the combo construction, since it selects items in them and adds
            // listeners. Any exception is logged and the panel is left partly built rather than
            // thrown to the caller.
            jbInit();
        } catch (Exception ex) {
            Log.error("DiscoverButtonPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Each voltage combo has its stored value selected before its listener is attached, so loading
     * a stored high value raises no warning dialog.
     */
    void jbInit() throws Exception {
        jLabel1.setText(toString());
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setBorder(BorderFactory.createEtchedBorder());
        jLabel1.setForeground(Color.blue);
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        xYLayout1.setWidth(220);
        xYLayout1.setHeight(680);
        this.setBorder(BorderFactory.createLoweredBevelBorder());
        this.setLayout(xYLayout1);
        m_checkLockDevice.setText("Acquire device");
        m_checkLockDevice.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Every listener only forwards to a named handler method; the handlers hold the
                // behaviour.
                m_checkLockDevice_actionPerformed(e);
            }
        });
        m_checkVideoEnable.setText("Video enable");
        m_checkVideoEnable.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                m_checkVideoEnable_actionPerformed(e);
            }
        });
        m_checkAudioEnable.setText("Audio enable");
        m_checkAudioEnable.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                m_checkAudioEnable_actionPerformed(e);
            }
        });
        m_buttonExecuteTest.setMargin(new Insets(1, 5, 1, 5));
        m_buttonExecuteTest.setText("Run Test");
        m_buttonExecuteTest.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                m_buttonExecuteTest_actionPerformed(e);
            }
        });
        jLabel2.setText("Test Function:");
        m_comboTestFunction.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                m_comboTestFunction_actionPerformed(e);
            }
        });

        m_hardwareConfigLbl.setText("Hardware XML Configuration:");
        // sendData and saveDB read this text back verbatim, so whatever the user types is what
        // gets sent or stored.
        m_hardwareConfigTA.setText(m_deviceIF.getDevice().getHardwareConfiguration());

        // A stored value not in the list leaves the combo on its first entry, because a
        // non-editable JComboBox ignores items its model does not hold.
        m_comboLowBatteryVoltage.setSelectedItem(toTwoDecimalPoints(m_deviceIF.getDevice().getLowVoltageLevel()));
        m_comboLowBatteryVoltage.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                m_comboLowBatteryVoltage_actionPerformed(e);
            }
        });

        m_comboBatteryVoltage.setSelectedItem(toTwoDecimalPoints(m_deviceIF.getDevice().getVoltageLevel()));
        m_comboBatteryVoltage.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                m_comboBatteryVoltage_actionPerformed(e);
            }
        });

        m_lowBatteryLbl.setText(Messages.MSG_COMPONENT_LOW_BATTERY_VOLTAGE);
        m_batteryVoltageLbl.setText(Messages.MSG_COMPONENT_BATTERY_VOLTAGE);

        m_checkPower.setText(Messages.MSG_COMPONENT_PHONE_ON_DETECT);
        m_checkPower.setSelected(m_deviceIF.getDevice().getIsPhonePowerOn());
        m_checkPower.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                m_checkPower_actionPerformed(e);
            }
        });
        m_powerVoltageLbl.setText(Messages.MSG_COMPONENT_VOLTAGE);
        // Detect voltages go through the same rounding so that a stored 3.3 matches the list's 3.3
        // entry.
        m_comboPowerVoltage.setSelectedItem(toTwoDecimalPoints(m_deviceIF.getDevice().getPowerDetectVoltage()));
        m_comboPowerVoltage.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                m_comboPowerVoltage_actionPerformed(e);
            }
        });

        m_checkBacklight.setText(Messages.MSG_COMPONENT_LCD_ON_DETECT);
        m_checkBacklight.setSelected(m_deviceIF.getDevice().getIsLcdLightOn());
        m_checkBacklight.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                m_checkBacklight_actionPerformed(e);
            }
        });


        m_invertPower.setText(Messages.MSG_COMPONENT_INVERT);
        // Active state 1 shows as a ticked Invert box; saveDB writes the box back as 1 or 0.
        m_invertPower.setSelected(m_deviceIF.getDevice().getPowerDetectActiveState() == 1);
        m_invertPower.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                m_invertPower_actionPerformed(e);
            }
        });

        // The voltage combo and Invert box apply only while detection is on.
        // m_checkPower_actionPerformed applies the same rule after clicks and on revert.
        m_comboPowerVoltage.setEnabled(m_checkPower.isSelected());
        m_invertPower.setEnabled(m_checkPower.isSelected());

        m_invertBacklight.setText(Messages.MSG_COMPONENT_INVERT);
        m_invertBacklight.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                m_invertBacklight_actionPerformed(e);
            }
        });




        // Set before the enable rule below, which depends only on the backlight detect box, not on
        // this value.
        m_invertBacklight.setSelected(m_deviceIF.getDevice().getBacklightActiveState() == 1);

        m_backlightVoltageLbl.setText(Messages.MSG_COMPONENT_VOLTAGE_3);
        m_comboBacklightVoltage.setSelectedItem(toTwoDecimalPoints(m_deviceIF.getDevice().getBacklightDetectVoltage()));
        m_comboBacklightVoltage.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                m_comboBacklightVoltage_actionPerformed(e);
            }
        });

        m_invertBacklight.setEnabled(m_checkBacklight.isSelected());
        m_comboBacklightVoltage.setEnabled(m_checkBacklight.isSelected());


        // Fixed positions within the 220 by 680 layout; moving a control means editing its
        // XYConstraints coordinates.
        this.add(jLabel1, new XYConstraints(2, 5, 216, -1));
        this.add(jLabel2, new XYConstraints(10, 30, -1, -1));
        this.add(m_comboTestFunction, new XYConstraints(4, 47, 120, -1));
        this.add(m_buttonExecuteTest, new XYConstraints(128, 46, 75, -1));
        this.add(m_checkLockDevice, new XYConstraints(3, 75, -1, -1));

        this.add(m_checkVideoEnable, new XYConstraints(3, 97, -1, -1));
        this.add(m_checkAudioEnable, new XYConstraints(3, 119, -1, -1));
        
        JScrollPane scrollPane = new JScrollPane(m_hardwareConfigTA);
        this.add(m_hardwareConfigLbl, new XYConstraints(10, 144, -1, -1));
        // The XML area scrolls inside a 210 by 200 region.
        this.add(scrollPane, new XYConstraints(5, 161, 210, 200));

        this.add(m_lowBatteryLbl, new XYConstraints(3, 371, -1, -1));
        this.add(m_batteryVoltageLbl, new XYConstraints(3, 398, -1, -1));

        this.add(m_comboLowBatteryVoltage, new XYConstraints(118, 368, -1, -1));
        this.add(m_comboBatteryVoltage, new XYConstraints(118, 395, -1, -1));

        this.add(m_checkPower, new XYConstraints(3, 423, -1, -1));
        this.add(m_invertPower, new XYConstraints(120, 423, -1, -1));
        this.add(m_powerVoltageLbl, new XYConstraints(3, 449, -1, -1));
        this.add(m_comboPowerVoltage, new XYConstraints(55, 446, -1, -1));

        this.add(m_checkBacklight, new XYConstraints(3, 484, -1, -1));
        this.add(m_invertBacklight, new XYConstraints(120, 484, -1, -1));
        this.add(m_backlightVoltageLbl, new XYConstraints(3, 510, -1, -1));
        this.add(m_comboBacklightVoltage, new XYConstraints(55, 507, -1, -1));
    }

    void m_checkLockDevice_actionPerformed(ActionEvent e) {
        // getSelectedObjects is non-null only while the box is ticked. Ticking locks the device
        // for capture and then through the device interface; unticking releases both in the same
        // order.
        boolean lockDevice = (m_checkLockDevice.getSelectedObjects() != null);
        if (lockDevice) {
            m_captureIF.lockDeviceForCapture();
            m_deviceIF.lockDevice(true, false, false);
        } else {
            m_captureIF.unlockDeviceForCapture();
            m_deviceIF.unlockDevice(true, false, false, false, true);
        }
    }

    void m_checkVideoEnable_actionPerformed(ActionEvent e) {
    }

    void m_checkAudioEnable_actionPerformed(ActionEvent e) {
    }

    void m_comboTestFunction_actionPerformed(ActionEvent e) {
        // Only records the choice; nothing is sent until Run Test is pressed.
        m_currCommand = (String) m_comboTestFunction.getSelectedItem();
    }
    
    @Override
    public void sendData() {
        // The edited XML goes to the capture interface and also inside the configuration message.
        m_captureIF.setHardwareConfigTA(m_hardwareConfigTA.getText());
        SetDeviceConfiguration setDeviceConfiguration = new SetDeviceConfiguration();
        // The combo items are all Doubles from the constructor's lists, so these casts hold
        // whatever is selected.
        setDeviceConfiguration.setBatteryVoltage((Double) m_comboBatteryVoltage.getSelectedItem());
        setDeviceConfiguration.setLowBatteryVoltage((Double) m_comboLowBatteryVoltage.getSelectedItem());
        setDeviceConfiguration.setPowerDetectVoltage((Double) m_comboPowerVoltage.getSelectedItem());
        setDeviceConfiguration.setBacklightDetectVoltage((Double) m_comboBacklightVoltage.getSelectedItem());
        setDeviceConfiguration.setHardwareConfiguration(m_hardwareConfigTA.getText());
        setDeviceConfiguration.send(m_deviceIF);
    }

    @Override
    public void saveDB() {
        // All nine fields are written between beginTransaction and commit, so the record changes
        // as one unit.
        m_deviceIF.getDevice().getDataAccess().beginTransaction("Set Device Configuration");

        m_deviceIF.getDevice().setVoltageLevel((Double) m_comboBatteryVoltage.getSelectedItem());
        m_deviceIF.getDevice().setLowVoltageLevel((Double) m_comboLowBatteryVoltage.getSelectedItem());
        // Detect flags come from getSelectedObjects, which is non-null when ticked; the Invert
        // boxes map to active state 1 or 0.
        m_deviceIF.getDevice().setIsPhonePowerOn(m_checkPower.getSelectedObjects() != null);
        m_deviceIF.getDevice().setPowerDetectActiveState(m_invertPower.isSelected()?1:0);
        m_deviceIF.getDevice().setPowerDetectVoltage((Double) m_comboPowerVoltage.getSelectedItem());
        m_deviceIF.getDevice().setIsLcdLightOn(m_checkBacklight.getSelectedObjects() != null);
        m_deviceIF.getDevice().setBacklightDetectVoltage((Double) m_comboBacklightVoltage.getSelectedItem());
        m_deviceIF.getDevice().setBacklightActiveState(m_invertBacklight.isSelected()?1:0);
        m_deviceIF.getDevice().setHardwareConfiguration(m_hardwareConfigTA.getText());

        m_deviceIF.getDevice().getDataAccess().commit();
    }

    @Override
    public void revertDB() {
            // The combos already have listeners here, so a setSelectedItem that changes the
            // selection fires an action event. The flag lets checkBatteryVoltageHigh pass those
            // events without a prompt. It is cleared before the remaining steps, which touch no
            // combo.
            m_reverting = true;
            m_comboBatteryVoltage.setSelectedItem(toTwoDecimalPoints(m_deviceIF.getDevice().getVoltageLevel()));
            m_comboLowBatteryVoltage.setSelectedItem(toTwoDecimalPoints(m_deviceIF.getDevice().getLowVoltageLevel()));
            m_comboPowerVoltage.setSelectedItem(toTwoDecimalPoints(m_deviceIF.getDevice().getPowerDetectVoltage()));
            m_comboBacklightVoltage.setSelectedItem(toTwoDecimalPoints(m_deviceIF.getDevice().getBacklightDetectVoltage()));
            m_reverting = false;
            m_hardwareConfigTA.setText(m_deviceIF.getDevice().getHardwareConfiguration());
            m_checkPower.setSelected(m_deviceIF.getDevice().getIsPhonePowerOn());
            m_checkBacklight.setSelected(m_deviceIF.getDevice().getIsLcdLightOn());
            m_invertPower.setSelected(m_deviceIF.getDevice().getPowerDetectActiveState()==1);
            m_invertBacklight.setSelected(m_deviceIF.getDevice().getBacklightActiveState()==1);
            // setSelected fires no action event, so the detect rule is applied here as in jbInit.
            m_checkPower_actionPerformed(null);
            m_checkBacklight_actionPerformed(null);
    }

    void m_comboLowBatteryVoltage_actionPerformed(ActionEvent e) {
        // A refusal resets to index 0 (0.0). That reset fires another event, but 0.0 is below the
        // threshold, so it passes without a second prompt.
        if (!checkBatteryVoltageHigh((Double) m_comboLowBatteryVoltage.getSelectedItem())) {
            m_comboLowBatteryVoltage.setSelectedIndex(0);
        }
    }

    void m_comboBatteryVoltage_actionPerformed(ActionEvent e) {
        if (!checkBatteryVoltageHigh((Double) m_comboBatteryVoltage.getSelectedItem())) {
            m_comboBatteryVoltage.setSelectedIndex(0);
        }
    }

    void m_invertBacklight_actionPerformed(ActionEvent e) {
    }

    void m_invertPower_actionPerformed(ActionEvent e) {
    }

    /**
     * revertDB also calls this with a null event, so it must not read the event.
     */
    void m_checkPower_actionPerformed(ActionEvent e) {
        m_comboPowerVoltage.setEnabled(m_checkPower.isSelected());
        m_invertPower.setEnabled(m_checkPower.isSelected());
    }

    /**
     * Same enable rule as the power detect, applied to the backlight Invert box and voltage combo.
     */
    void m_checkBacklight_actionPerformed(ActionEvent e) {
        m_invertBacklight.setEnabled(m_checkBacklight.isSelected());
        m_comboBacklightVoltage.setEnabled(m_checkBacklight.isSelected());

    }

    void m_comboPowerVoltage_actionPerformed(ActionEvent e) {
        // Reuses the battery check for a detect voltage; a refusal resets to 1.0, which passes
        // silently on the follow-up event.
        if (!checkBatteryVoltageHigh((Double) m_comboPowerVoltage.getSelectedItem())) {
            m_comboPowerVoltage.setSelectedIndex(0);
        }
    }

    void m_comboBacklightVoltage_actionPerformed(ActionEvent e) {
        if (!checkBatteryVoltageHigh((Double) m_comboBacklightVoltage.getSelectedItem())) {
            m_comboBacklightVoltage.setSelectedIndex(0);
        }
    }

    /**
     * Returns true when the voltage may be kept and false when the caller should reset its combo.
     */
    boolean checkBatteryVoltageHigh(double voltage) {

        // 4.1 is also the top battery entry, so in the battery combos only that entry prompts. In
        // the power and backlight combos every entry from 4.1 to 10.0 prompts. Only YES counts as
        // consent; NO, Cancel or closing the dialog returns false. The stored values that
        // revertDB restores pass without a prompt.
        if (voltage >= HIGH_BATTERY_VOLTAGE_THRESHOLD && !m_reverting) {
            // The dialog is owned by the window that holds the parent panel and blocks until it is
            // answered.
            int resp = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(m_parentPanel), Messages.MSG_COMPONENT_THE_VOLTAGE_SPECIFIED_MAY_DAMAGE_THE_DEVICE_DO_YOU_STILL_WANT_TO_PROCEED, "High Voltage Warning", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            return (resp == JOptionPane.YES_OPTION);
        }
        return true;
    }

    /**
     * Math.rint rounds ties to even. For example 3.14159 gives 314.159, rint 314, result 3.14;
     * 4.125 gives exactly 412.5, rint 412, result 4.12.
     */
    double toTwoDecimalPoints(double val) {
        return Math.rint(100.0 * val) / 100;
    }

    void m_buttonExecuteTest_actionPerformed(ActionEvent e) {
        // Each branch compares the chosen name with one test label. The labels are distinct, so at
        // most one branch runs per click. All sends go to the capture interface except the
        // download, which uses the data network.
        if (m_currCommand != null) {
            if (m_currCommand.equals(TEST_LED_ON)) {
                TestLED testLED = new TestLED();
                testLED.setLEDOn(true);
                testLED.send(m_captureIF);
            }
            if (m_currCommand.equals(TEST_LED_OFF)) {
                TestLED testLED = new TestLED();
                testLED.setLEDOn(false);
                testLED.send(m_captureIF);
            }
            if (m_currCommand.equals(UPLOAD_VIDEO)) {
                VMonitorStoreVideo storeVideo = new VMonitorStoreVideo();
                // Fixed test parameters: 5 frames per second for 30 seconds, with audio, into
                // blocks 500 to 505.
                storeVideo.setVideoResultID(100);
                storeVideo.setFramesPerSecond(5);
                storeVideo.setSecondsToStore(30);
                storeVideo.setIncludeAudio(true);
                storeVideo.setBlockFirst(500);
                storeVideo.setBlockLast(505);
                storeVideo.send(m_captureIF);
            }

            if (m_currCommand.equals(DOWNLOAD_VIDEO)) {
                // The request is synchronous, so the reply is awaited on the thread that delivered
                // the click. Block 500 is the first block the upload test writes, and only a
                // non-null result is reported.
                DataNetwork accessConn = m_parentPanel.getMainFrame().getDataAccess().getDataNetwork();
                VMonitorVideoBlockDownload downloadVideo = new VMonitorVideoBlockDownload();
                downloadVideo.setBlockID(500);
                VMonitorVideoBlock videoBlock = VMonitorVideoBlock.factory(downloadVideo.sendSync(accessConn));
                if (videoBlock != null) {
                    System.out.println("Video block received.");
                }
            }
            if (m_currCommand.equals(GEN_IMAGE_L1_S1)) {
                GenTestImage genTestImage = new GenTestImage();
                genTestImage.setLUTTest(true);
                genTestImage.setScrambleData(true);
                genTestImage.send(m_captureIF);
            }

            if (m_currCommand.equals(ENS_SHUTDOWN)) {
                // Stops the ensemble through the capture interface instead of sending a message.
                m_captureIF.shutdownEnsemble();
            }
            if (m_currCommand.equals(AUDIO_START)) {
                SendCommand sendCommand = new SendCommand();
                sendCommand.setCode(184);
                sendCommand.setParam1(1);
                sendCommand.send(m_captureIF);
            }
            if (m_currCommand.equals(VIDEO_START)) {
                SendCommand sendCommand = new SendCommand();
                sendCommand.setCode(185);
                sendCommand.setParam1(1);
                sendCommand.send(m_captureIF);
            }
            // Same code as Video Start; only param1 differs, 0 here against 1 there.
            if (m_currCommand.equals(VIDEO_STOP)) {
                SendCommand sendCommand = new SendCommand();
                sendCommand.setCode(185);
                sendCommand.setParam1(0);
                sendCommand.send(m_captureIF);
            }
            // The three clock tests each use their own code with param1 0.
            if (m_currCommand.equals(CLOCK_12)) {
                SendCommand sendCommand = new SendCommand();
                sendCommand.setCode(186);
                sendCommand.setParam1(0);
                sendCommand.send(m_captureIF);
            }
            if (m_currCommand.equals(CLOCK_24)) {
                SendCommand sendCommand = new SendCommand();
                sendCommand.setCode(187);
                sendCommand.setParam1(0);
                sendCommand.send(m_captureIF);
            }
            if (m_currCommand.equals(CLOCK_48)) {
                SendCommand sendCommand = new SendCommand();
                sendCommand.setCode(188);
                sendCommand.setParam1(0);
                sendCommand.send(m_captureIF);
            }
            if (m_currCommand.equals(AUDIO_FSYNC_TEST)) {
                // These sends set only the code and leave param1 unset.
                SendCommand sendCommand = new SendCommand();
                sendCommand.setCode(189);
                sendCommand.send(m_captureIF);
            }
            if (m_currCommand.equals(AUDIO_BCLK_TEST)) {
                SendCommand sendCommand = new SendCommand();
                sendCommand.setCode(190);
                sendCommand.send(m_captureIF);
            }
            if (m_currCommand.equals(GPIF_TEST)) {
                // Four sends with one-second pauses between them. The sleeps run on the thread
                // that delivered the click, so the handler takes about three seconds to return. An
                // interrupted sleep is swallowed and the sequence carries on.
                SendCommand sendCommand = new SendCommand();
                sendCommand.setCode(183);
                sendCommand.setParam1(1);
                sendCommand.send(m_captureIF);
                try {
                    Thread.sleep(1000L);
                } catch (Exception ex) {
                }
                sendCommand = new SendCommand();
                sendCommand.setCode(182);
                sendCommand.setParam1(1);
                sendCommand.send(m_captureIF);
                try {
                    Thread.sleep(1000L);
                } catch (Exception ex) {
                }
                sendCommand = new SendCommand();
                sendCommand.setCode(182);
                sendCommand.setParam1(0);
                sendCommand.send(m_captureIF);
                try {
                    Thread.sleep(1000L);
                } catch (Exception ex) {
                }
                sendCommand = new SendCommand();
                sendCommand.setCode(181);
                sendCommand.setParam1(1);
                sendCommand.send(m_captureIF);
            }
        }
    }

    @Override
    public String toString() {
        // Also the text of the heading label that jbInit places at the top of the panel.
        return "Hardware Configuration";
    }
}
