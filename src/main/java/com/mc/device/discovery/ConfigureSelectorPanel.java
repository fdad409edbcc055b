/*
 * Shows a title, a combo box of configuration panels and three action buttons, sitting above the
 * card panel in ConfigurePanel. The combo holds the same panel objects that ConfigureSubPanel
 * registered as cards under their toString keys, so a selection passed back through selectPanel
 * shows the matching card. The Send Data, Revert DB and Save DB buttons hand their actions to the
 * parent DeviceDisplayPanel. The constructor must create the combo before jbInit, because jbInit
 * attaches the combo's listener.
 */
package com.mc.device.discovery;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.common.Log;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Implements the selector for the various device interface panels.
 */
public class ConfigureSelectorPanel extends JPanel {

    XYLayout xYLayout1 = new XYLayout();

    JLabel jLabel1 = new JLabel();

    /**
     * Holds the ConfigureSubPanelWrapper objects themselves rather than names, so the selected
     * item can be handed straight back to the sub panel.
     */
    JComboBox m_comboConfigSelect;

    JButton m_buttonSendData = new JButton();

    JButton m_buttonSaveDB = new JButton();

    JButton m_buttonRevertDB = new JButton();

    JLabel jLabel2 = new JLabel();

    private DeviceDisplayPanel m_deviceDisplayPanel;

    /**
     * Supplies the combo's items and receives each selection change.
     */
    private ConfigureSubPanel m_configSubPanel;

    /**
     * Construct the combo box to hold the names of the various configuration panels.
     *
     * @param parentPanel   Reference to the DeviceDisplayPanel that controls this panel.
     * @param configSubPanel Reference to the subpanel to be made visible in the sub panel.
     */
    public ConfigureSelectorPanel(DeviceDisplayPanel parentPanel, ConfigureSubPanel configSubPanel) {
        m_deviceDisplayPanel = parentPanel;
        m_configSubPanel = configSubPanel;

        try {
            JPanel[] allPanels = m_configSubPanel.getAllPanels();
            // Items keep the getAllPanels order, so the configuration panel is listed first and is
            // the initially selected entry.
            m_comboConfigSelect = new JComboBox(allPanels);
            // Runs after the combo exists, since jbInit dereferences m_comboConfigSelect to add
            // its listener and place it.
            jbInit();
        } catch (Exception ex) {
            // A failure is only logged and printed, and the steps after the failing call are
            // skipped, so the panel can be left without its layout.
            Log.error("ConfigSelectorPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Use standard panel initialization for window.
     *
     * @exception Exception
     */
    void jbInit() throws Exception {
        jLabel1.setText("Device Configuration");
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setBorder(BorderFactory.createEtchedBorder());
        jLabel1.setForeground(Color.blue);
        jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        this.setBorder(BorderFactory.createLoweredBevelBorder());
        // The 100 pixel height matches the y offset of 100 at which ConfigurePanel places the sub
        // panel below this selector.
        xYLayout1.setWidth(220);
        xYLayout1.setHeight(100);
        this.setLayout(xYLayout1);
        m_comboConfigSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_comboConfigSelect_actionPerformed(e);
            }
        });
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Panel:");
        this.add(jLabel1, new XYConstraints(2, 5, 216, -1));
        this.add(m_comboConfigSelect, new XYConstraints(60, 38, 150, -1));
        this.add(jLabel2, new XYConstraints(3, 40, 50, -1));
        m_buttonSendData.setText("Send Data");
        m_buttonSendData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_buttonSendData_actionPerformed(e);
            }
        });
        m_buttonSendData.setMargin(new Insets(1, 5, 1, 5));
        m_buttonSaveDB.setText("Save DB");
        m_buttonSaveDB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_buttonSaveDB_actionPerformed(e);
            }
        });
        m_buttonSaveDB.setMargin(new Insets(1, 5, 1, 5));
        m_buttonRevertDB.setText("Revert DB");
        m_buttonRevertDB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_buttonRevertDB_actionPerformed(e);
            }
        });
        m_buttonRevertDB.setMargin(new Insets(1, 5, 1, 5));
        // The three buttons are 72 wide at x 2, 74 and 147, so the last ends at 219, inside the
        // 220 pixel layout width.
        this.add(m_buttonSendData, new XYConstraints(2, 65, 72, -1));
        this.add(m_buttonRevertDB, new XYConstraints(74, 65, 72, -1));
        this.add(m_buttonSaveDB, new XYConstraints(147, 65, 72, -1));
    }

    /***************************************************************************************
     *                  Event Handlers
     **************************************************************************************/
    /**
     * On change of the configuration panel selection, manage the panel change.
     *
     * @param e Triggering event.
     */
    void m_comboConfigSelect_actionPerformed(ActionEvent e) {
        // The cast holds because every combo item came from getAllPanels, whose elements are
        // JPanel subclasses.
        JPanel selPanel = (JPanel) m_comboConfigSelect.getSelectedItem();

        // After change show the panel on the device
        m_configSubPanel.selectPanel(selPanel);
    }

    void m_buttonSendData_actionPerformed(ActionEvent e) {
        // Delegates to the parent display panel instead of calling m_configSubPanel directly; the
        // revert and save handlers below follow the same route.
        m_deviceDisplayPanel.sendData();
    }

    void m_buttonRevertDB_actionPerformed(ActionEvent e) {
        m_deviceDisplayPanel.revertDB();
    }

    void m_buttonSaveDB_actionPerformed(ActionEvent e) {
        m_deviceDisplayPanel.saveDB();
    }
}
