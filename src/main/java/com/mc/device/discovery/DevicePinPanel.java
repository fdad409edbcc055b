/*
 * Shows each capture wire of a device as a table row (source pin, mapped wire name, Y/N in use)
 * and lets the user change the selected wire's bus mapping, visibility and display order. The
 * constructor builds the mapping combo from the global virtual wires and creates the table. jbInit
 * then lays out the controls and wires their listeners, and revertDB fills the rows. Row i matches
 * m_captureWires[i], because every rebuild adds rows in array order. Selecting a row runs
 * tableSelected, which stores m_selectedWire for the button, checkbox and combo handlers; each
 * handler changes that wire through m_captureIF and calls delayFireCaptureEvent. Two bulk actions
 * rewrite many wires at once: the pin-order combo maps D0 upward and hides the rest, and the remap
 * checkbox cycles sixteen shown wires through eight bit patterns.
 */
package com.mc.device.discovery;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.common.Log;
import com.mc.common.ensemble.CaptureIF;
import com.mc.common.ensemble.CaptureWire;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.GlobalData;
import com.mc.obmodel.WireVirtual;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

/**
 * Extends ConfigureSubPanelWrapper, which is why sendData, saveDB and revertDB are overridden
 * below; the CaptureIF passed in owns the wires this panel edits.
 */
public class DevicePinPanel extends ConfigureSubPanelWrapper
{
    XYLayout xYLayout1 = new XYLayout();
    JLabel jLabel1 = new JLabel();
    TitledBorder titledBorder1;
    /**
     * Only revertDB, redrawTablePins and m_inOrder_actionPerformed add rows, and each adds one per
     * m_captureWires entry in array order, so a row index is also an array index.
     */
    SubTable m_tablePins;
    JScrollPane m_tableScroll = null;
    JLabel jLabel2 = new JLabel();
    JLabel m_labelPosition = new JLabel();
    JLabel m_labelDisplayOrder = new JLabel();
    JLabel jLabel6 = new JLabel();
    /**
     * Created only when GlobalData exists; its items are "--", then the sorted data wires, then
     * the sorted control wires.
     */
    JComboBox m_comboMapping;
    JCheckBox m_checkInUse = new JCheckBox();
    JButton m_buttonOrderLeft = new JButton();
    JButton m_buttonOrderRight = new JButton();

    JCheckBox m_checkRemapData = new JCheckBox();
    /**
     * Index 0 is a prompt that m_inOrder_actionPerformed ignores; indexes 1 to 3 pick the highest
     * shown index 7, 15 or 31.
     */
    JComboBox m_pinOrders;

    /**
     * Column indexes follow the order in which the header names are added in the constructor.
     */
    private static final int COL_PIN = 0;
    private static final int COL_MAP = 1;
    private static final int COL_USED = 2;

    private static final String TEXT_PIN = Messages.MSG_COMPONENT_PIN;
    private static final String TEXT_MAP = Messages.MSG_COMPONENT_MAP;
    private static final String TEXT_USED = Messages.MSG_COMPONENT_USED;

    private DeviceDisplayPanel m_parentPanel = null;

    private CaptureIF m_captureIF = null;

    /**
     * Set from m_captureIF.getWires() and sorted with CaptureWireComparator before any rows are
     * built from it.
     */
    private CaptureWire m_captureWires[] = null;

    private CaptureWire m_selectedWire = null;
    /**
     * Starts at 0 rather than -1; after the first selection change it holds getSelectedRow(),
     * which is -1 when nothing is selected.
     */
    private int m_selectedTableRow = 0;

    // Current step of the data remap cycle
    private int m_remapState = 0;

    /**
     * Every virtual wire from GlobalData; findWireByName searches it and the combo items are built
     * from it.
     */
    WireVirtual[] m_wireVirtual;

