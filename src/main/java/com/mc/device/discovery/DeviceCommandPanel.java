/*
 * Edits, for one LCD of a device, the list that maps LCD commands to a bus code and two qualifier
 * values. The list is shown as a four-column table with editor fields beneath it. The constructor
 * loads every LCD command from global data, sorted by display text, into a combo box and a lookup
 * table, then builds the table, lays out the widgets and fills the list from the database through
 * revertDB. Two structures are kept in step by index: m_commandMap holds LCDCommandMap entries and
 * the table model holds their string rows. m_selectedTableRow names the row that editor changes
 * write into. saveDB replaces the LCD's stored maps with the list, and sendData hands the list to
 * the capture interface.
 */
package com.mc.device.discovery;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.common.Log;
import com.mc.common.Objecttable;
import com.mc.common.Objectvector;
import com.mc.common.ensemble.CaptureIF;
import com.mc.common.resource.Messages;
import com.mc.common.util.NumberUtils;
import com.mc.netobjects.LCDCommandMap;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.GlobalData;
import com.mc.obmodel.Lcd;
import com.mc.obmodel.LcdCommand;
import com.mc.obmodel.LcdCommandMap;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

public class DeviceCommandPanel extends ConfigureSubPanelWrapper {
	XYLayout xYLayout1 = new XYLayout();
	JLabel jLabel1 = new JLabel();
	/**
	 * Row i of this table displays entry i of m_commandMap; the table is created only when global
	 * data exists.
	 */
	SubTable m_tableCommands;
	JComboBox m_comboMapping;
	JScrollPane m_tableScroll = null;
	JLabel jLabel6 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JTextField m_textBusCode = new JTextField();
	JTextField m_textParam1 = new JTextField();
	JLabel m_labelParam1 = new JLabel();
	JTextField m_textParam2 = new JTextField();
	JLabel m_labelParam2 = new JLabel();
	JButton m_buttonAdd = new JButton();
	JButton m_buttonRemove = new JButton();
	private DeviceDisplayPanel m_parentPanel;
	
	private static final String COMMAND_TEXT = Messages.MSG_COMPONENT_COMMAND; 
	private static final String BUS_TEXT	 = Messages.MSG_COMPONENT_CODE;
	private static final String PARAM1_TEXT	 = "Param1";
	private static final String PARAM2_TEXT	 = "Param2";
	/**
	 * -1 means no row is selected. Only tableSelected assigns it, from the table's current
	 * selection, so it follows every selection event, including those fired while rows are
	 * removed.
	 */
	private int m_selectedTableRow = -1;
	private CaptureIF m_captureIF;
	private Device m_device;
	/**
	 * Working copy of the mapping, edited in place by the handlers and read by saveDB and
	 * sendData.
	 */
	private Objectvector m_commandMap = new Objectvector();
	/**
	 * Holds every known command so tableSelected can turn a stored command name back into the
	 * combo's item.
	 */
	private Objecttable m_lcdCommands = new Objecttable();

