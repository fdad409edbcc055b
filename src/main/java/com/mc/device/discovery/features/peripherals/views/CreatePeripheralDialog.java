/*
 * Dialog for naming a new peripheral and picking its type from every PeripheralType value. Editing
 * the name or changing the type both call revalidateParameters, which checks the name, then the
 * type against the caller-supplied known types, and enables OK only when neither check reports an
 * error. setKnownTypes only stores the collection, so it takes effect at the next revalidation.
 */
package com.mc.device.discovery.features.peripherals.views;

import com.mc.common.model.percapture.PeripheralType;
import com.mc.device.discovery.DiscoveryUIDefines;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

public class CreatePeripheralDialog extends NewNamedInstanceDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Maps the four listed types to display labels and shows any other value, including null, as
	 * Unknown, then lets the default renderer draw that text.
	 */
	private static final ListCellRenderer s_peripheralTypeRenderer = new DefaultListCellRenderer()
	{
		private static final long serialVersionUID = 1L;

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,	boolean cellHasFocus)
		{
			String textValue;
			if (value == PeripheralType.TOUCHSCREEN)
				textValue = "Touchscreen";
			else if (value == PeripheralType.TRACKPAD)
				textValue = "Trackpad";
			else if (value == PeripheralType.ACCELEROMETER)
				textValue = "Accelerometer";
			else if (value == PeripheralType.BUTTONS)
				textValue = "Buttons";
			else
				textValue = "Unknown";
			
			return super.getListCellRendererComponent(list, textValue, index, isSelected, cellHasFocus);
		}
	};
	
	private final JComboBox m_peripheralTypeBox;
	private Collection<PeripheralType> m_knownTypes;
	
	public CreatePeripheralDialog(Context context)
	{
		super("New Peripheral", context);
		
		setBusyLabel("Creating peripheral...");
		setCaption("New Peripheral");
		setIcon(DiscoveryUIDefines.s_peripheralIcon32);
		
		final JLabel peripheralTypeLabel = new JLabel("Peripheral type:");
		// The box offers every PeripheralType, so a type already among the known types can still
		// be selected; validateType catches that case.
		m_peripheralTypeBox = new JComboBox(PeripheralType.values());
		m_peripheralTypeBox.setRenderer(s_peripheralTypeRenderer);
		m_peripheralTypeBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{handlePeripheralTypeChanged((PeripheralType)m_peripheralTypeBox.getSelectedItem());}
		});
		
		// The content panel is emptied and the inherited name label and field are added back, so
		// the type row sits below the name row in a two-column grid.
		m_contentPanel.removeAll();
		m_contentPanel.setLayout(new MigLayout("fill", "11[left]5[]11", "11[]7[]11"));
		m_contentPanel.add(m_nameLabel, "");
		m_contentPanel.add(m_nameField, "growx, wrap");
		m_contentPanel.add(peripheralTypeLabel, "");
		m_contentPanel.add(m_peripheralTypeBox, "growx, wrap");
	}
	
	public void setKnownTypes(Collection<PeripheralType> knownTypes) 
	{
		m_knownTypes = knownTypes;
	}
	
	public PeripheralType getSelectedPeripheralType()
	{
		return (PeripheralType) m_peripheralTypeBox.getSelectedItem();
	}
	
	private void handlePeripheralTypeChanged(PeripheralType selectedItem) 
	{
		revalidateParameters();
	}

	protected void handleNameChanged(String newText)
	{
		revalidateParameters();
	}

	protected void revalidateParameters()
	{
		final String newName = m_nameField.getText();
		final PeripheralType newType = (PeripheralType)m_peripheralTypeBox.getSelectedItem();
		
		// The type is checked only once the name passes, so only the first error found is shown.
		String validationError = validateName(newName);
		
		if (validationError == null)
			validationError = validateType(newType);
		
		if (validationError == null)
		{
			m_okButton.setEnabled(true);
			m_okButton.setToolTipText(m_okButton.getText());
		}
		else
		{
			m_okButton.setEnabled(false);
			m_okButton.setToolTipText(validationError);
		}
			
		setError(validationError);
	}

	private String validateType(PeripheralType newType) 
	{
		// Compares by identity against each known type; with no known types set, every type
		// passes. For example, known types {BUTTONS} with BUTTONS selected gives the error, while
		// TRACKPAD gives null.
		if (m_knownTypes != null)
		{
			for (PeripheralType knownType : m_knownTypes)
				if (newType == knownType)
					return "This peripheral type is already implemented";
		}
		return null;
	}
}
