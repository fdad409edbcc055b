/*
 * Shows a device's key map as a table of virtual keys and their bank assignments, and lets the
 * user edit each key's packed button code, its touch-screen settings and the device type's key
 * patterns. The constructor builds bank name lists for the hardware revision, decodes every key
 * map entry into table rows and loads the patterns into a second table. Selecting a key row makes
 * tableSelected decode that key's code into the bank combos or the touch-adjust controls, and the
 * combo handlers encode the user's choices back into the same m_keyMap entry. m_selectedTableRow,
 * the mode flags and m_updatingCombo are shared by these handlers and decide which field of which
 * code is written. sendData pushes the map to the device, saveDB stores the map and patterns, and
 * revertDB reloads both from the stored data.
 */
package com.mc.device.discovery;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.common.Log;
import com.mc.common.device_bridge.Platform;
import com.mc.common.device_bridge.PlatformComponentType;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.KeyGeneric;
import com.mc.common.resource.Messages;
import com.mc.common.util.NumberUtils;
import com.mc.netobjects.KeyMap;
import com.mc.netobjects.KeyPattern;
import com.mc.netobjects.SetKeyPattern;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.GlobalData;
import com.mc.obmodel.KeyDevicePattern;
import com.mc.obmodel.KeyMode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.RolloverHighlighter;

/**
 * This class is the panel containing the Virtual Key table display and
 * its configuration for target devices.
 * 
 */
public class DeviceKeyPanel extends ConfigureSubPanelWrapper
{
	/**
	 * Property name passed to firePropertyChange. Its new value is true when the touch-adjust
	 * controls become visible and false when they are hidden again, so a listener can react to the
	 * panel growing or shrinking.
	 */
	public static final String SHOW_SCALE_INVERT = "showScaleInvert";
    XYLayout xYLayout1 = new XYLayout();
    JTable m_tableVKeys = null;
    SubTablePattern m_tablePattern = null;
    JScrollPane m_tableScroll = null;
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField m_textKeyPattern = new JTextField();
    JButton m_btnSendKeys = new JButton();
    JCheckBox m_checkSwapXY = new JCheckBox();
    JCheckBox m_checkInvertX = new JCheckBox();
    JCheckBox m_checkInvertY = new JCheckBox();
    JCheckBox m_checkInvertScaleX = new JCheckBox();
    JCheckBox m_checkInvertScaleY = new JCheckBox();
    JComboBox<String> m_comboXScale = new JComboBox<String>();
    JLabel m_labelXScale = new JLabel(Messages.MSG_COMPONENT_SCALEX);
    JComboBox<String> m_comboYScale = new JComboBox<String>();
    JLabel m_labelYScale = new JLabel("ScaleY:");

    /**
     * VKey codes that put the bank combos into touch mode (four signed offsets) or touch-adjust
     * mode (scale and flag controls). tableSelected and buildKeyRows compare getVKeyCode() to them
     * with exact equals.
     */
    final static String TOUCHSCREEN = "Touch";
    final static String TOUCHSCREEN_ADJUST = "TouchAdjust";

    /**
     * Display names for the last seven slots of the 40-entry bank lists used for rev C and later.
     */
    final static String STRING_HVA = "HVA";
    final static String STRING_HVB = "HVB";
    final static String STRING_TB1 = "TB1";
    final static String STRING_TB2 = "TB2";
    final static String STRING_TB3 = "TB3";
    final static String STRING_TB4 = "TB4";
    final static String STRING_TB5 = "TB5";

    /**
     * Indexes of the named slots in the rev C bank lists, right after the 32 numbered keys. Stored
     * codes differ from these indexes: code 62 shows HVA, 63 shows HVB, and 131 to 135 show TB1 to
     * TB5 through index = code - 131 + 35, so code 133 gives index 37, "TB3".
     */
    final static int POSITION_HVA = 33;
    final static int POSITION_HVB = 34;
    final static int POSITION_TB1 = 35;
    final static int POSITION_TB2 = 36;
    final static int POSITION_TB3 = 37;
    final static int POSITION_TB4 = 38;
    final static int POSITION_TB5 = 39;

    /**
     * Flag bits in the low byte of a touch-adjust button code. The X scale index sits in bits 16
     * to 23 and the Y scale index in bits 8 to 15 of the same code.
     */
    final static int TOUCH_X_INVERT = 0x01;
    final static int TOUCH_Y_INVERT = 0x02;
    final static int TOUCH_XY_SWAP = 0x04;
    final static int TOUCH_X_SCALE_INV = 0x08;
    final static int TOUCH_Y_SCALE_INV = 0x10;

    /**
     * Columns of the key table. The two bank cells show names decoded from the button code: bytes
     * on rev C, nibbles on rev B, and low bits plus a shift bit on rev A.
     */
    final static int VKEY_COL = 0;
    final static String VKEY_TEXT = "VKey";
    final static int BANK1_COL = 1;
    final static String BANK1_TEXT = "Bank1";
    final static int BANK2_COL = 2;
    final static String BANK2_TEXT = "Bank2";

    /**
     * Columns of the pattern table, one row per KeyPattern in m_keyPattern order.
     */
    final static int MODE_COL = 0;
    final static String MODE_TEXT = "Mode";
    final static int CHARACTER_COL = 1;
    final static String CHARACTER_TEXT = "Char";
    final static int PATTERN_COL = 2;
    final static String PATTERN_TEXT = "Pat.";

    /**
     * m_selectedTableRow is the key map row that every bank combo handler and the touch-adjust
     * handler writes into; only tableSelected changes it. m_selectedTablePatternRow is the pattern
     * row that Set and Delete act on.
     */
    int m_selectedTableRow = 0;
    int m_selectedTablePatternRow = 0;

    /**
     * Record which item list the bank combos hold (touch offsets, touch adjust, or bank names), so
     * tableSelected refills them only when the mode changes. While m_updatingCombo is true, every
     * combo and touch handler ignores its events.
     */
    boolean m_lastComboTouchscreen = false;
    boolean m_lastComboTouchscreenAdjust = false;
    boolean m_updatingCombo = false;

    private DeviceIF m_deviceIF;
    private Device m_device;
	private KeyGeneric m_keyManager;
	/**
	 * Row i of the key table is m_keyMap[i] and row i of the pattern table is m_keyPattern[i]; the
	 * add and delete code keeps the pattern array in step with its table.
	 */
	private KeyMap m_keyMap[];
	private KeyPattern m_keyPattern[];
    /**
     * Set by buildBankList from the hardware revision; they choose how a button code is split into
     * bank values. With both false the rev A layout is used.
     */
    private boolean m_isRevB = false;
    private boolean m_isRevCOrGreater = false;

	private String[] m_bank1List;
	private String[] m_bank2List;

	private String[] m_touchList;
	private String[] m_touchScaleList;
    JLabel jLabel3 = new JLabel();
    /**
     * Combos 1 and 2 edit the two fields shown in the table; combos 3 and 4 change the code only
     * on rev C or later, in bytes 2 and 3.
     */
    JComboBox m_comboBank1 = new JComboBox();
    JComboBox m_comboBank2 = new JComboBox();
    JComboBox m_comboBank3 = new JComboBox();
    JComboBox m_comboBank4 = new JComboBox();

    JLabel m_labelMode = new JLabel();
    JComboBox m_comboModeStart = new JComboBox();
    JScrollPane m_tableScrollPattern = null;
    JTextField m_textChar = new JTextField();
    JButton m_btnSetPattern = new JButton();
    JButton m_btnDelPattern = new JButton();
    JToggleButton m_toggleRecord = new JToggleButton();
    JTextField m_textSendKeys = new JTextField();
    JButton m_btnAddPattern = new JButton();
    /**
     * Maps each KeyMode ID to its position in the mode combo, so selecting a pattern row can
     * select that pattern's mode.
     */
    HashMap m_modeIndexMap = null;