	public DeviceCommandPanel(DeviceDisplayPanel parentPanel, CaptureIF captureIF, Device device) {
		m_parentPanel = parentPanel;
		m_captureIF = captureIF;
		m_device = device;
		
		try {
			DataAccess dataAccess = m_device.getDataAccess();
			GlobalData globalData = dataAccess.getGlobalData();
			
			if (globalData != null) {
				LcdCommand[] allCommands = globalData.allLcdCommand();
				// Ordering by toString puts the combo items in the alphabetical order of the text
				// they display.
				Arrays.sort(allCommands, LcdCommandComparator());
				m_comboMapping = new JComboBox(allCommands);
				m_lcdCommands.put(allCommands);
					
				Vector tableData = new Vector();
				Vector header = new Vector();
				header.addElement(COMMAND_TEXT);
				header.addElement(BUS_TEXT);
				header.addElement(PARAM1_TEXT);
				header.addElement(PARAM2_TEXT);
	
				DefaultTableModel tableModel = new DefaultTableModel(tableData, header);
				// The table receives this panel so that its selection changes call back into
				// tableSelected.
				m_tableCommands = new SubTable(this, tableModel);
				m_tableScroll = new JScrollPane(m_tableCommands, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				m_tableScroll.setBorder(null);
			} 
				
			// jbInit uses the table, scroll pane and combo built above. revertDB then loads the
			// stored rows and selects the first one.
			jbInit();
			revertDB();
		} catch (Exception ex) {
			Log.error("DeviceCommandPanel, Error: " + ex);
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		jLabel1.setText("LCD Command Mapping");
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setBorder(BorderFactory.createEtchedBorder());
		jLabel1.setForeground(Color.blue);
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		setBorder(BorderFactory.createLoweredBevelBorder());
		xYLayout1.setWidth(220);
		xYLayout1.setHeight(345);
		setLayout(xYLayout1);
		m_tableCommands.setBorder(BorderFactory.createLoweredBevelBorder());
		m_tableCommands.setActionMap(null);		// no keyboard actions on the table
		m_comboMapping.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_comboMapping_actionPerformed(e);
			}
		});
		jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel6.setText("Command:");
		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText("Bus code:");
		m_textBusCode.setText("00");
		m_textBusCode.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_textBusCode_actionPerformed();
			}
		});
		m_textParam1.setText("value1");
		m_textBusCode.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_textBusCode_actionPerformed();
			}
		});
		m_labelParam1.setHorizontalAlignment(SwingConstants.RIGHT);
		m_labelParam1.setText("<unused>");
		m_labelParam1.setEnabled(false);
		m_textParam1.setEnabled(false);
		m_textParam1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_textParam1_actionPerformed();
			}
		});
		m_textParam2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_textParam2_actionPerformed();
			}
		});
		m_labelParam2.setHorizontalAlignment(SwingConstants.RIGHT);
		m_labelParam2.setText("<unused>");
		m_labelParam2.setEnabled(false);
		m_textParam2.setEnabled(false);
		m_buttonAdd.setMargin(new Insets(1, 5, 1, 5));
		m_buttonAdd.setText(Messages.MSG_COMPONENT_ADD_3);
		m_buttonAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_buttonAdd_actionPerformed(e);
			}
		});
		m_buttonRemove.setMargin(new Insets(1, 5, 1, 5));
		m_buttonRemove.setText(Messages.MSG_COMPONENT_REMOVE_2);
		m_buttonRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_buttonRemove_actionPerformed(e);
			}
		});
		add(jLabel1, new XYConstraints(2, 5, 216, -1));
		add(m_tableScroll, new XYConstraints(5, 33, 210, 164));
		add(jLabel6, new XYConstraints(1, 205, 68, -1));
		add(m_comboMapping, new XYConstraints(75, 203, 140, -1));
		add(jLabel2, new XYConstraints(3, 230, 66, -1));
		add(m_textBusCode, new XYConstraints(75, 228, 140, -1));
		add(m_labelParam1, new XYConstraints(-1, 256, 70, -1));
		add(m_textParam1, new XYConstraints(75, 254, 140, -1));
		add(m_labelParam2, new XYConstraints(-1, 282, 70, -1));
		add(m_textParam2, new XYConstraints(75, 280, 140, -1));
		add(m_buttonAdd, new XYConstraints(10, 310, 70, -1));
		add(m_buttonRemove, new XYConstraints(94, 310, 70, -1));
	}

	/**
	 * Enables each qualifier field only when the chosen command names that qualifier, and uses the
	 * name as the field's label. If a row is selected, the row's command column and its list entry
	 * take the new command at once. Because tableSelected calls setSelectedItem, this handler also
	 * runs when a row is selected, which syncs the qualifier fields to that row's command.
	 */
	void m_comboMapping_actionPerformed(ActionEvent e) {
		LcdCommand selCommand = (LcdCommand) m_comboMapping.getSelectedItem();
		
		if (selCommand.getQualifierOneName() != null) {
			m_labelParam1.setText(selCommand.getQualifierOneName() + ":");
			m_labelParam1.setEnabled(true);
			m_textParam1.setEnabled(true);
		} else {
			m_labelParam1.setText("<unused>");
			m_labelParam1.setEnabled(false);
			m_textParam1.setEnabled(false);
		}
		
		if (selCommand.getQualifierTwoName() != null) {
			m_labelParam2.setText(selCommand.getQualifierTwoName() + ":");
			m_labelParam2.setEnabled(true);
			m_textParam2.setEnabled(true);
		} else {
			m_labelParam2.setText("<unused>");
			m_labelParam2.setEnabled(false);
			m_textParam2.setEnabled(false);
		}
		
		if (m_selectedTableRow >= 0) {
			m_tableCommands.setValueAt(selCommand.getID(), m_selectedTableRow, 0);
			if (m_selectedTableRow < m_commandMap.size()) {
				final LCDCommandMap lcdCommand = (LCDCommandMap) m_commandMap.elementAt(m_selectedTableRow);
				lcdCommand.setCommandName(selCommand.getID());
			}
		}
	}

	/**
	 * Appends a new entry built from the current editor values to the end of both the list and the
	 * table, without changing the selection. Numeric text is converted with NumberUtils.intValue
	 * before it is stored.
	 */
	void m_buttonAdd_actionPerformed(ActionEvent e) {
		LCDCommandMap lcdCommand = new LCDCommandMap();
		LcdCommand selCommand = (LcdCommand) m_comboMapping.getSelectedItem();
		
		lcdCommand.setCommandName(selCommand.getID());
		lcdCommand.setBusCode(NumberUtils.intValue(m_textBusCode.getText()));
		lcdCommand.setQualifierOneValue(NumberUtils.intValue(m_textParam1.getText()));
		lcdCommand.setQualifierTwoValue(NumberUtils.intValue(m_textParam2.getText()));
		m_commandMap.addElement(lcdCommand);
		m_tableCommands.addRow(lcdCommand);
	}

	/**
	 * All removal logic is in SubTable.removeRow, which keeps the list, the model and the
	 * selection consistent.
	 */
	void m_buttonRemove_actionPerformed(ActionEvent e) {
		m_tableCommands.removeRow();
    }
	
    /**
     * JTable over the panel's model that forwards each selection change to the panel and offers
     * list-aware row operations.
     */
    public class SubTable extends JTable
    {
        DefaultTableModel m_tableModel = null;
        DeviceCommandPanel parent = null;
    	
        public SubTable(DeviceCommandPanel p, DefaultTableModel tableModel) {
        	super(tableModel);
			m_tableModel = tableModel;
			parent = p;
        	// With column and cell selection both off, a click selects whole rows, which is the
        	// only kind of selection tableSelected handles.
        	setColumnSelectionAllowed(false); 	 	// Indicate that row selection is allowed
        	setCellSelectionEnabled(false);
			configureEnclosingScrollPane();
			removeEditor();
        }
        
		public void valueChanged(ListSelectionEvent e) {
			// The table's own handler repaints the rows whose selection changed.
			super.valueChanged(e);
			// The parent is null during JTable's own construction, when selection events can fire
			// before the field is assigned.
			if (parent != null) {
				parent.tableSelected(e);
			}
		}
		
       	/**
       	 * Rows are built by cmdToVector, so their cell text matches what the editor handlers
       	 * write.
       	 */
       	public void addRow(LCDCommandMap newRow) {
       		m_tableModel.addRow(cmdToVector(newRow));
    	}

    	/**
    	 * The list shrinks before the table model does. The selection event fired by the model
    	 * removal clears m_selectedTableRow through tableSelected, so the removed row's index is
    	 * kept first. Example: with 3 rows and row 2 removed, 2 remain and row 1 is selected.
    	 */
    	public void removeRow() {
    		// The guard also rejects -1, so removing with nothing selected does nothing. Example:
    		// with 3 rows and row 0 removed, 2 remain and row 0, the former row 1, is selected. If
    		// the only row is removed, selectRow(0) fails its guard, so nothing is selected and
    		// the editor fields stay blank.
    		if ( (m_selectedTableRow >= 0)
    		&&   (m_selectedTableRow < m_commandMap.size()) ) {
    			int rowSelect = m_selectedTableRow;
    			m_commandMap.removeAt(rowSelect);
    			m_tableModel.removeRow(rowSelect);
    			
    			if (rowSelect < m_commandMap.size()) {
    				selectRow(rowSelect);
    			} else if (m_commandMap.size() > 0){
    				selectRow(m_commandMap.size() - 1);
    			} else {
    				selectRow(0);
    			}
    		}
    	}
    	
    	/**
    	 * Bounds are checked against the list, not the model, so a selection can only land on a
    	 * row that has a matching entry.
    	 */
    	public void selectRow(int iRow) {
    		if (iRow >= 0 && iRow < m_commandMap.size()) {
    			setRowSelectionInterval(iRow, iRow);
    		}
    	}
    	
    	/**
    	 * Empties only the model; revertDB resets the list separately before reloading both.
    	 */
    	public void reset() {
    		m_tableModel.setRowCount(0);
    	}
    }
    
	/**
	 * Copies the selected entry into the editor fields so later edits apply to that row. A
	 * selection of -1, or one past the end of the list, blanks the fields instead. Any exception
	 * is logged and the panel keeps running.
	 */
	public void tableSelected(ListSelectionEvent e) {
		if (m_tableCommands != null) {
			try {
				m_selectedTableRow = m_tableCommands.getSelectedRow();
				
				if ((m_selectedTableRow >= 0) && (m_selectedTableRow < m_commandMap.size())) {
					final LCDCommandMap lcdCommand = (LCDCommandMap) m_commandMap.elementAt(m_selectedTableRow);
					
					// An entry with no command name leaves the combo on its current item.
					if (lcdCommand.getCommandName() != null) {
						m_comboMapping.setSelectedItem(m_lcdCommands.get(lcdCommand.getCommandName()));
					}
					
					m_textBusCode.setText("" + lcdCommand.getBusCode());
					m_textParam1.setText(Integer.toString(lcdCommand.getQualifierOneValue()));
					m_textParam2.setText(Integer.toString(lcdCommand.getQualifierTwoValue()));
				} else {
					m_textBusCode.setText("");
					m_textParam1.setText("");
					m_textParam2.setText("");
				}
			} catch (Exception ex) {
				Log.error("DeviceCommandPanel, Error: " + ex);
				ex.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Cell order matches the header: command name, bus code, then the two qualifiers, with numbers
	 * as decimal strings.
	 */
	public Vector cmdToVector(LCDCommandMap lcdCommand) {
		Vector rowData = new Vector();
		
		rowData.addElement(lcdCommand.getCommandName());
		rowData.addElement("" + lcdCommand.getBusCode());
		rowData.addElement(Integer.toString(lcdCommand.getQualifierOneValue()));
		rowData.addElement(Integer.toString(lcdCommand.getQualifierTwoValue()));
		return rowData;
	}
	public void sendData() {
		// Sends the live list together with the parent's display priority, which also decides the
		// LCD in saveDB and revertDB.
		m_captureIF.setLcdCommandMapChooseDisplay(m_commandMap, m_parentPanel.getDisplayPriority());
	}
	
	/**
	 * Deletes every stored command map of the chosen LCD, then creates one new stored map per list
	 * entry in list order, linking each to that LCD. Without global data, or when that LCD is
	 * absent, the database is left unchanged.
	 */
	public void saveDB() {
		DataAccess dataAccess = m_device.getDataAccess();
		GlobalData globalData = dataAccess.getGlobalData();
		
		if (globalData != null) {
			// A priority of exactly 100 selects the device's first LCD; any other value selects
			// the second.
			final Lcd lcd = (m_parentPanel.getDisplayPriority() == 100) ? m_device.getLcd() : m_device.getSecondLcd();
			
			if (lcd != null) {
				LcdCommandMap[] lcdCommandMap = lcd.getLcdCommandMaps();
				
				for (int iCommand=0; iCommand < lcdCommandMap.length; iCommand++) {
					lcdCommandMap[iCommand].delete();
				}
				
				for (int iNewCommand = 0; iNewCommand < m_commandMap.size(); iNewCommand++) {
					final LCDCommandMap newCommand = (LCDCommandMap) m_commandMap.elementAt(iNewCommand);
					final LcdCommandMap dbCommand = m_device.newLcdCommandMap();
					dbCommand.setLcd(lcd);
					dbCommand.setLcdCommandWID(newCommand.getCommandName());
					dbCommand.setCommandBusCode(newCommand.getBusCode());
					dbCommand.setQualifierOneValue(newCommand.getQualifierOneValue());
					dbCommand.setQualifierTwoValue(newCommand.getQualifierTwoValue());
				}
			}
		}
	}
	
	/**
	 * Discards unsaved edits by rebuilding the list and the table from the stored maps of the
	 * chosen LCD. The list is always cleared when global data exists, even if that LCD is absent,
	 * which leaves an empty table.
	 */
	public void revertDB() {
		DataAccess dataAccess = m_device.getDataAccess();
		GlobalData globalData = dataAccess.getGlobalData();
		
		if (globalData != null) {
			final Lcd lcd = (m_parentPanel.getDisplayPriority() == 100) ? m_device.getLcd() : m_device.getSecondLcd();				
			// remove old values from mapping, table
			m_commandMap.reset();
			m_tableCommands.reset();
			
			if (lcd != null) {
				final LcdCommandMap[] lcdCommandMap = lcd.getLcdCommandMaps();
				
				// A count above 700 only logs a warning; every map is still loaded.
				if (lcdCommandMap.length > 700) {
					Log.debug2("Warning:", " number of LCD Commands is " + Integer.toString(lcdCommandMap.length) +" check DB for corruption");
				}
				
				for (int iCommand=0; iCommand < lcdCommandMap.length; iCommand++) {
					LCDCommandMap lcdCommand = new LCDCommandMap();
					
					lcdCommand.setCommandName(lcdCommandMap[iCommand].getLcdCommandWID());
					lcdCommand.setBusCode(lcdCommandMap[iCommand].getCommandBusCode());
					lcdCommand.setQualifierOneValue(lcdCommandMap[iCommand].getQualifierOneValue());
					lcdCommand.setQualifierTwoValue(lcdCommandMap[iCommand].getQualifierTwoValue());
					m_commandMap.addElement(lcdCommand);
					m_tableCommands.addRow(lcdCommand);
				}
			}
		}
		
		// Without global data the table was never built.
		if (m_tableCommands != null)
			m_tableCommands.selectRow(0);
	}
	
	/**
	 * JTextField fires its action on Enter, so a bus code is committed only then. The table cell
	 * gets the raw text while the list entry gets the parsed integer.
	 */
	void m_textBusCode_actionPerformed() {
		if (m_selectedTableRow >= 0) {
			m_tableCommands.setValueAt(m_textBusCode.getText(), m_selectedTableRow, 1);
			final LCDCommandMap lcdCommand = (LCDCommandMap) m_commandMap.elementAt(m_selectedTableRow);
			lcdCommand.setBusCode(NumberUtils.intValue(m_textBusCode.getText()));
		}
	}

	/**
	 * Like the bus code handler, but writes the first qualifier column and value.
	 */
	void m_textParam1_actionPerformed() {
		if (m_selectedTableRow >= 0) {
			m_tableCommands.setValueAt(m_textParam1.getText(), m_selectedTableRow, 2);
			final LCDCommandMap lcdCommand = (LCDCommandMap) m_commandMap.elementAt(m_selectedTableRow);
			lcdCommand.setQualifierOneValue(NumberUtils.intValue(m_textParam1.getText()));
		}
	}
	
	/**
	 * Like the bus code handler, but writes the second qualifier column and value.
	 */
	void m_textParam2_actionPerformed() {
		if (m_selectedTableRow >= 0) {
			m_tableCommands.setValueAt(m_textParam2.getText(), m_selectedTableRow, 3);
			final LCDCommandMap lcdCommand = (LCDCommandMap) m_commandMap.elementAt(m_selectedTableRow);
			lcdCommand.setQualifierTwoValue(NumberUtils.intValue(m_textParam2.getText()));
		}
	}
	
	/**
	 * Raw comparator over LcdCommand that compares display text, so it matches what the combo
	 * shows; other element types fail the cast.
	 */
	public static Comparator LcdCommandComparator() {
		return new Comparator() {
			public int compare(Object a, Object b) {
				LcdCommand commandA = (LcdCommand) a;
				LcdCommand commandB = (LcdCommand) b;
				return commandA.toString().compareTo(commandB.toString());
			}
		};
	}
	
	/**
	 * Returns a fixed name, the same text as the title label.
	 */
	public String toString() {
		return "LCD Command Mapping";
	}
}
