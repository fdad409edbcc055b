/*
 * Edits one LCD's screen size, edge skips and pixel format in a Swing form, and either stores the
 * values in an Lcd record or pushes them straight to the device. The constructor picks which Lcd
 * to edit from the parent panel's display priority, builds the controls in jbInit, then fills them
 * from that Lcd through revertDB. saveDB copies the form back into the Lcd object, while sendData
 * builds an LCDParams from the same controls and hands it, with the selected class ID, to the
 * capture interface. The two paths share no state except the controls themselves, so the values a
 * user sends stay unsaved until saveDB runs.
 */
package com.mc.device.discovery;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.common.Log;
import com.mc.common.ensemble.CaptureIF;
import com.mc.common.resource.Messages;
import com.mc.common.util.NumberUtils;
import com.mc.netobjects.LCDParams;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.GlobalData;
import com.mc.obmodel.Lcd;
import com.mc.obmodel.LcdClass;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class DeviceConfigurePanel extends ConfigureSubPanelWrapper
{

    XYLayout xYLayout1 = new XYLayout();
    JLabel m_labelLcdClass = new JLabel();
    JLabel jLabel1 = new JLabel();
    /**
     * Replaced in the constructor by a combo holding the sorted LCD classes when global data is
     * present; otherwise this empty instance is the one laid out.
     */
    JComboBox m_comboLCDClass = new JComboBox();
    JLabel jLabel2 = new JLabel();
    JTextField m_textWidth = new JTextField();
    JLabel jLabel3 = new JLabel();
    JTextField m_textHeight = new JTextField();
    JTextField m_textX2 = new JTextField();
    JLabel jLabel4 = new JLabel();
    JTextField m_textX1 = new JTextField();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JTextField m_textY2 = new JTextField();
    JTextField m_textY1 = new JTextField();
    JTextField m_textPixelDepth = new JTextField();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JTextField m_textBusWidth = new JTextField();
    JLabel jLabel10 = new JLabel();
    JLabel jLabel11 = new JLabel();
    JCheckBox m_checkByteOrder = new JCheckBox();
    JTextField m_textColorLayout = new JTextField();
    JLabel jLabel13 = new JLabel();
    JLabel jLabel14 = new JLabel();
    JCheckBox m_checkColorLUT = new JCheckBox();
    TitledBorder titledBorder1;

    /**
     * Our parent panel
     */
    private DeviceDisplayPanel m_parentPanel;

    /**
     * Our remote device interface
     */
    private CaptureIF m_captureIF;

    /**
     * Our device data object.
     * */
    private Device m_device;
    
    /** the lcd object we will edit */
    private Lcd m_lcd = null;

    /**
     * DeviceConfigurePanel
     * Main constructor
     */
    public DeviceConfigurePanel(DeviceDisplayPanel parentPanel, CaptureIF captureIF,
        Device device)
    {

        m_parentPanel = parentPanel;
        m_device = device;
        m_captureIF = captureIF;

        // Any exception from loading data, an unknown priority or a missing second LCD lands in
        // the catch below. If it is thrown before jbInit, the controls are never laid out or
        // filled.
        try
        {

            DataAccess dataAccess = m_parentPanel.getDataAccess();
			GlobalData globalData = dataAccess.getGlobalData();
            // The class combo box is only filled and m_lcd only set inside this branch.
            if (globalData != null)
            {

                // Load up the lcd classes
				LcdClass[] allClasses = globalData.allLcdClass();
				// Sorts the returned array in place by the classes' natural ordering, so every
				// LcdClass must be comparable with the others.
				Arrays.sort(allClasses);
				// Built before jbInit so that the listener and layout are attached to this
				// instance and not to the field's initial empty combo.
				m_comboLCDClass = new JComboBox(allClasses);

                // Get the correct object to load this panel
                int displayPriority = parentPanel.getDisplayPriority();

                // The parent sets 100 when the key's LCD number is 0 and 50 otherwise. For
                // example, key "12_0" gives 100 and edits the device's own Lcd, while "12_1" gives
                // 50 and looks up the second LCD by its ID.
                switch (displayPriority)
                {
                    case 100:
                        m_lcd = m_device.getLcd();
                        break;
                    case 50:
                        int second_lcd_id = m_device.getSecondLcdID();
                        // An ID of 0 means the device has no second LCD. The throw skips jbInit
                        // and revertDB, leaving the panel empty.
                        if (second_lcd_id != 0)
                            m_lcd = (Lcd) dataAccess.findObject(Lcd.class, second_lcd_id);
                        else
                            throw new IllegalStateException("device does not have second lcd");
                        break;
                    default:
                        throw new IllegalArgumentException("incorrect display priority ");
                }

            }

            // Order matters here: jbInit fills in default values, and revertDB then overwrites
            // them with the stored ones. When m_lcd is null, the defaults stay on screen.
            jbInit();
            revertDB();
        }
        catch (Exception e)
        {
            // Nothing is rethrown, so the caller always receives a panel, possibly half built.
            Log.error("DeviceConfigurePanel, Error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * jbInit
     * Builds and lays out the lcd configuration controls
     * @exception Exception -
     */
    void jbInit() throws Exception
    {
        titledBorder1 = new TitledBorder("");
        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Y2:");
        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Y1:");
        m_labelLcdClass.setToolTipText("");
        m_labelLcdClass.setText("Class:");
        // XYLayout positions each control at absolute pixel coordinates. 220 by 245 is the panel's
        // size for that layout.
        xYLayout1.setWidth(220);
        xYLayout1.setHeight(245);
        this.setLayout(xYLayout1);
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel1.setForeground(Color.blue);
        jLabel1.setBorder(BorderFactory.createEtchedBorder());
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText(Messages.MSG_COMPONENT_LCD_CONFIGURATION);
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Width:");
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Height:");
        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("X2:");
        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText("X1:");
        jLabel8.setText("Depth:");
        jLabel8.setToolTipText("");
        jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel9.setText("Width:");
        jLabel9.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel10.setText("Pixel  ");
        jLabel11.setText("Bus  ");
        m_checkByteOrder.setToolTipText("");
        m_checkByteOrder.setText("Byte order swapped");
        // Placeholder text, shown only until revertDB loads a stored layout.
        m_textColorLayout.setText("RrrrrGggggBbbbb");
        jLabel13.setText("Color  ");
        jLabel14.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel14.setText("Layout:");
        m_checkColorLUT.setSelected(true);
        m_checkColorLUT.setText("Use color LUT");
        // These defaults (120 by 160, bus 8, depth 16) are what the user sees when no Lcd was
        // loaded.
        m_textX1.setText("0");
        m_textX2.setText("0");
        m_textY1.setText("0");
        m_textY2.setText("0");
        m_textWidth.setText("120");
        m_textHeight.setText("160");
        m_textBusWidth.setText("8");
        m_textPixelDepth.setText("16");
        setBorder(BorderFactory.createLoweredBevelBorder());
        // Forwards to an empty handler, so choosing a class does not change any other field.
        m_comboLCDClass.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e)
                {
                    m_comboLCDClass_actionPerformed(e);
                }
            });
        // Fields form two columns, the left at x=50 and the right at x=131, in rows 25 pixels
        // apart (y 62, 87, 112, 137).
        this.add(jLabel1, new XYConstraints(2, 5, 216, -1));
        this.add(m_comboLCDClass, new XYConstraints(50, 37, 165, -1));
        this.add(m_textHeight, new XYConstraints(131, 62, 35, -1));
        this.add(m_textWidth, new XYConstraints(50, 62, 35, -1));
        this.add(m_textX1, new XYConstraints(50, 87, 35, -1));
        this.add(m_textX2, new XYConstraints(131, 87, 35, -1));
        this.add(m_textY1, new XYConstraints(50, 112, 35, -1));
        this.add(m_textY2, new XYConstraints(131, 112, 35, -1));
        this.add(jLabel5, new XYConstraints(4, 89, 42, -1));
        this.add(jLabel6, new XYConstraints(4, 114, 42, -1));
        this.add(jLabel2, new XYConstraints(4, 64, 42, -1));
        this.add(jLabel3, new XYConstraints(87, 64, -1, -1));
        this.add(jLabel4, new XYConstraints(109, 89, -1, -1));
        this.add(jLabel7, new XYConstraints(109, 114, -1, -1));
        this.add(m_textPixelDepth, new XYConstraints(131, 137, 35, -1));
        this.add(m_textBusWidth, new XYConstraints(50, 137, 35, -1));
        // The "Pixel" and "Bus" labels sit at y=131, above "Depth:" and "Width:" at y=145, forming
        // two-line captions beside the fields at y=137.
        this.add(jLabel10, new XYConstraints(94, 131, -1, -1));
        this.add(jLabel8, new XYConstraints(90, 145, -1, -1));
        this.add(jLabel9, new XYConstraints(12, 145, -1, -1));
        this.add(jLabel11, new XYConstraints(18, 131, -1, -1));
        this.add(jLabel13, new XYConstraints(11, 203, -1, -1));
        this.add(jLabel14, new XYConstraints(8, 217, -1, -1));
        this.add(m_checkByteOrder, new XYConstraints(24, 162, -1, -1));
        this.add(m_checkColorLUT, new XYConstraints(24, 181, -1, -1));
        this.add(m_textColorLayout, new XYConstraints(51, 209, 116, -1));
        this.add(m_labelLcdClass, new XYConstraints(9, 39, -1, -1));
    }

    /**
     * sendData
     * Sends the entered lcd parameters directly to the device for evaluation
     */
    public void sendData()
    {

        LCDParams lcdParams = new LCDParams();
        // The cast assumes the combo holds LcdClass items, as filled in the constructor.
        LcdClass lcdClass = (LcdClass) m_comboLCDClass.getSelectedItem();

        lcdParams.setDisplayWidth(NumberUtils.intValue(m_textWidth.getText()));
        lcdParams.setDisplayHeight(NumberUtils.intValue(m_textHeight.getText()));
        lcdParams.setXSkipBefore(NumberUtils.intValue(m_textX1.getText()));
        lcdParams.setXSkipAfter(NumberUtils.intValue(m_textX2.getText()));
        lcdParams.setYSkipBefore(NumberUtils.intValue(m_textY1.getText()));
        lcdParams.setYSkipAfter(NumberUtils.intValue(m_textY2.getText()));
        lcdParams.setPixelDepth(NumberUtils.intValue(m_textPixelDepth.getText()));
        lcdParams.setBusWidth(NumberUtils.intValue(m_textBusWidth.getText()));
        lcdParams.setColorLayout(m_textColorLayout.getText().trim());
        // AbstractButton returns null from getSelectedObjects when unchecked and a non-null array
        // when checked, so this is true exactly when the box is selected.
        lcdParams.setIsBusSwapped((m_checkByteOrder.getSelectedObjects() != null));
        lcdParams.setIsColorLut((m_checkColorLUT.getSelectedObjects() != null));

        // The class ID is passed separately from the parameters. Nothing is written to the Lcd
        // record here. The parent's sendData follows this with m_captureIF.sendData().
        m_captureIF.setLcdParams(lcdClass.getID(), lcdParams);

    }

    /**
     * saveDB
     * Makes the changes to the database
     */
    public void saveDB()
    {

        // The parent calls this between lockData and unLockData, so these setters only change the
        // in-memory Lcd and the parent commits them. With no Lcd, the edits are dropped.
        if (m_lcd != null)
        {

            m_lcd.setLcdClass((LcdClass) m_comboLCDClass.getSelectedItem());
           
            m_lcd.setDisplayWidth(NumberUtils.intValue(m_textWidth.getText()));
            m_lcd.setDisplayHeight(NumberUtils.intValue(m_textHeight.getText()));
            m_lcd.setXSkipBefore(NumberUtils.intValue(m_textX1.getText()));
            m_lcd.setXSkipAfter(NumberUtils.intValue(m_textX2.getText()));
            m_lcd.setYSkipBefore(NumberUtils.intValue(m_textY1.getText()));
            m_lcd.setYSkipAfter(NumberUtils.intValue(m_textY2.getText()));
            m_lcd.setPixelDepth(NumberUtils.intValue(m_textPixelDepth.getText()));
            m_lcd.setBusWidth(NumberUtils.intValue(m_textBusWidth.getText()));
            // Trimming means a value typed as " abc " is stored as "abc".
            m_lcd.setColorLayout(m_textColorLayout.getText().trim());
            m_lcd.setIsBusSwapped(m_checkByteOrder.getSelectedObjects() != null);
            m_lcd.setIsColorLut(m_checkColorLUT.getSelectedObjects() != null);
            
        }

    }

    /**
     * revertDB
     * Goes back to reload the database to revert all changes
     */
    public void revertDB()
    {

        if (m_lcd != null)
        {
           
            // JComboBox selects an item only if one equals the given class. A null or unmatched
            // class leaves the current selection, which after construction is the first sorted
            // class.
            if (m_lcd.getLcdClass() != null)
            {
                m_comboLCDClass.setSelectedItem(m_lcd.getLcdClass());
            }
            m_textWidth.setText(Integer.toString(m_lcd.getDisplayWidth()));
            m_textHeight.setText(Integer.toString(m_lcd.getDisplayHeight()));
            m_textX1.setText(Integer.toString(m_lcd.getXSkipBefore()));
            m_textX2.setText(Integer.toString(m_lcd.getXSkipAfter()));
            m_textY1.setText(Integer.toString(m_lcd.getYSkipBefore()));
            m_textY2.setText(Integer.toString(m_lcd.getYSkipAfter()));
            m_textPixelDepth.setText(Integer.toString(m_lcd.getPixelDepth()));
            m_textBusWidth.setText(Integer.toString(m_lcd.getBusWidth()));
            // A null layout is shown as empty text, so a later saveDB stores "" rather than null.
            if (m_lcd.getColorLayout() != null)
            {
                m_textColorLayout.setText(m_lcd.getColorLayout());
            }
            else
            {
                m_textColorLayout.setText("");
            }

            // setSelected restores each box's state, which saveDB and sendData read back through
            // getSelectedObjects.
            m_checkByteOrder.setSelected(m_lcd.getIsBusSwapped());
            m_checkColorLUT.setSelected(m_lcd.getIsColorLut());
           
        }

    } 

    /**
     * Does nothing. The selected class matters only when sendData or saveDB read it.
     */
    void m_comboLCDClass_actionPerformed(ActionEvent e) { }

    /**
     * toString
     * @return String -
     */
    public String toString()
    {
        // Returns the same title shown in the panel's heading label.
        return(Messages.MSG_COMPONENT_LCD_CONFIGURATION);
    }

}