	/**
	 * Steps run in a fixed order: the bank lists must exist before the combos are filled, the key
	 * map and patterns before the tables are built, and both tables before jbInit places their
	 * scroll panes. Any exception is logged and ends construction at that point.
	 */
	public DeviceKeyPanel(DeviceIF deviceIF, Device device)
	{
		try
		{
			m_deviceIF = deviceIF;
			m_device = device;

			// Setup the touch screen and bank lists.
			buildBankList(device);

			// Combos 3 and 4 get the bank-1 list as well, matching the bank-1 lookup their
			// handlers use.
			setComboValues(m_comboBank1, m_bank1List);
			setComboValues(m_comboBank2, m_bank2List);
			setComboValues(m_comboBank3, m_bank1List);
			setComboValues(m_comboBank4, m_bank1List);

			m_keyManager = m_deviceIF.getKeyManager();

			//Data access object
			DataAccess dataAccess = m_device.getDataAccess();
			//Global data object
			GlobalData globalData = dataAccess.getGlobalData();

			if(globalData!=null)
			{
				KeyMode keyMode[] = globalData.allKeyMode();

				// Position i in this map equals position i in the mode combo, because both are
				// built from the same keyMode array.
				m_modeIndexMap = new HashMap();
				for (int i=0;i<keyMode.length;i++)
				{
					m_modeIndexMap.put(keyMode[i].getID(),i);
				}
				if(keyMode.length > 0)
				{
					m_comboModeStart= new JComboBox(keyMode);
					m_comboModeStart.setSelectedItem(keyMode[0]);
				}
				else
				{
					m_comboModeStart= new JComboBox();
				}

				// These platforms decide whether a key without the hardware flag is shown and
				// handled as a software key.
				Platform keyPlatform = Platform.getDevicePlatform(device, PlatformComponentType.KEY);
				Platform touchPlatform = Platform.getDevicePlatform(device, PlatformComponentType.TOUCH);

				// Display the normal text/hardware codes list.
				m_keyMap = m_keyManager.getKeyMap();
				// Loaded before the tables are built, since buildKeyRows reads m_keyMap and the
				// pattern rows come from m_keyPattern.
				m_keyPattern = getKeyPattern();

				Object tableKeys[][] = buildKeyRows(keyPlatform, touchPlatform);

				Object[] head = new Object[3];
				head[VKEY_COL] = VKEY_TEXT;
				head[BANK1_COL] = BANK1_TEXT;
				head[BANK2_COL] = BANK2_TEXT;

				// Create a subclassed table that has a save table row, column, etc etc ...
				m_tableVKeys = new SubTable(this,tableKeys,head);

				m_tableScroll = new JScrollPane(m_tableVKeys, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				m_tableScroll.setBorder(null);

				Vector headPattern = new Vector();
                headPattern.addElement(MODE_TEXT);
                headPattern.addElement(CHARACTER_TEXT);
                headPattern.addElement(PATTERN_TEXT);

                // Starts with no rows; the loop below adds one row per KeyPattern so that row i
                // holds m_keyPattern[i].
                DefaultTableModel tableModel = new DefaultTableModel(
                	new Vector(),headPattern);
    			// Create a subclassed table that has a save table row, column, etc etc ...
				m_tablePattern = new SubTablePattern(this,tableModel);

    			for (int iPattern = 0; iPattern < m_keyPattern.length; iPattern++)
                {
                    m_tablePattern.addRow(m_keyPattern[iPattern]);
                }
    			
    			m_tableScrollPattern = new JScrollPane(m_tablePattern, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	        	m_tableScrollPattern.setBorder(null);
			}
			else
			{
				m_comboModeStart= new JComboBox();
			}
				
			// Runs after both tables exist, because it places their scroll panes and attaches
			// listeners to them.
			jbInit();

			// Selecting row 0 fires tableSelected, which loads that pattern into the mode,
			// character and pattern fields; with no patterns selectRow does nothing.
			m_tablePattern.selectRow(0);
			m_tablePattern.setEditable(false);
		}
        catch(Exception ex)
        {
            Log.error("DeviceKeyPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

	/**
	 * One row per key map entry: the VKey name and its two bank cells as shown in the key table.
	 */
	private Object[][] buildKeyRows(Platform keyPlatform, Platform touchPlatform)
	{
				Object tableKeys[][] = new Object[m_keyMap.length][];
				for (int iKey = 0; iKey < m_keyMap.length; iKey++)
				{
					Object rowData[] = new Object[3];

					// The VKey cell is padded with two spaces and the bank cells with one; the
					// combo handlers add the same single space when they rewrite a cell.
					rowData[VKEY_COL] = "  " + m_keyMap[iKey].getVKeyCode();

					int buttonCode = m_keyMap[iKey].getButtonCode();

					try
					{
						// Touch rows hold signed offsets with 64 meaning zero: byte 0x50 = 80
						// indexes "16" in m_touchList and byte 0x30 = 48 indexes "-16".
						if (m_keyMap[iKey].getVKeyCode().equals(TOUCHSCREEN))
						{
							// Touchscreen keys contains top & bottom positions, not bank1 & 2.
							if (isSoftwareTouch(iKey,touchPlatform))
							{
								// Software key does not contain a hardware button code.
                                rowData[BANK1_COL] = "SWKEY";
                                rowData[BANK2_COL] = "SWKEY";
							}
							else {
								int bank1Code = buttonCode & 0x00ff;
								int bank2Code = (buttonCode >> 8) & 0x00ff;
	                            rowData[BANK1_COL] = " " + m_touchList[bank1Code];
	                            rowData[BANK2_COL] = " " + m_touchList[bank2Code];

							}
						}
						else {
							// Named slots are matched before the plain index: 62 and 63 and the
							// range 131 to 135 are mapped to their list positions, and any other
							// value indexes the list directly, so 5 shows "5 E".
							if (m_isRevCOrGreater)
							{
		                        int bank1Code = buttonCode & 0xff;
		                        int bank2Code = (buttonCode >> 8) & 0xff;

    							if (isSoftwareKey(iKey, keyPlatform))
    		                        rowData[BANK1_COL] = "SWKEY";
    							else if (bank1Code == 62)
    		                        rowData[BANK1_COL] = " " + m_bank1List[POSITION_HVA];
    		                    else if (bank1Code == 63)
    		                        rowData[BANK1_COL] = " " + m_bank1List[POSITION_HVB];
    		                	else if ((bank1Code >= 131) && (bank1Code <= 135))
    		                        rowData[BANK1_COL] = " " + m_bank1List[bank1Code - 131 + POSITION_TB1];
    		                	else
    		                        rowData[BANK1_COL] = " " + m_bank1List[bank1Code];
    							
    							// Same rule for the second byte, looked up in the bank-2 list.
    							if (isSoftwareKey(iKey,keyPlatform))
    		                        rowData[BANK2_COL] = "SWKEY";
    		                	else if (bank2Code == 62)
    		                        rowData[BANK2_COL] = " " + m_bank2List[POSITION_HVA];
    		                    else if (bank2Code == 63)
    		                        rowData[BANK2_COL] = " " + m_bank2List[POSITION_HVB];
    		                	else if ((bank2Code >= 131) && (bank2Code <= 135))
    		                        rowData[BANK2_COL] = " " + m_bank2List[bank2Code - 131 + POSITION_TB1];
    		                	else
    		                        rowData[BANK2_COL] = " " + m_bank2List[bank2Code];
							}
							else if (m_isRevB) // RevB
							{
		                        // Rev B packs bank 1 in the low nibble and bank 2 above it: code
		                        // 0x2A gives bank1 index 10, "10", and bank2 index 2, "18".
		                        int bank1Code = buttonCode & 0xf;
		                        int bank2Code = buttonCode>>4;
		
		                        rowData[BANK1_COL] = " " + m_bank1List[bank1Code];
		                        rowData[BANK2_COL] = " " + m_bank2List[bank2Code];
							}
							else // ! RevB
							{
		                        // Rev A keeps bank 1 in the low five bits; bit 0x40 shows SH1,
		                        // otherwise bit 0x80 shows SH2, otherwise "--". Code 0x85 shows
		                        // "5" and "SH2"; a code with both bits shows SH1 because 0x40 is
		                        // tested first.
		                        int bank1Code = buttonCode & 0x1f;

		                        rowData[BANK1_COL] = " " + m_bank1List[bank1Code];

		                        if ((buttonCode & 0x40) != 0)
		                            rowData[BANK2_COL] = " " + m_bank2List[1];
		                        else if ((buttonCode & 0x80) != 0)
		                            rowData[BANK2_COL] = " " + m_bank2List[2];
		                        else
		                            rowData[BANK2_COL] = " " + m_bank2List[0];
		                        
	                        }
                	    }
                    }
                    catch(Exception e)
                    {
                        Log.info("Error initializing discovery key " + m_keyMap[iKey].getVKeyCode());
                        e.printStackTrace();
                    }
					
					tableKeys[iKey] = rowData;
				}
				return tableKeys;
	}

	/**
	 * This method returns all the patterns for a device
	 */
	private KeyPattern[] getKeyPattern()
	{
        SetKeyPattern setKeyPattern = new SetKeyPattern();
        KeyDevicePattern[] keyDevicePattern = m_device.getDeviceType().getKeyDevicePatterns();

        for (int iPattern = 0; iPattern < keyDevicePattern.length; iPattern++)
        {
            KeyPattern currPattern = setKeyPattern.growKeyPattern();

            currPattern.setKeyModeID(keyDevicePattern[iPattern].getKeyModeID());
            currPattern.setKeyVirtualID(keyDevicePattern[iPattern].getKeyVirtualID());
            currPattern.setPattern(keyDevicePattern[iPattern].getPattern());
        }

        return setKeyPattern.getKeyPattern();
    }

    /**
     * Places every component at fixed coordinates in a 220 by 1200 XY layout, wires each control
     * to its handler and hides the touch-adjust controls until a TouchAdjust row is selected.
     */
    void jbInit() throws Exception
    {
    	//Set main layout
        xYLayout1.setWidth(220);
        xYLayout1.setHeight(1200);
        setLayout(xYLayout1);
        //Panel title label
		jLabel1.setText(this.toString());
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setBorder(BorderFactory.createEtchedBorder());
		jLabel1.setForeground(Color.blue);
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        add(jLabel1,  new XYConstraints(2, 5, 216, -1));
        //Set formatting of keyboard table
        m_tableVKeys.setBorder(BorderFactory.createLoweredBevelBorder());
        m_tableVKeys.setActionMap(null);
		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
    	jLabel2.setText("B1:");
        // Placeholder texts only; Rec. clears the pattern field when recording starts.
        m_textKeyPattern.setText("1234...");
        m_btnSendKeys.setMargin(new Insets(1, 1, 1, 1));
        m_btnSendKeys.setText("Send");
        m_btnSendKeys.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_btnSendKeys_actionPerformed(e);
            }
        });
        this.setBorder(BorderFactory.createLoweredBevelBorder());
        jLabel3.setText("B2:");
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        m_comboBank1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_comboBank1_actionPerformed(e);
            }
        });
        m_comboBank2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_comboBank2_actionPerformed(e);
            }
        });
        m_comboBank3.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_comboBank3_actionPerformed(e);
            }
        });
        m_comboBank4.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_comboBank4_actionPerformed(e);
            }
        });
        m_labelMode.setToolTipText("");
        m_labelMode.setHorizontalAlignment(SwingConstants.RIGHT);
        m_labelMode.setHorizontalTextPosition(SwingConstants.RIGHT);
        m_labelMode.setText("Mode:");
        m_comboModeStart.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_comboModeStart_actionPerformed(e);
            }
        });
        m_textChar.setText("A");
        m_btnSetPattern.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_btnSetPattern_actionPerformed(e);
            }
        });
        m_btnSetPattern.setText("Set");
        m_btnSetPattern.setMargin(new Insets(1, 1, 1, 1));
        m_btnDelPattern.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_btnDelPattern_actionPerformed(e);
            }
        });
        m_btnDelPattern.setText("Delete");
        m_btnDelPattern.setMargin(new Insets(1, 1, 1, 1));
        m_toggleRecord.setMargin(new Insets(1, 1, 1, 1));
        m_toggleRecord.setText("Rec.");
        m_toggleRecord.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_toggleRecord_actionPerformed(e);
            }
        });
        m_textSendKeys.setText("1234...");
        m_btnAddPattern.setMargin(new Insets(1, 1, 1, 1));
        m_btnAddPattern.setText("Add");
        m_btnAddPattern.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_btnAddPattern_actionPerformed(e);
            }
        });
        //Add components
        
        this.add(m_tableScroll,  new XYConstraints(2, 29, 216, 200));
        // Combos 3 and 4 sit below combos 1 and 2 and have no labels of their own.
        this.add(jLabel2,  new XYConstraints(10, 237, 24, -1));
        this.add(m_comboBank1,  new XYConstraints(40, 235, 50, -1));
        this.add(jLabel3,  new XYConstraints(100, 237, 24, -1));
        this.add(m_comboBank2,  new XYConstraints(130, 235, 50, -1));
        this.add(m_comboBank3,  new XYConstraints(40, 260, 50, -1));
        this.add(m_comboBank4,  new XYConstraints(130, 260, 50, -1));
        
        this.add(m_checkSwapXY,  new XYConstraints(10, 280, 75, -1));
        this.add(m_checkInvertX,  new XYConstraints(10, 300, 75, -1));
        this.add(m_checkInvertY,  new XYConstraints(10, 320, 75, -1));
        this.add(m_checkInvertScaleX,  new XYConstraints(100, 300, 75, -1));
        this.add(m_checkInvertScaleY,  new XYConstraints(10, 360, 75, -1));
        this.add(m_labelXScale,  new XYConstraints(100, 280, 75, -1));    	
        this.add(m_comboXScale,  new XYConstraints(140, 280, 40, -1));  
        this.add(m_labelYScale,  new XYConstraints(10, 340, -1, -1));
        this.add(m_comboYScale,  new XYConstraints(45, 340, 40, -1));        
        
        this.add(m_tableScrollPattern,  new XYConstraints(2, 385, 216, 240));
        this.add(m_labelMode,  new XYConstraints(10, 647, -1, 19));
        this.add(m_comboModeStart,  new XYConstraints(50, 645, 100, -1));
        this.add(m_textChar,  new XYConstraints(175, 645, 35, 22));
        this.add(m_textKeyPattern,  new XYConstraints(10, 675, 200, 22));
        this.add(m_btnSetPattern,  new XYConstraints(30, 750, 45, 22));
        this.add(m_btnDelPattern,  new XYConstraints(80, 750, 45, 22));
        this.add(m_btnAddPattern,  new XYConstraints(130, 750, 45, 22));
        this.add(m_toggleRecord,  new XYConstraints(176, 750, 42, 22));
        this.add(m_textSendKeys,  new XYConstraints(10, 705, 150, 22));
        this.add(m_btnSendKeys,  new XYConstraints(165, 705, 45, 22));
        // While Rec. is down, each key clicked in the key table is added to the pattern.
        m_tableVKeys.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent e)
            {
                // rowAtPoint returns -1 for a click below the last row, which the check skips. The
                // clicked row's VKey code is appended with no separator, so clicks on "1" then "2"
                // add "12".
                int row = m_tableVKeys.rowAtPoint(e.getPoint());
                if (m_toggleRecord.isSelected() && row >= 0)
                    m_textKeyPattern.setText(m_textKeyPattern.getText() + m_keyMap[row].getVKeyCode());
            }
        });
        
        // Touch screen controls.
        m_checkSwapXY.setText("SwapXY");
        // Every touch-adjust control calls the same handler, which rebuilds the whole code from
        // all of them rather than changing one field.
        m_checkSwapXY.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_touchScreen_actionPerformed();
            }
        });
        m_checkInvertX.setText("InvertX");
        m_checkInvertX.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_touchScreen_actionPerformed();
            }
        });
        m_checkInvertY.setText("InvertY");
        m_checkInvertY.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_touchScreen_actionPerformed();
            }
        });
        m_checkInvertScaleX.setText("Inv. Scale X");
        m_checkInvertScaleX.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_touchScreen_actionPerformed();
            }
        });
        m_checkInvertScaleY.setText("Inv. Scale Y");
        m_checkInvertScaleY.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_touchScreen_actionPerformed();
            }
        });
        m_comboXScale.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_touchScreen_actionPerformed();
            }
        });
        m_comboYScale.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_touchScreen_actionPerformed();
            }
        });
        // These stay hidden until tableSelected enters touch-adjust mode.
        m_comboXScale.setVisible(false);
        m_comboYScale.setVisible(false);
        m_checkInvertX.setVisible(false);
        m_checkInvertY.setVisible(false);
        m_checkInvertScaleX.setVisible(false);
        m_checkInvertScaleY.setVisible(false);
        m_checkSwapXY.setVisible(false);
        m_labelXScale.setVisible(false);
        m_labelYScale.setVisible(false);
    }

    /**
     * Returns the Touch screen settings from the screen control, updates the byte code, and
     * sets the bytecode back in the key map.
     */
    void m_touchScreen_actionPerformed()
    {
        // Built up from zero, so the selected row's previous code is replaced as a whole and
        // nothing from it is kept.
        int touchAdjust = 0;

        if(!m_updatingCombo)
        {
            try
            {
                // The scale text is turned back into its list index: "2.5" gives base 2 and
                // decimal 5, so (2 - 1) * 10 + 5 = 15, the index of "2.5" in m_touchScaleList;
                // "1.0" gives 0 and sets no bits. The X index goes into bits 16 to 23.
                String selCode = (String) m_comboXScale.getSelectedItem();
                int base = selCode.charAt(0) - '0';
                int decimal = selCode.charAt(2) - '0';
                int scaleValue = (base - 1) * 10 + decimal;
                if (scaleValue > 0)
                {
                    touchAdjust |= scaleValue << 16;
                }

                // The Y index goes into bits 8 to 15: "1.3" gives 3, which adds 0x300.
                selCode = (String) m_comboYScale.getSelectedItem();
                base = selCode.charAt(0) - '0';
                decimal = selCode.charAt(2) - '0';
                scaleValue = (base - 1) * 10 + decimal;
                if (scaleValue > 0)
                {
                    touchAdjust |= scaleValue << 8;
                }
            }
            catch (Exception ex)
            { }

            // If a combo has no selection, getSelectedItem returns null and the parse throws; the
            // empty catch then skips the remaining scale parsing, and the flags below are still
            // applied. getSelectedObjects is null for an unchecked box. Example: X "2.5" with
            // InvertY and SwapXY checked gives 0xF0000 | 0x02 | 0x04 = 0xF0006.
            if (m_checkInvertX.getSelectedObjects() != null)
                touchAdjust |= TOUCH_X_INVERT;
            if (m_checkInvertY.getSelectedObjects() != null)
                touchAdjust |= TOUCH_Y_INVERT;
            if (m_checkInvertScaleX.getSelectedObjects() != null)
                touchAdjust |= TOUCH_X_SCALE_INV;
            if (m_checkInvertScaleY.getSelectedObjects() != null)
                touchAdjust |= TOUCH_Y_SCALE_INV;
            if (m_checkSwapXY.getSelectedObjects() != null)
                touchAdjust |= TOUCH_XY_SWAP;

            // Changes only the in-memory key map; the device sees it after sendData and the
            // database after saveDB.
            m_keyMap[m_selectedTableRow].setButtonCode(touchAdjust);
        }
    }

    /* Takes the string in the text box and sends it to the device */
    void m_btnSendKeys_actionPerformed(ActionEvent e)
    {
        // Sends the send field, not the pattern field that Rec. fills; the mode name and the two
        // numbers are fixed arguments.
        m_keyManager.sendString(m_textSendKeys.getText(), "Alpha", 75, 75);
    }

    /**
     * Builds the bank1 and bank2 list for the virtual key table. The lists are dependent on the
     * hardware revision of the device.
     *
     * @param device
     *            Virtual key hardware device.
     */
    public void buildBankList(Device device)
    {
        int iCode;

    	// Do the touchscreen lists first.
        m_touchList = new String[129];
        // Index i + 64 holds the text of i, so indexes 0 to 128 read "-64" to "64" and index 64
        // reads "0"; the combo handlers reverse this by adding 64 to the selected number.
        for (int i = -64; i <= 64; i++)
        {
            m_touchList[i + 64] = String.valueOf(i);
        }
        // Index n holds 1 + n / 10, the inverse of the (base - 1) * 10 + decimal parse in
        // m_touchScreen_actionPerformed.
        m_touchScaleList = new String[21];
        m_touchScaleList[0] = "1.0";
        m_touchScaleList[1] = "1.1";
        m_touchScaleList[2] = "1.2";
        m_touchScaleList[3] = "1.3";
        m_touchScaleList[4] = "1.4";
        m_touchScaleList[5] = "1.5";
        m_touchScaleList[6] = "1.6";
        m_touchScaleList[7] = "1.7";
        m_touchScaleList[8] = "1.8";
        m_touchScaleList[9] = "1.9";
        m_touchScaleList[10] = "2.0";
        m_touchScaleList[11] = "2.1";
        m_touchScaleList[12] = "2.2";
        m_touchScaleList[13] = "2.3";
        m_touchScaleList[14] = "2.4";
        m_touchScaleList[15] = "2.5";
        m_touchScaleList[16] = "2.6";
        m_touchScaleList[17] = "2.7";
        m_touchScaleList[18] = "2.8";
        m_touchScaleList[19] = "2.9";
        m_touchScaleList[20] = "3.0";

        // The next step is to figure out what the desired keyboard info is.
        if (device.getHardwareRev() != null && device.getHardwareRev().compareTo("C") >= 0)
        {
            m_isRevCOrGreater = true;
            m_isRevB = false;
            // 40-Key
            m_bank1List = new String[40];
	        m_bank1List[0] = "--";
	        m_bank1List[1] = "1 A";
	        m_bank1List[2] = "2 B";
	        m_bank1List[3] = "3 C";
	        m_bank1List[4] = "4 D";
	        m_bank1List[5] = "5 E";
	        m_bank1List[6] = "6 F";
	        m_bank1List[7] = "7 G";
	        m_bank1List[8] = "8 H";
	        m_bank1List[9] = "9 I";
	        m_bank1List[10] = "10 J";
	        m_bank1List[11] = "11 K";
	        m_bank1List[12] = "12 L";
	        m_bank1List[13] = "13 M";
	        m_bank1List[14] = "14 N";
	        m_bank1List[15] = "15 O";
	        m_bank1List[16] = "16 P";
	        m_bank1List[17] = "17 Q";
	        m_bank1List[18] = "18 R";
	        m_bank1List[19] = "19 S";
	        m_bank1List[20] = "20 T";
	        m_bank1List[21] = "21 U";
	        m_bank1List[22] = "22 V";
	        m_bank1List[23] = "23 W";
	        m_bank1List[24] = "24 X";
	        m_bank1List[25] = "25 Y";
	        m_bank1List[26] = "26 Z";
	        m_bank1List[27] = "27 A1";
	        m_bank1List[28] = "28 B1";
	        m_bank1List[29] = "29 C1";
	        m_bank1List[30] = "30 D1";
	        m_bank1List[31] = "31 E1";
	        m_bank1List[32] = "32 F1";
	        m_bank1List[POSITION_HVA] = STRING_HVA;
	        m_bank1List[POSITION_HVB] = STRING_HVB;
	        m_bank1List[POSITION_TB1] = STRING_TB1;
	        m_bank1List[POSITION_TB2] = STRING_TB2;
	        m_bank1List[POSITION_TB3] = STRING_TB3;
	        m_bank1List[POSITION_TB4] = STRING_TB4;
	        m_bank1List[POSITION_TB5] = STRING_TB5;
	
	        m_bank2List = new String[40];
	        m_bank2List[0] = "--";
	        m_bank2List[1] = "1 A";
	        m_bank2List[2] = "2 B";
	        m_bank2List[3] = "3 C";
	        m_bank2List[4] = "4 D";
	        m_bank2List[5] = "5 E";
	        m_bank2List[6] = "6 F";
	        m_bank2List[7] = "7 G";
	        m_bank2List[8] = "8 H";
	        m_bank2List[9] = "9 I";
	        m_bank2List[10] = "10 J";
	        m_bank2List[11] = "11 K";
	        m_bank2List[12] = "12 L";
	        m_bank2List[13] = "13 M";
	        m_bank2List[14] = "14 N";
	        m_bank2List[15] = "15 O";
	        m_bank2List[16] = "16 P";
	        m_bank2List[17] = "17 Q";
	        m_bank2List[18] = "18 R";
	        m_bank2List[19] = "19 S";
	        m_bank2List[20] = "20 T";
	        m_bank2List[21] = "21 U";
	        m_bank2List[22] = "22 V";
	        m_bank2List[23] = "23 W";
	        m_bank2List[24] = "24 X";
	        m_bank2List[25] = "25 Y";
	        m_bank2List[26] = "26 Z";
	        m_bank2List[27] = "27 A1";
	        m_bank2List[28] = "28 B1";
	        m_bank2List[29] = "29 C1";
	        m_bank2List[30] = "30 D1";
	        m_bank2List[31] = "31 E1";
	        m_bank2List[32] = "32 F1";
	        m_bank2List[POSITION_HVA] = STRING_HVA;
	        m_bank2List[POSITION_HVB] = STRING_HVB;
	        m_bank2List[POSITION_TB1] = STRING_TB1;
	        m_bank2List[POSITION_TB2] = STRING_TB2;
	        m_bank2List[POSITION_TB3] = STRING_TB3;
	        m_bank2List[POSITION_TB4] = STRING_TB4;
	        m_bank2List[POSITION_TB5] = STRING_TB5;
        }
	    else if(device.getHardwareRev() != null && device.getHardwareRev().equals("B"))
		{
        	m_isRevB = true;
            // Rev B key pad
            m_bank1List = new String[16];
            m_bank1List[0] = "--";
            m_bank1List[1] = "1";
            m_bank1List[2] = "2";
            m_bank1List[3] = "3";
            m_bank1List[4] = "4";
            m_bank1List[5] = "5";
            m_bank1List[6] = "6";
            m_bank1List[7] = "7";
            m_bank1List[8] = "8";
            m_bank1List[9] = "9";
            m_bank1List[10] = "10";
            m_bank1List[11] = "11";
            m_bank1List[12] = "12";
            m_bank1List[13] = "13";
            m_bank1List[14] = "14";
            m_bank1List[15] = "15";

            m_bank2List = new String[16];
            m_bank2List[0] = "--";
            m_bank2List[1] = "17";
            m_bank2List[2] = "18";
            m_bank2List[3] = "19";
            m_bank2List[4] = "20";
            m_bank2List[5] = "21";
            m_bank2List[6] = "22";
            m_bank2List[7] = "23";
            m_bank2List[8] = "24";
            m_bank2List[9] = "25";
            m_bank2List[10] = "26";
            m_bank2List[11] = "27";
            m_bank2List[12] = "28";
            m_bank2List[13] = "29";
            m_bank2List[14] = "30";
            m_bank2List[15] = "31";
    	}
		else
		{
			// Rev A key pad
            m_isRevB = false;
            // Thirty-two bank-1 entries match the 0x1f mask, and the three bank-2 entries match
            // "no shift" and the two shift bits 0x40 and 0x80.
            m_bank1List = new String[32];
            m_bank1List[0] = "--";
            for (iCode = 1; iCode < 32; iCode++)
            {
                m_bank1List[iCode] = Integer.toString(iCode);
            }

            m_bank2List = new String[3];
            m_bank2List[0] = "--";
            m_bank2List[1] = "SH1";
            m_bank2List[2] = "SH2";
		}
    }

    /**
     * Replaces the combo's items with bankList in order, so item i is the very String instance
     * bankList[i]; the bank handlers rely on that when they find an index by reference comparison.
     * The flag makes the handlers ignore the action events fired while items are removed and
     * added, and it is left false afterwards.
     */
    public void setComboValues(JComboBox comboBank, String[] bankList)
    {
        m_updatingCombo = true;

        comboBank.removeAllItems();

        for (int i = 0; i < bankList.length; i++)
        {
            comboBank.addItem(bankList[i]);
        }

        m_updatingCombo = false;
	}

    /**
     * This class defines a table that has a reference to this object and communicates when an
     * event occurs that requires attention form the parent object.
     */
    public class SubTable extends JTable
    {
        /**
         * The owning panel, told about every selection change.
         */
        DeviceKeyPanel parent = null;

        public SubTable(DeviceKeyPanel subPanel, Object[][] entries, Object headers[])
        {
            super(entries, headers);
            parent = subPanel;
            // Only whole rows can be selected, and removeEditor drops any active cell editor.
            setColumnSelectionAllowed(false);
            setCellSelectionEnabled(false);
            configureEnclosingScrollPane();
            removeEditor();
        }

        /**
         * parent is assigned only after super() returns, so the null check covers any selection
         * event delivered before then.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            // The table's own handler repaints the rows whose selection changed.
            super.valueChanged(e);
            if (parent != null)
            {
                parent.tableSelected(this);
            }
        }
    }
    
    /**
     * Row-selection table over a DefaultTableModel whose helpers keep the model rows in step with
     * the outer m_keyPattern array.
     */
    public class SubTablePattern extends JXTable
    {
        DeviceKeyPanel parent = null;
        DefaultTableModel m_tableModel;

        public SubTablePattern(DeviceKeyPanel subPanel, DefaultTableModel tableModel)
        {
        	super(tableModel);
            m_tableModel=tableModel;
            parent = subPanel;
            setColumnSelectionAllowed(false);
            setCellSelectionEnabled(false);
            setRowSelectionAllowed(true);
            configureEnclosingScrollPane();
            removeEditor();
        }

        public void valueChanged(ListSelectionEvent e)
        {
            // The table's own handler repaints the rows whose selection changed.
            super.valueChanged(e);
            if (parent != null)
            {
                parent.tableSelected(this);
            }
        }

        /**
         * Row values are the mode ID, the virtual ID and the pattern, in the order of the column
         * constants.
         */
        public void addRow(KeyPattern newRow)
        {
            Vector rowData=new Vector();
            rowData.addElement(newRow.getKeyModeID());
            rowData.addElement(newRow.getKeyVirtualID());
            rowData.addElement(newRow.getPattern());

            m_tableModel.addRow(rowData);
        }

        /**
         * Copies the selected KeyPattern back into its own row after Set has changed it; the row
         * index is the outer m_selectedTablePatternRow.
         */
        public void updateRow()
        {
            if (m_selectedTablePatternRow >= 0)
            {
                KeyPattern pattern = m_keyPattern[m_selectedTablePatternRow];

                // Into the model: JXTable.setValueAt ignores a table that is not editable.
                m_tableModel.setValueAt(pattern.getKeyModeID(), m_selectedTablePatternRow, MODE_COL);
                m_tableModel.setValueAt(pattern.getKeyVirtualID(), m_selectedTablePatternRow, CHARACTER_COL);
                m_tableModel.setValueAt(pattern.getPattern(), m_selectedTablePatternRow, PATTERN_COL);
            }
        }

        /**
         * Removes the pattern from the array and the model together. Example: with three rows,
         * removing row 1 copies element 0, then element 2 into slot 1, and reselects row 1;
         * removing row 2 reselects row 1; removing the last remaining row leaves nothing selected,
         * since selectRow(0) ignores an empty array.
         */
        public void removeRow()
        {
            if (m_selectedTablePatternRow >= 0)
            {
                int rowSelect = m_selectedTablePatternRow;

                // The array shrinks with the table, so row i stays m_keyPattern[i].
                KeyPattern[] kept = new KeyPattern[m_keyPattern.length - 1];
                System.arraycopy(m_keyPattern, 0, kept, 0, rowSelect);
                System.arraycopy(m_keyPattern, rowSelect + 1, kept, rowSelect, kept.length - rowSelect);
                m_keyPattern = kept;
                m_tableModel.removeRow(m_selectedTablePatternRow);

                if (rowSelect < m_keyPattern.length)
                    selectRow(rowSelect);
                else if (m_keyPattern.length > 0)
                    selectRow(m_keyPattern.length - 1);
                else
                    selectRow(0);
            }
        }

        /**
         * Indexes outside the array are ignored, so selecting row 0 of an empty table does
         * nothing.
         */
        public void selectRow(int iRow)
        {
            if (iRow >= 0 && iRow < m_keyPattern.length)
            {
                setRowSelectionInterval(iRow,iRow);
            }
        }
    }

    /**
     * Called from both tables' selection handlers. For the key table it switches the combos
     * between touch, touch-adjust and bank-name lists as needed, then decodes the selected row's
     * code into the controls. For the pattern table it loads the selected pattern into the mode,
     * character and pattern fields. Exceptions are logged.
     */
    public void tableSelected(JTable table)
	{
		if (table == m_tableVKeys)
	    {
            try
            {
                Platform keyPlatform = Platform.getDevicePlatform(m_device, PlatformComponentType.KEY);

    	        // getSelectedRow returns -1 when no row is selected; the range check then skips
    	        // all decoding.
    	        m_selectedTableRow = m_tableVKeys.getSelectedRow();

    	        // Touch screen selected?
    	        if((m_selectedTableRow>=0)&&(m_selectedTableRow<m_keyMap.length))
    	        {
                    if (m_keyMap[m_selectedTableRow].getVKeyCode().equals(TOUCHSCREEN))
                    {
                        // The combos are refilled only when entering touch mode, so repeated
                        // selections of the same touch row leave them as they are.
                        if(!m_lastComboTouchscreen)
                        {
                            // Update the key selection dropdowns.
                            setComboValues(m_comboBank1, m_touchList);
                            setComboValues(m_comboBank2, m_touchList);
                            setComboValues(m_comboBank3, m_touchList);
                            setComboValues(m_comboBank4, m_touchList);

                            // Get rid of the touch screen adjustments.
                            m_comboXScale.setVisible(false);
                            m_comboYScale.setVisible(false);
                            m_checkInvertX.setVisible(false);
                            m_checkInvertY.setVisible(false);
                            m_checkInvertScaleX.setVisible(false);
                            m_checkInvertScaleY.setVisible(false);
                            m_checkSwapXY.setVisible(false);
                            m_labelXScale.setVisible(false);
                            m_labelYScale.setVisible(false);

                            jLabel2.setText(Messages.MSG_COMPONENT_TOP);
                            jLabel3.setText(Messages.MSG_COMPONENT_BOT);

                            m_lastComboTouchscreen = true;
                            // The property change fires only when leaving touch-adjust mode, since
                            // that is the only case in which the adjust controls were visible.
                            boolean expanded = m_lastComboTouchscreenAdjust;
                            m_lastComboTouchscreenAdjust = false;
                            if(expanded){
                                firePropertyChange(SHOW_SCALE_INVERT, true, false);
                            }
                        }
                    }
                    else if (m_keyMap[m_selectedTableRow].getVKeyCode().equals(TOUCHSCREEN_ADJUST))
                    {
                        if(!m_lastComboTouchscreenAdjust)
                        {
                            // Update the key selection dropdowns.
                            setComboValues(m_comboBank1, new String[]{});
                            setComboValues(m_comboBank2, new String[]{});
                            setComboValues(m_comboBank3, new String[]{});
                            setComboValues(m_comboBank4, new String[]{});
                            setComboValues(m_comboXScale, m_touchScaleList);
                            setComboValues(m_comboYScale, m_touchScaleList);

                            // Update the touch screen adjustments.
                            m_comboXScale.setVisible(true);
                            m_comboYScale.setVisible(true);
                            m_checkInvertX.setVisible(true);
                            m_checkInvertY.setVisible(true);
                            m_checkInvertScaleX.setVisible(true);
                            m_checkInvertScaleY.setVisible(true);
                            m_checkSwapXY.setVisible(true);
                            m_labelXScale.setVisible(true);
                            m_labelYScale.setVisible(true);

                            jLabel2.setText("N/A:");
                            jLabel3.setText("N/A:");

                            m_lastComboTouchscreenAdjust = true;
                            m_lastComboTouchscreen = false;
                            firePropertyChange(SHOW_SCALE_INVERT, false, true);
                        }
                    }
                    else if(m_lastComboTouchscreen||m_lastComboTouchscreenAdjust)
                    {
                        // Update the key selection dropdowns.
                        setComboValues(m_comboBank1, m_bank1List);
                        setComboValues(m_comboBank2, m_bank2List);
                        setComboValues(m_comboBank3, m_bank1List);
                        setComboValues(m_comboBank4, m_bank1List);

                        jLabel2.setText("B1:");
                        jLabel3.setText("B2:");

                        // Get rid of the touch screen adjustments.
                        m_comboXScale.setVisible(false);
                        m_comboYScale.setVisible(false);
                        m_checkInvertX.setVisible(false);
                        m_checkInvertY.setVisible(false);
                        m_checkInvertScaleX.setVisible(false);
                        m_checkInvertScaleY.setVisible(false);
                        m_checkSwapXY.setVisible(false);
                        m_labelXScale.setVisible(false);
                        m_labelYScale.setVisible(false);

                        boolean expanded = m_lastComboTouchscreenAdjust;
                        m_lastComboTouchscreen = false;
                        m_lastComboTouchscreenAdjust = false;
                        if(expanded){
                            firePropertyChange(SHOW_SCALE_INVERT, true, false);
                        }
                    }
                    // Only rev C and later decode touch rows and the third and fourth bytes; rev B
                    // and rev A set only combos 1 and 2.
                    if(m_isRevCOrGreater)
                    {
                        int buttonCode = m_keyMap[m_selectedTableRow].getButtonCode();
                        boolean vkeyCombosEditable = true;
                        boolean softwareKey = false;

                        // The same software-key rule as isSoftwareKey, applied to the selected
                        // row.
                        if(keyPlatform!=Platform.HARDWARE && keyPlatform!=Platform.EXPRESS_TRAY)
                        	softwareKey=!m_keyMap[m_selectedTableRow].getIsHwKey();

                        if(m_lastComboTouchscreen)
                        {
                            // Each byte is an offset with 64 meaning zero, so byte 0x40 = 64
                            // selects "0" and byte 0x50 = 80 selects "16".
                            int bank1Code = buttonCode & 0x000000ff;
                            int bank2Code = (buttonCode >> 8) & 0x000000ff;
                            int bank3Code = (buttonCode >> 16) & 0x000000ff;
                            int bank4Code = (buttonCode >> 24) & 0x000000ff;
                            m_comboBank1.setSelectedItem(String.valueOf(bank1Code - 64));
                            m_comboBank2.setSelectedItem(String.valueOf(bank2Code - 64));
                            m_comboBank3.setSelectedItem(String.valueOf(bank3Code - 64));
                            m_comboBank4.setSelectedItem(String.valueOf(bank4Code - 64));
                        }
                        else if(m_lastComboTouchscreenAdjust)
                        {
                            // The inverse of m_touchScreen_actionPerformed: code 0xF0006 gives
                            // flags 0x06 (InvertY and SwapXY), Y index 0 ("1.0") and X index 15
                            // ("2.5").
                            int flags = buttonCode & 0x000000ff;
                            int yScale = (buttonCode >> 8) & 0x000000ff;
                            int xScale = (buttonCode >> 16) & 0x000000ff;

                            //Suppress change handling while the controls are set
                            m_updatingCombo = true;
                            m_comboXScale.setSelectedItem(m_touchScaleList[xScale]);
                            m_comboYScale.setSelectedItem(m_touchScaleList[yScale]);
                            m_checkInvertX.setSelected((flags & TOUCH_X_INVERT) != 0);
                            m_checkInvertY.setSelected((flags & TOUCH_Y_INVERT) != 0);
                            m_checkInvertScaleX.setSelected((flags & TOUCH_X_SCALE_INV) != 0);
                            m_checkInvertScaleY.setSelected((flags & TOUCH_Y_SCALE_INV) != 0);
                            m_checkSwapXY.setSelected((flags & TOUCH_XY_SWAP) != 0);
                            //Done setting, re-enable change handling
                            m_updatingCombo = false;
                        }
                        else if(softwareKey)
                        {
                        	// Software keys have no hardware button code, so the combos are
                        	// disabled and their current items are left as they were.
                        	vkeyCombosEditable=false;
                        }
                        else
                        {
                            // Bytes 0 and 1 get the same named-slot mapping as buildKeyRows; bytes
                            // 2 and 3 are masked to their low six bits and used as direct indexes
                            // into the bank-1 list.
                            int bank1Code = buttonCode & 0x000000ff;
                            int bank2Code = (buttonCode >> 8) & 0x000000ff;
                            int bank3Code = (buttonCode >> 16) & 0x0000003f;
                            int bank4Code = (buttonCode >> 24) & 0x0000003f;

                            if(bank1Code==62)
                                bank1Code=POSITION_HVA;
                            else if(bank1Code==63)
                                bank1Code=POSITION_HVB;
                            else if(bank1Code >= 131 && bank1Code <=135)
                                bank1Code=bank1Code-131+POSITION_TB1;
                            if(bank2Code==62)
                                bank2Code=POSITION_HVA;
                            else if(bank2Code==63)
                                bank2Code=POSITION_HVB;
                            else if(bank2Code >= 131 && bank2Code <=135)
                                bank2Code=bank2Code-131+POSITION_TB1;
                            m_comboBank1.setSelectedItem(m_bank1List[bank1Code]);
                            m_comboBank2.setSelectedItem(m_bank2List[bank2Code]);
                            m_comboBank3.setSelectedItem(m_bank1List[bank3Code]);
                            m_comboBank4.setSelectedItem(m_bank1List[bank4Code]);
                        }
                        // Every non-software row re-enables the combos, which undoes an earlier
                        // disable.
                        setVKeyCombosEditable(vkeyCombosEditable);
                    }
                    else if(m_isRevB)
                    {
                        // These setSelectedItem calls, like those above outside touch-adjust mode,
                        // fire the combo action events with m_updatingCombo false, so the bank
                        // handlers run and re-encode the selected entries into the row's code.
                        m_comboBank1.setSelectedItem(m_bank1List[m_keyMap[m_selectedTableRow].getButtonCode() & 0xf]);
                        m_comboBank2.setSelectedItem(m_bank2List[m_keyMap[m_selectedTableRow].getButtonCode() >> 4]);
                    }
                    else
                    {
                        m_comboBank1.setSelectedItem(m_bank1List[m_keyMap[m_selectedTableRow].getButtonCode() & 0x1f]);
                        if ((m_keyMap[m_selectedTableRow].getButtonCode() & 0x40) != 0)
                            m_comboBank2.setSelectedItem(m_bank2List[1]);
                        else if ((m_keyMap[m_selectedTableRow].getButtonCode() & 0x80) != 0)
                            m_comboBank2.setSelectedItem(m_bank2List[2]);
                        else
                            m_comboBank2.setSelectedItem(m_bank2List[0]);
                    }
                }
            }
            catch(Exception ex)
            {
                Log.error("DeviceKeyPanel, Error: " + ex);
                ex.printStackTrace();
            }
        }
		else if (table == m_tablePattern)
	    {
            try
            {
                m_selectedTablePatternRow = m_tablePattern.getSelectedRow();
            	// Highlighters and rollover are applied again on every selection of a pattern row.
            	m_tablePattern.setHighlighters(new Highlighter[]{AlternateRowHighlighter.classicLinePrinter,new RolloverHighlighter(Color.BLACK, Color.WHITE)});
	            m_tablePattern.setRolloverEnabled(true);
	            // The nested check runs only for an in-range row. A mode ID missing from m_modeIndexMap
	            // leaves the fields as they were.
	            if(m_selectedTablePatternRow >= 0 && m_selectedTablePatternRow<m_keyPattern.length)
	            if(m_modeIndexMap.get(m_keyPattern[m_selectedTablePatternRow].getKeyModeID())!=null)
	            {
	                // The cast is to Integer because the raw map stores the boxed loop index.
	                m_comboModeStart.setSelectedIndex(
	                	(Integer)m_modeIndexMap.get(m_keyPattern[m_selectedTablePatternRow].getKeyModeID())
	                	);
	                m_textChar.setText(m_keyPattern[m_selectedTablePatternRow].getKeyVirtualID());
	                m_textKeyPattern.setText(m_keyPattern[m_selectedTablePatternRow].getPattern());
	            }
            }
            catch(Exception ex)
            {
                Log.error("DeviceKeyPanel, Error: " + ex);
                ex.printStackTrace();
            }
        }
	}

    /**
     * This method sends the configured virtual key codes, if there are any, for the selected device.
     */
    public void sendData()
	{
        // Nothing is sent while the key map is null.
        if (m_keyMap != null)
		{
            m_keyManager.sendKeyMap(m_keyMap);
        }
    }

    public void saveDB()
	{
        // The key map is saved first. All existing patterns of the device type are then deleted
        // before one new record is created per entry of m_keyPattern, so the stored set ends up
        // exactly equal to the table.
        m_keyManager.saveKeyMapToDB(m_keyMap);
        // The device type's patterns are replaced by the ones in the table.
        KeyDevicePattern[] keyDevicePattern = m_device.getDeviceType().getKeyDevicePatterns();
        for (int iPattern = 0; iPattern < keyDevicePattern.length; iPattern++)
            keyDevicePattern[iPattern].delete();
        for (int iPattern = 0; iPattern < m_keyPattern.length; iPattern++)
        {
            KeyDevicePattern dbPattern = m_device.getDeviceType().newKeyDevicePattern();
            dbPattern.setKeyModeID(m_keyPattern[iPattern].getKeyModeID());
            dbPattern.setKeyVirtualID(m_keyPattern[iPattern].getKeyVirtualID());
            dbPattern.setPattern(m_keyPattern[iPattern].getPattern());
        }
    }

    public void revertDB()
	{
        // Reloads the saved key map and the type's patterns into both tables.
        m_keyMap = m_keyManager.getKeyMap();
        m_keyPattern = getKeyPattern();
        Object[][] rows = buildKeyRows(Platform.getDevicePlatform(m_device, PlatformComponentType.KEY),
            Platform.getDevicePlatform(m_device, PlatformComponentType.TOUCH));
        for (int iKey = 0; iKey < rows.length; iKey++)
        {
            m_tableVKeys.setValueAt(rows[iKey][BANK1_COL], iKey, BANK1_COL);
            m_tableVKeys.setValueAt(rows[iKey][BANK2_COL], iKey, BANK2_COL);
        }
        tableSelected(m_tableVKeys);
        m_tablePattern.m_tableModel.setRowCount(0);
        for (int iPattern = 0; iPattern < m_keyPattern.length; iPattern++)
            m_tablePattern.addRow(m_keyPattern[iPattern]);
        m_tablePattern.selectRow(0);
    }

    /**
     * Encodes the selected bank-1 entry into the selected row's code. On rev C, choosing "TB2"
     * (index 36) becomes 36 - 35 + 131 = 132, so code 0x1234 turns into 0x1200 | 0x84 = 0x1284. In
     * touch mode "-16" becomes 48. In touch-adjust mode newCode stays 0. Rev B keeps bits 0xf0 and
     * rev A keeps bits 0xe0.
     */
    void m_comboBank1_actionPerformed(ActionEvent e)
	{
        if(!m_updatingCombo)
        {
            String selCode = (String) m_comboBank1.getSelectedItem();
            int newCode = 0;
    
            if(m_lastComboTouchscreen)
            {
                newCode = NumberUtils.intValue(selCode) + 64;
            }
            else if(!m_lastComboTouchscreenAdjust)
            {
                for (int iCode = 0; iCode < m_bank1List.length; iCode++)
                {
                    // Reference comparison finds the entry because setComboValues added these same
                    // instances; without a match newCode stays 0, which is "--".
                    if (selCode == m_bank1List[iCode])
                    {
                        newCode = iCode;
                        break;
                    }
                }
            }
    
            int oldCode = m_keyMap[m_selectedTableRow].getButtonCode();
            if(m_isRevCOrGreater)
            {
                if(!m_lastComboTouchscreen)
                {
                	if(newCode== POSITION_HVA)
                		newCode=62;
                	else if(newCode== POSITION_HVB)
                		newCode=63;
                	else if(newCode >= POSITION_TB1 && newCode <=POSITION_TB5 )
                		newCode=newCode-POSITION_TB1+131;
                }
                m_keyMap[m_selectedTableRow].setButtonCode((oldCode & 0xffffff00) | newCode );
            }
            else if(m_isRevB)
            {
                m_keyMap[m_selectedTableRow].setButtonCode((oldCode & 0xf0) | newCode );
            }
            else
            {
                m_keyMap[m_selectedTableRow].setButtonCode((oldCode & 0xe0) | newCode );
            }
    
            // The cell gets the same single leading space as in buildKeyRows.
            m_tableVKeys.setValueAt(" " + selCode, m_selectedTableRow, BANK1_COL);
        }
    }

    /**
     * Encodes the selected bank-2 entry. Rev C writes byte 1 with the same named-slot mapping as
     * bank 1. Rev B writes the entry index above the low nibble, so "18" (index 2) gives 0x20 plus
     * the kept nibble. Rev A keeps the low five bits and sets 0x40 for SH1, 0x80 for SH2 or
     * neither.
     */
    void m_comboBank2_actionPerformed(ActionEvent e)
	{
        if(!m_updatingCombo)
        {
            String selCode = (String) m_comboBank2.getSelectedItem();
            int newCode = 0;
    
            if(m_lastComboTouchscreen)
            {
                newCode = NumberUtils.intValue(selCode) + 64;
            }
            else if(!m_lastComboTouchscreenAdjust)
            {
                for (int iCode = 0; iCode < m_bank2List.length; iCode++)
                {
                    if (selCode == m_bank2List[iCode])
                    {
                        newCode = iCode;
                        break;
                    }
                }
            }
    
            int oldCode = m_keyMap[m_selectedTableRow].getButtonCode();
            if(m_isRevCOrGreater)
            {
                if(!m_lastComboTouchscreen)
                {
                	if(newCode== POSITION_HVA)
                		newCode=62;
                	else if(newCode== POSITION_HVB)
                		newCode=63;
                	else if(newCode >= POSITION_TB1 && newCode <=POSITION_TB5 )
                		newCode=newCode-POSITION_TB1+131;
                }
                m_keyMap[m_selectedTableRow].setButtonCode((oldCode & 0xffff00ff) | newCode <<8);
            }
            else if(m_isRevB)
            {
                m_keyMap[m_selectedTableRow].setButtonCode((oldCode & 0x0f) | newCode << 4);
            }
            else
            {
                oldCode = oldCode & 0x1f;
                if (newCode == 1)
                    m_keyMap[m_selectedTableRow].setButtonCode(0x40 | oldCode);
                else if (newCode == 2)
                    m_keyMap[m_selectedTableRow].setButtonCode(0x80 | oldCode);
                else
                    m_keyMap[m_selectedTableRow].setButtonCode(oldCode);
            }
    
            m_tableVKeys.setValueAt(" " + selCode, m_selectedTableRow, BANK2_COL);
        }
    }

    /**
     * Changes the code only on rev C or later, writing byte 2 with the raw list index (no
     * named-slot mapping) or, in touch mode, the offset plus 64. No table cell is updated, since
     * the key table shows only two banks.
     */
    void m_comboBank3_actionPerformed(ActionEvent e)
	{
        if(!m_updatingCombo)
        {
            String selCode = (String) m_comboBank3.getSelectedItem();
            int newCode = 0;
    
            if(m_lastComboTouchscreen)
            {
                newCode = NumberUtils.intValue(selCode) + 64;
            }
            else if(!m_lastComboTouchscreenAdjust)
            {
                for (int iCode = 0; iCode < m_bank1List.length; iCode++)
                {
                    if (selCode == m_bank1List[iCode])
                    {
                        newCode = iCode;
                        break;
                    }
                }
            }
    
            int oldCode = m_keyMap[m_selectedTableRow].getButtonCode();
            if(m_isRevCOrGreater)
            {
                m_keyMap[m_selectedTableRow].setButtonCode((oldCode & 0xff00ffff) | newCode <<16);
            }
        }
    }

    /**
     * Same as bank 3, but writes byte 3 of the code.
     */
    void m_comboBank4_actionPerformed(ActionEvent e)
	{
        if(!m_updatingCombo)
        {
            String selCode = (String) m_comboBank4.getSelectedItem();
            int newCode = 0;
    
            if(m_lastComboTouchscreen)
            {
                newCode = NumberUtils.intValue(selCode) + 64;
            }
            else if(!m_lastComboTouchscreenAdjust)
            {
                for (int iCode = 0; iCode < m_bank1List.length; iCode++)
                {
                    if (selCode == m_bank1List[iCode])
                    {
                        newCode = iCode;
                        break;
                    }
                }
            }
    
            int oldCode = m_keyMap[m_selectedTableRow].getButtonCode();
            if(m_isRevCOrGreater)
            {
                m_keyMap[m_selectedTableRow].setButtonCode((oldCode & 0x00ffffff) | newCode <<24);
            }
        }
    }

    /**
     * Choosing a mode has no effect until Set or Add reads the combo.
     */
    void m_comboModeStart_actionPerformed(ActionEvent e)
	{
    }

    void m_btnSetPattern_actionPerformed(ActionEvent e)
	{
        // No pattern row is selected, or the device type has no patterns.
        if (m_selectedTablePatternRow < 0 || m_selectedTablePatternRow >= m_keyPattern.length)
            return;
        // The mode ID stored is the toString of the selected KeyMode item.
        String selMode=m_comboModeStart.getSelectedItem().toString();

        m_keyPattern[m_selectedTablePatternRow].setKeyModeID(selMode);
        m_keyPattern[m_selectedTablePatternRow].setKeyVirtualID(m_textChar.getText());
        m_keyPattern[m_selectedTablePatternRow].setPattern(m_textKeyPattern.getText());
        m_tablePattern.updateRow();
    }


    void m_btnAddPattern_actionPerformed(ActionEvent e)
	{
        // A pattern whose mode, character and pattern text all equal an existing entry is not
        // added again.
        String selMode=m_comboModeStart.getSelectedItem().toString();
        boolean isNew=true;

        for (int i=0;i<m_keyPattern.length;i++)
        {
            if ((selMode.equals(m_keyPattern[i].getKeyModeID()))&&
                (m_textChar.getText().equals(m_keyPattern[i].getKeyVirtualID()))&&
                (m_textKeyPattern.getText().equals(m_keyPattern[i].getPattern())))
            {
                isNew=false;
                break;
            }
        }

        if(isNew)
        {
            KeyPattern newPattern = new KeyPattern();
            newPattern.setKeyModeID(selMode);
            newPattern.setKeyVirtualID(m_textChar.getText());
            newPattern.setPattern(m_textKeyPattern.getText());
            // Grows the array by one so the new pattern is both the last element and the last
            // table row.
            m_keyPattern = Arrays.copyOf(m_keyPattern, m_keyPattern.length + 1);
            m_keyPattern[m_keyPattern.length - 1] = newPattern;

            m_tablePattern.addRow(newPattern);
        }
    }

    void m_btnDelPattern_actionPerformed(ActionEvent e)
	{
        // Removes the selected pattern from both the array and the table, then selects a
        // neighbouring row.
        m_tablePattern.removeRow();
    }

    void m_toggleRecord_actionPerformed(ActionEvent e)
	{
        // A new recording starts from an empty pattern.
        if (m_toggleRecord.isSelected())
            m_textKeyPattern.setText("");
    }
    
    /**
     * Enables or disables all four bank combos together.
     */
    private void setVKeyCombosEditable(boolean editable) {
    	m_comboBank1.setEnabled(editable);
    	m_comboBank2.setEnabled(editable);
    	m_comboBank3.setEnabled(editable);
    	m_comboBank4.setEnabled(editable);
    }
    
    private boolean isSoftwareKey(int keyIndex, Platform keyPlatform) {
    	// A key counts as a software key only when its map entry lacks the hardware flag and the
    	// key platform is neither HARDWARE nor EXPRESS_TRAY.
    	return (!m_keyMap[keyIndex].getIsHwKey() && keyPlatform!=Platform.HARDWARE && keyPlatform!=Platform.EXPRESS_TRAY);
    }   
    
    private boolean isSoftwareTouch(int keyIndex, Platform touchPlatform) {
    	// The same rule as isSoftwareKey, checked against the touch platform.
    	return (!m_keyMap[keyIndex].getIsHwKey() && touchPlatform!=Platform.HARDWARE && touchPlatform!=Platform.EXPRESS_TRAY);
    }   
    
	public String toString()
	{
		// Used by jbInit as the panel's title text.
		return "Key Mapping Panel";
	}
}