    /**
     * Any exception during setup is logged and printed rather than thrown. Without GlobalData the
     * table and combo stay null, so jbInit stops at its first use of the table and the panel is
     * left partly built.
     */
    public DevicePinPanel(DeviceDisplayPanel parentPanel, CaptureIF captureIF)
    {
        super();
        m_parentPanel = parentPanel;
        m_captureIF = captureIF;

        try
        {
            DataAccess dataAccess = parentPanel.getDataAccess();
            GlobalData globalData = dataAccess.getGlobalData();
            if (globalData != null)
            {
                m_wireVirtual = globalData.allWireVirtual();

                // Split out the data wires from the control wires to make it easier to
                // find bus:data mappings
                Object comboWires[] = new Object[m_wireVirtual.length + 1];
                // comboWires has one extra slot for the "--" entry at index 0. Data wires
                // follow it, then control wires are appended, so all length + 1 slots end up
                // filled.
                Object controlWires[] = new Object[m_wireVirtual.length];
                int numComboWires = 1;
                int numControlWires = 0;
                comboWires[0] = "--";
                for (int iCombo = 0; iCombo < m_wireVirtual.length; iCombo++)
                {

                    // Each wire goes into exactly one group, so (numComboWires - 1) +
                    // numControlWires equals m_wireVirtual.length, which is what lets the copy
                    // below fill comboWires exactly.
                    if (m_wireVirtual[iCombo].getIsDataWire())
                        comboWires[numComboWires++] = m_wireVirtual[iCombo];
                    else
                        controlWires[numControlWires++] = m_wireVirtual[iCombo];
                }

                // Sort each grouping of neatly by name

                // Sort data wires by name
                Comparator dataWireComparator = WireVirtualComparator.idLengthFirstComparator();
                // Sort control wires by name
                Comparator controlWireComparator = WireVirtualComparator.idStringComparator();

                // The range starts at 1 so "--" stays first; data wires D10, D2, D1 come out as
                // D1, D2, D10.
                Arrays.sort(comboWires, 1, numComboWires, dataWireComparator);
                // Control wires use plain string order, in which "A10" sorts before "A9".
                Arrays.sort(controlWires, 0, numControlWires, controlWireComparator);

                // Re-combine the data and control wires
                System.arraycopy(controlWires, 0, comboWires, numComboWires, numControlWires);

                // Finish off the combobox construction
                m_comboMapping = new JComboBox(comboWires);

                // Setup the table and Scrollpane
                Vector tableData = new Vector();
                Vector header = new Vector();
                header.addElement(TEXT_PIN);
                header.addElement(TEXT_MAP);
                header.addElement(TEXT_USED);
                DefaultTableModel tableModel = new DefaultTableModel(tableData, header);
                m_tablePins = new SubTable(this, tableModel);
                // With no horizontal bar, the three columns have to share the 200-pixel width that
                // jbInit gives the scroll pane.
                m_tableScroll = new JScrollPane(m_tablePins, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

                m_tableScroll.setBorder(null);
            }
            // jbInit must run after the combo and table exist, because it sets borders and
            // listeners on them; revertDB then loads the rows.
            jbInit();
            revertDB();
        }
        catch (Exception ex)
        {
            Log.error("DevicePinPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Places every control at fixed XY positions inside a 220 by 350 area and connects each
     * listener to its handler method.
     */
    void jbInit() throws Exception
    {
        titledBorder1 = new TitledBorder("");
        jLabel1.setText("Bus Pin Mapping");
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setBorder(BorderFactory.createEtchedBorder());
        jLabel1.setForeground(Color.blue);
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        xYLayout1.setWidth(220);
        xYLayout1.setHeight(350);

        this.setLayout(xYLayout1);
        this.setBorder(BorderFactory.createLoweredBevelBorder());

        m_tablePins.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());
        m_tablePins.setActionMap(null);
        jLabel2.setText("Position:");
        m_labelPosition.setBorder(BorderFactory.createLoweredBevelBorder());
        m_labelPosition.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder text until tableSelected writes the selected wire's source position and
        // display order.
        m_labelPosition.setText("32");
        m_labelDisplayOrder.setText("32");
        m_labelDisplayOrder.setBorder(BorderFactory.createLoweredBevelBorder());
        m_labelDisplayOrder.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setText("Mapping:");
        m_checkInUse.setHorizontalAlignment(SwingConstants.RIGHT);
        m_checkInUse.setHorizontalTextPosition(SwingConstants.LEADING);
        // Starts checked; tableSelected replaces this with the selected wire's visibility.
        m_checkInUse.setSelected(true);
        m_checkInUse.setText("Pin used:");
        m_checkInUse.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                m_checkInUse_actionPerformed(e);
            }
        });
        m_buttonOrderLeft.setMargin(new Insets(1, 1, 1, 1));
        m_buttonOrderLeft.setText("-");
        m_buttonOrderLeft.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                m_buttonOrderLeft_actionPerformed(e);
            }
        });

        m_buttonOrderRight.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                m_buttonOrderRight_actionPerformed(e);
            }
        });

        m_buttonOrderRight.setMargin(new Insets(1, 1, 1, 1));
        m_buttonOrderRight.setText("+");
        m_comboMapping.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                m_comboMapping_actionPerformed(e);
            }
        });

        m_checkRemapData.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                m_checkRemapData_actionPerformed(e);
            }
        });

        String[] pinOrders = { "Pin Orders", "D8..D0", "D15..D0", "D31..D0" };

        m_pinOrders = new JComboBox(pinOrders);
        // Index 0 is selected before the listener is added, so no pin order runs during setup.
        m_pinOrders.setSelectedIndex(0);
        m_pinOrders.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                m_inOrder_actionPerformed(e);
            }

        });

        m_checkRemapData.setText("Remap data:");
        m_checkRemapData.setSelected(true);
        m_checkRemapData.setHorizontalAlignment(SwingConstants.RIGHT);
        m_checkRemapData.setHorizontalTextPosition(SwingConstants.LEADING);
        this.add(jLabel1, new XYConstraints(2, 4, 216, -1));
        this.add(m_tableScroll, new XYConstraints(10, 33, 200, 200));
        this.add(jLabel2, new XYConstraints(6, 249, -1, -1));
        this.add(m_labelPosition, new XYConstraints(57, 247, 27, -1));
        this.add(m_checkInUse, new XYConstraints(86, 245, 80, -1));
        this.add(m_comboMapping, new XYConstraints(8, 297, 70, -1));
        this.add(m_buttonOrderLeft, new XYConstraints(89, 297, 24, 21));
        this.add(m_buttonOrderRight, new XYConstraints(145, 297, 24, 21));
        this.add(m_labelDisplayOrder, new XYConstraints(117, 297, 24, -1));
        this.add(jLabel6, new XYConstraints(8, 279, 70, -1));
        this.add(m_checkRemapData, new XYConstraints(80, 266, 86, -1));
        this.add(m_pinOrders, new XYConstraints(8, 325, 100, -1));

    }

    /**
     * Moves the selected wire down one position through the capture interface, then shows the
     * display order the wire reports afterwards. delayFireCaptureEvent is called even when no wire
     * is selected.
     */
    void m_buttonOrderLeft_actionPerformed(ActionEvent e)
    {
        if (m_selectedWire != null)
        {
            m_captureIF.decWirePosition(m_selectedWire);
            m_labelDisplayOrder.setText(Integer.toString(m_selectedWire.getDisplayOrder()));
        }
        m_captureIF.delayFireCaptureEvent();
    }

    /**
     * Same as the left button but calls incWirePosition.
     */
    void m_buttonOrderRight_actionPerformed(ActionEvent e)
    {
        if (m_selectedWire != null)
        {
            m_captureIF.incWirePosition(m_selectedWire);
            m_labelDisplayOrder.setText(Integer.toString(m_selectedWire.getDisplayOrder()));
        }
        m_captureIF.delayFireCaptureEvent();
    }

    /**
     * Choosing "--" stores a null mapping and shows "--". Any other item is cast to WireVirtual,
     * and its ID is shown in the map column.
     */
    void m_comboMapping_actionPerformed(ActionEvent e)
    {
        WireVirtual mappedWire;

        // With no row selected (after a pin order or a revert) there is no wire to map.
        if (m_selectedTableRow < 0)
            return;

        // The combo holds only the "--" string and WireVirtual objects, so any item that is not
        // "--" can be cast below.
        if (m_comboMapping.getSelectedItem().equals("--"))
        {
            mappedWire = null;
            m_tablePins.setValueAt("--", m_selectedTableRow, COL_MAP);
        }
        else
        {
            mappedWire = (WireVirtual) m_comboMapping.getSelectedItem();
            m_tablePins.setValueAt(mappedWire.getID(), m_selectedTableRow, COL_MAP);
        }
        // The table cell is written even before a wire was first selected, while the wire itself
        // is only updated when one is selected.
        if (m_selectedWire != null)
            m_selectedWire.setWireVirtual(mappedWire);
        m_captureIF.delayFireCaptureEvent();
    }

    /**
     * getSelectedObjects() is non-null only while the box is checked, so this passes the checkbox
     * state. The Y/N cell is then read back from the wire rather than taken from the box.
     */
    void m_checkInUse_actionPerformed(ActionEvent e)
    {
        if (m_selectedWire != null)
        {
            m_captureIF.setWireVisible(m_selectedWire, m_checkInUse.getSelectedObjects() != null);
            m_tablePins.setValueAt(m_selectedWire.getIsVisible() ? "Y" : "N", m_selectedTableRow, COL_USED);
            m_captureIF.delayFireCaptureEvent();
        }

    }

    /**
     * The checkbox state is never read. Each click applies the pattern for m_remapState and then
     * advances it through 0..7 and back to 0. cp0 is the wire at apparent order 31, cp15 at order
     * 16. A click with fewer than sixteen shown wires neither applies nor advances it.
     */
    void m_checkRemapData_actionPerformed(ActionEvent e)
    {
        // Find the top sixteen displayed wires and the D0 through D15 bus wires
        // so they can be remapped

        CaptureWire cp0 = findWireByOrder(31);
        // cp0 through cp15 hold apparent orders 31 down to 16, the top sixteen positions as
        // counted by findWireByOrder.
        CaptureWire cp1 = findWireByOrder(30);
        CaptureWire cp2 = findWireByOrder(29);
        CaptureWire cp3 = findWireByOrder(28);
        CaptureWire cp4 = findWireByOrder(27);
        CaptureWire cp5 = findWireByOrder(26);
        CaptureWire cp6 = findWireByOrder(25);
        CaptureWire cp7 = findWireByOrder(24);
        CaptureWire cp8 = findWireByOrder(23);
        CaptureWire cp9 = findWireByOrder(22);
        CaptureWire cp10 = findWireByOrder(21);
        CaptureWire cp11 = findWireByOrder(20);
        CaptureWire cp12 = findWireByOrder(19);
        CaptureWire cp13 = findWireByOrder(18);
        CaptureWire cp14 = findWireByOrder(17);
        CaptureWire cp15 = findWireByOrder(16);
        // The remap moves sixteen data bits, so with fewer than sixteen shown wires (e.g. after
        // the eight-pin order) it changes nothing.
        for (CaptureWire cp : new CaptureWire[] { cp0, cp1, cp2, cp3, cp4, cp5, cp6, cp7, cp8, cp9, cp10, cp11, cp12, cp13, cp14, cp15 })
            if (cp == null)
                return;

        // A name missing from m_wireVirtual comes back null, and the shown wire that pattern
        // assigns it to is then given a null mapping.
        WireVirtual d0 = findWireByName("D0");
        WireVirtual d1 = findWireByName("D1");
        WireVirtual d2 = findWireByName("D2");
        WireVirtual d3 = findWireByName("D3");
        WireVirtual d4 = findWireByName("D4");
        WireVirtual d5 = findWireByName("D5");
        WireVirtual d6 = findWireByName("D6");
        WireVirtual d7 = findWireByName("D7");
        WireVirtual d8 = findWireByName("D8");
        WireVirtual d9 = findWireByName("D9");
        WireVirtual d10 = findWireByName("D10");
        WireVirtual d11 = findWireByName("D11");
        WireVirtual d12 = findWireByName("D12");
        WireVirtual d13 = findWireByName("D13");
        WireVirtual d14 = findWireByName("D14");
        WireVirtual d15 = findWireByName("D15");

        // The next block will rotate the data bits based on the
        // number of times the button is pushed.

        // D0 to D15
        if (m_remapState == 0)
        {

            // State 0: the wire at order 31 gets D0 and the wire at order 16 gets D15.
            cp0.setWireVirtual(d0);
            cp1.setWireVirtual(d1);
            cp2.setWireVirtual(d2);
            cp3.setWireVirtual(d3);
            cp4.setWireVirtual(d4);
            cp5.setWireVirtual(d5);
            cp6.setWireVirtual(d6);
            cp7.setWireVirtual(d7);

            cp8.setWireVirtual(d8);
            cp9.setWireVirtual(d9);
            cp10.setWireVirtual(d10);
            cp11.setWireVirtual(d11);
            cp12.setWireVirtual(d12);
            cp13.setWireVirtual(d13);
            cp14.setWireVirtual(d14);
            cp15.setWireVirtual(d15);
        }
        // D15 to D0
        else if (m_remapState == 1)
        {

            cp0.setWireVirtual(d15);
            cp1.setWireVirtual(d14);
            cp2.setWireVirtual(d13);
            cp3.setWireVirtual(d12);
            cp4.setWireVirtual(d11);
            cp5.setWireVirtual(d10);
            cp6.setWireVirtual(d9);
            cp7.setWireVirtual(d8);

            cp8.setWireVirtual(d7);
            cp9.setWireVirtual(d6);
            cp10.setWireVirtual(d5);
            cp11.setWireVirtual(d4);
            cp12.setWireVirtual(d3);
            cp13.setWireVirtual(d2);
            cp14.setWireVirtual(d1);
            cp15.setWireVirtual(d0);

        }
        // D1, D0, D3, D2, D5, D4, D7, D6, D9, D8, D11, D10, D13, D12, D15, D14
        else if (m_remapState == 2)
        {

            // Adjacent pairs of state 0 swapped.
            cp0.setWireVirtual(d1);
            cp1.setWireVirtual(d0);
            cp2.setWireVirtual(d3);
            cp3.setWireVirtual(d2);
            cp4.setWireVirtual(d5);
            cp5.setWireVirtual(d4);
            cp6.setWireVirtual(d7);
            cp7.setWireVirtual(d6);

            cp8.setWireVirtual(d9);
            cp9.setWireVirtual(d8);
            cp10.setWireVirtual(d11);
            cp11.setWireVirtual(d10);
            cp12.setWireVirtual(d13);
            cp13.setWireVirtual(d12);
            cp14.setWireVirtual(d15);
            cp15.setWireVirtual(d14);
        }
        // D14, D15, D12, D13, D10, D11, D8, D9, D6, D7, D4, D5, D2, D3, D0, D1
        else if (m_remapState == 3)
        {

            // Adjacent pairs of state 1 swapped.
            cp0.setWireVirtual(d14);
            cp1.setWireVirtual(d15);
            cp2.setWireVirtual(d12);
            cp3.setWireVirtual(d13);
            cp4.setWireVirtual(d10);
            cp5.setWireVirtual(d11);
            cp6.setWireVirtual(d8);
            cp7.setWireVirtual(d9);

            cp8.setWireVirtual(d6);
            cp9.setWireVirtual(d7);
            cp10.setWireVirtual(d4);
            cp11.setWireVirtual(d5);
            cp12.setWireVirtual(d2);
            cp13.setWireVirtual(d3);
            cp14.setWireVirtual(d0);
            cp15.setWireVirtual(d1);
        }
        // D0, D15, D1, D14, D2, D13, D3, D12, D4, D11, D5, D10, D6, D9, D7, D8
        else if (m_remapState == 4)
        {

            // Interleaves the low and high ends: even N gives cpN the wire D(N/2), odd N gives it
            // D(15 - N/2), so cp3 gets D14 and cp15 gets D8.
            cp0.setWireVirtual(d0);
            cp1.setWireVirtual(d15);
            cp2.setWireVirtual(d1);
            cp3.setWireVirtual(d14);
            cp4.setWireVirtual(d2);
            cp5.setWireVirtual(d13);
            cp6.setWireVirtual(d3);
            cp7.setWireVirtual(d12);

            cp8.setWireVirtual(d4);
            cp9.setWireVirtual(d11);
            cp10.setWireVirtual(d5);
            cp11.setWireVirtual(d10);
            cp12.setWireVirtual(d6);
            cp13.setWireVirtual(d9);
            cp14.setWireVirtual(d7);
            cp15.setWireVirtual(d8);
        }
        // D15, D0, D14, D1, D13, D2, D12, D3, D11, D4, D10, D5, D9, D6, D8, D7
        else if (m_remapState == 5)
        {

            // State 4 with each pair swapped: even N gets D(15 - N/2) and odd N gets D(N/2), so
            // cp0 gets D15 and cp15 gets D7.
            cp0.setWireVirtual(d15);
            cp1.setWireVirtual(d0);
            cp2.setWireVirtual(d14);
            cp3.setWireVirtual(d1);
            cp4.setWireVirtual(d13);
            cp5.setWireVirtual(d2);
            cp6.setWireVirtual(d12);
            cp7.setWireVirtual(d3);

            cp8.setWireVirtual(d11);
            cp9.setWireVirtual(d4);
            cp10.setWireVirtual(d10);
            cp11.setWireVirtual(d5);
            cp12.setWireVirtual(d9);
            cp13.setWireVirtual(d6);
            cp14.setWireVirtual(d8);
            cp15.setWireVirtual(d7);
        }
        // D8, D7, D9, D6, D10, D5, D11, D4, D12, D3, D13, D2, D14, D1, D15, D0
        else if (m_remapState == 6)
        {
            // Works outward from the middle: even N gets D(8 + N/2) and odd N gets D(7 - N/2), so
            // cp14 gets D15 and cp15 gets D0.
            cp0.setWireVirtual(d8);
            cp1.setWireVirtual(d7);
            cp2.setWireVirtual(d9);
            cp3.setWireVirtual(d6);
            cp4.setWireVirtual(d10);
            cp5.setWireVirtual(d5);
            cp6.setWireVirtual(d11);
            cp7.setWireVirtual(d4);

            cp8.setWireVirtual(d12);
            cp9.setWireVirtual(d3);
            cp10.setWireVirtual(d13);
            cp11.setWireVirtual(d2);
            cp12.setWireVirtual(d14);
            cp13.setWireVirtual(d1);
            cp14.setWireVirtual(d15);
            cp15.setWireVirtual(d0);
        }
        // D7, D8, D6, D9, D5, D10, D4, D11, D3, D12, D2, D13, D1, D14, D0, D15
        else if (m_remapState == 7)
        {

            // State 6 with each pair swapped: even N gets D(7 - N/2) and odd N gets D(8 + N/2), so
            // cp14 gets D0 and cp15 gets D15.
            cp0.setWireVirtual(d7);
            cp1.setWireVirtual(d8);
            cp2.setWireVirtual(d6);
            cp3.setWireVirtual(d9);
            cp4.setWireVirtual(d5);
            cp5.setWireVirtual(d10);
            cp6.setWireVirtual(d4);
            cp7.setWireVirtual(d11);

            cp8.setWireVirtual(d3);
            cp9.setWireVirtual(d12);
            cp10.setWireVirtual(d2);
            cp11.setWireVirtual(d13);
            cp12.setWireVirtual(d1);
            cp13.setWireVirtual(d14);
            cp14.setWireVirtual(d0);
            cp15.setWireVirtual(d15);
            // Set to -1 so the increment below brings the cycle back to 0.
            m_remapState = -1;
        }
        // Runs after whichever pattern was applied, so clicks one to eight apply states 0 to 7 and
        // the ninth click applies state 0 again.
        m_remapState++;
        
        // Rebuilds the rows from the same wire array so the map column shows the new assignments,
        // then selects row 0.
        redrawTablePins();
        m_captureIF.delayFireCaptureEvent();
    }

    /**
     * Lowers the requested order by one for each hidden wire, then returns the visible wire with
     * that display order, or null if there is none. Example: with 32 wires after a sixteen-pin
     * order, 16 are hidden, so order 31 becomes 15, which is wire 0. m_captureWires must be loaded
     * first.
     */
    public CaptureWire findWireByOrder(int order)
    {
        // Find the wire which currently has this apparent display order
        for (int i = 0; i < m_captureWires.length; i++)
        {
            if (!m_captureWires[i].getIsVisible()) // adjust for hidden wires
                order--;
        }
        for (int i = 0; i < m_captureWires.length; i++)
        {
            if ((m_captureWires[i].getDisplayOrder() == order) && m_captureWires[i].getIsVisible())
                return m_captureWires[i];
        }
        return null;
    }

    /**
     * Linear search for an exact, case-sensitive getID match. The first match wins, and null means
     * no wire has that ID.
     */
    public WireVirtual findWireByName(String name)
    {
        for (int i = 0; i < m_wireVirtual.length; i++)
        {
            if (m_wireVirtual[i].getID().equals(name))
                return m_wireVirtual[i];
        }
        return null;
    }

    /**
     * Inner, non-static class, so selectRow can check bounds against the panel's m_captureWires;
     * it passes every selection change on to the panel.
     */
    public class SubTable extends JTable
    {
        DevicePinPanel parent = null;
        DefaultTableModel m_tableModel = null;

        public SubTable(DevicePinPanel p, DefaultTableModel tableModel)
        {
            super(tableModel);
            m_tableModel = tableModel;
            parent = p;

            setColumnSelectionAllowed(false);
            setCellSelectionEnabled(false);

            configureEnclosingScrollPane();
            removeEditor();

        }

        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            // The table's own handler repaints the rows whose selection changed.
            super.valueChanged(e);
            // parent stays null until this constructor body runs, which is after JTable's own
            // constructor has returned.
            if (parent != null)
                parent.tableSelected(e);
        }

        public void addRow(CaptureWire newWire)
        {
            Vector vecNew = new Vector();
            // The pin column is the source position with a leading space, and the map column
            // starts as the capture wire's name.
            vecNew.addElement(" " + Integer.toString(newWire.getSrcPosition()));
            vecNew.addElement(newWire.getWireName());
            vecNew.addElement(newWire.getIsVisible() ? "Y" : "N");
            m_tableModel.addRow(vecNew);
        }

        public void selectRow(int iRow)
        {
            // Bounded by the wire array length rather than the model's row count. The two match
            // because rows are added one per wire; with no wires nothing is selected.
            if (iRow >= 0 && iRow < m_captureWires.length)
            {
                setRowSelectionInterval(iRow, iRow);
            }
        }

        public void reset()
        {
            // Removing every row also removes a current selection, which reaches tableSelected
            // through valueChanged as row -1.
            m_tableModel.setRowCount(0);
        }
    }

    /**
     * Syncs the editing controls with the selected row. A negative row, meaning no selection,
     * leaves the controls unchanged and clears m_selectedWire.
     */
    public void tableSelected(ListSelectionEvent e)
    {
        try
        {
            m_selectedTableRow = m_tablePins.getSelectedRow();

            if (m_selectedTableRow >= 0 && m_selectedTableRow < m_captureWires.length)
            {
                // Works only because the rows follow the sorted m_captureWires order.
                m_selectedWire = m_captureWires[m_selectedTableRow];
                m_labelPosition.setText(Integer.toString(m_selectedWire.getSrcPosition()));
                m_labelDisplayOrder.setText(Integer.toString(m_selectedWire.getDisplayOrder()));
                // setSelectedItem also fires the combo's action listener, so
                // m_comboMapping_actionPerformed runs now and writes the same mapping back, with
                // m_selectedWire already set.
                if (m_selectedWire.getWireVirtual() != null)
                    m_comboMapping.setSelectedItem(m_selectedWire.getWireVirtual());
                else
                    m_comboMapping.setSelectedItem("--");
                // setSelected does not fire action listeners, so the wire's visibility is not
                // applied again here.
                m_checkInUse.setSelected(m_selectedWire.getIsVisible());
            }
            else
                m_selectedWire = null;
        }
        catch (Exception ex)
        {
            Log.error("DevicePinPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Empty; each handler already applies its change to the capture wires as it fires.
     */
    @Override
    public void sendData()
    {
    }

    /**
     * Empty; the panel holds no pending edits of its own to store.
     */
    @Override
    public void saveDB()
    {
    }

    /**
     * Fetches the wires again from m_captureIF and rebuilds every row, showing the mapping and
     * visibility each wire currently holds. m_remapState and both combos are left as they are.
     */
    @Override
    public void revertDB()
    {
        m_tablePins.reset();
        m_captureWires = m_captureIF.getWires();
        Arrays.sort(m_captureWires, CaptureWire.CaptureWireComparator());
        for (int iWire = 0; iWire < m_captureWires.length; iWire++)
        {
            m_tablePins.addRow(m_captureWires[iWire]);
        }
    }
    
    /**
     * Unlike revertDB, keeps the current array so edits just made on the wires show without
     * fetching them again. Selecting row 0 then updates the controls through tableSelected,
     * provided there are rows.
     */
    public void redrawTablePins()
    {
        m_tablePins.reset();
        for (int iWire = 0; iWire < m_captureWires.length; iWire++)
        {
            m_tablePins.addRow(m_captureWires[iWire]);
        }
        m_tablePins.selectRow(0);
    }

    /**
     * Comparators for the mapping combo. Both cast their arguments to WireVirtual and compare
     * getIDString values, while findWireByName matches on getID.
     */
    public static class WireVirtualComparator
    {

        public static Comparator idStringComparator()
        {
            return new Comparator()
            {
                @Override
                public int compare(Object first, Object second)
                {
                    WireVirtual wva = (WireVirtual) first;
                    WireVirtual wvb = (WireVirtual) second;

                    return wva.getIDString().compareTo(wvb.getIDString());
                }
            };
        }

        public static Comparator idLengthFirstComparator()
        {
            return new Comparator()
            {
                @Override
                public int compare(Object first, Object second)
                {
                    WireVirtual wva = (WireVirtual) first;
                    WireVirtual wvb = (WireVirtual) second;

                    // Names of equal length fall back to string order, so D1 comes before D2 and
                    // A10 before B10.
                    String idA = wva.getIDString();
                    String idB = wvb.getIDString();

                    // Shorter names sort first, so D9 comes before D10
                    if (idA.length() > idB.length())
                        return 1;
                    else if (idA.length() < idB.length())
                        return -1;
                    else
                        return idA.compareTo(idB);
                }
            };
        }

    }

    /**
     * This will setup bus pins in order starting at the first position and work down. The selection here is the top index: D7, D15, or
     * D31
     */
    public void m_inOrder_actionPerformed(ActionEvent e)
    {
        int selectedIndex = m_pinOrders.getSelectedIndex();

        int end = 31;
        // The prompt item leaves the wires and table unchanged.
        if (selectedIndex == 0)
            return;
        else if (selectedIndex == 1)
        {
            // end is the highest index shown, so 7 covers indexes 0 through 7, eight wires.
            end = 7; // D8..D0
        }
        else if (selectedIndex == 2)
        {
            end = 15; // D15..D0
        }
        else if (selectedIndex == 3)
        {
            end = 31; // D31..D0
        }

        m_tablePins.reset();
        // Fetched and sorted again, so index i is the i-th wire in CaptureWireComparator order and
        // buildWiresInOrder maps it to D<i>.
        m_captureWires = m_captureIF.getWires();
        Arrays.sort(m_captureWires, CaptureWire.CaptureWireComparator());
        buildWiresInOrder(m_captureWires, end);
        for (int iWire = 0; iWire < m_captureWires.length; iWire++)
        {
            // Wires above end are hidden but still get a row, which shows N.
            boolean displayWire = iWire <= end;
            m_captureWires[iWire].setIsVisible(displayWire);
            m_tablePins.addRow(m_captureWires[iWire]);
            if (iWire <= end)
            {
                m_tablePins.setValueAt(m_captureWires[iWire].getWireName(), iWire, COL_MAP);
            }
            m_tablePins.setValueAt(m_captureWires[iWire].getIsVisible() ? "Y" : "N", iWire, COL_USED);
            // With end 15, wire 0 gets display order 15 and wire 15 gets 0, so findWireByOrder(31)
            // later finds wire 0 once the 16 hidden wires are counted; hidden wires keep their old
            // orders.
            if (iWire <= end)
            {
                // Set the new display order so that the columns order
                // is in the correct order.
                m_captureWires[iWire].setDisplayOrder(end - iWire);
            }
            // Called inside the loop, once per wire, so a 32-wire array makes 32 calls.
            m_captureIF.delayFireCaptureEvent();
        }
    }

    /**
     * This sets up the WireVirtual in order starting at pin 0 and working to the top based on end, so if end = 7, the first 8 data pins will be setup.
     * @param captureWires
     * @param end
     */
    private void buildWiresInOrder(CaptureWire[] captureWires, int end)
    {
        for (int i = 0; i < captureWires.length; i++)
        {
            // Looked up for every index, including those above end, but used only when i <= end.
            // An index with no matching name gets null, so a wire at or below end can still end up
            // unmapped.
            WireVirtual wire = findWireByName("D" + i);
            if (i <= end)
            {
                captureWires[i].setWireVirtual(wire); // add
            }
            else
            {
                captureWires[i].setWireVirtual(null); // remove
            }
        }
    }

    @Override
    public String toString()
    {
        // Returns the same text as the panel's heading label set in jbInit.
        return "Bus Pin Mapping";
    }

}
