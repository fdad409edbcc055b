/*
 * Swing panel that shows the peripheral tree beside a tab area and routes user actions to the
 * PeripheralController. The tree panel is set as the TabManager's left component, the tree is
 * given that manager and then initialized, and the captures folder menu and the New button's popup
 * are both built from controller actions. The remaining methods forward to the tree, the tab
 * manager, or the inner panel that shows messages above the tree.
 */
package com.mc.device.discovery.features.peripherals.views;

import com.mc.device.discovery.DiscoveryContext;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralController;
import com.mc.device.discovery.features.peripherals.views.tree.PeripheralTree;
import com.mc.device.discovery.features.peripherals.views.tree.PeripheralTreeNode;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.buttons.ToolbarPopupButton;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ContextMenuUtils;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class PeripheralView extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final PeripheralController m_controller;

	private final PeripheralTree m_peripheralTree; 
	private final PeripheralTreePanel m_peripheralTreePanel;
	private final TabManager m_tabManager;

	public PeripheralView(PeripheralController controller, DiscoveryContext context)
	{
		if (controller == null)
			throw new IllegalArgumentException("No controller specified");
		
		m_controller = controller;
		
		m_peripheralTree = new PeripheralTree(m_controller);
		
		// The popup is not fixed here; each request for it goes through buildNewObjectMenu to the
		// controller.
		final ToolbarButton newObjectButton = new ToolbarPopupButton(ToolbarButton.ButtonAlign.LEFT, "New")
		{
			private static final long serialVersionUID = 1L;
			protected JPopupMenu buildPopupMenu()
			{return PeripheralView.this.buildNewObjectMenu();}
		};
		m_peripheralTreePanel = new PeripheralTreePanel(m_peripheralTree, newObjectButton);
		
        // Order here: the panel becomes the manager's left component and the tree receives the
        // manager before initailizeTree runs.
        m_tabManager = new TabManager("discovery.peripheral_tree", context);
        m_tabManager.setLeftComponent(m_peripheralTreePanel);
        m_peripheralTree.setTabManager(m_tabManager); 
        m_peripheralTree.initailizeTree();
		
		
        //Menu builders
        m_peripheralTree.setCapturesFolderMenu(buildCaputresFolderMenu());
        
        
        setLayout(new BorderLayout());
        add(m_tabManager.getTabbedPanel(), BorderLayout.CENTER);
	}

	/**
	 * Null is rejected here, whereas removeTreeNode passes its argument to the tree unchecked.
	 */
	public void addTreeNode(PeripheralTreeNode treeNode)
	{
		if (treeNode == null)
			throw new IllegalArgumentException("No tree node specified");
		m_peripheralTree.addNode(treeNode);
	}

	public void removeTreeNode(PeripheralTreeNode treeNode) 
	{
		m_peripheralTree.removeNode(treeNode);
	}

	public void openTab(Tab tab)
	{
		m_tabManager.openTab(tab);
	}

	public void refreshView()
	{
		m_peripheralTree.reloadTree();
	}

	public void addMessage(UIMessage uiMessage)
	{
		m_peripheralTreePanel.addMessage(uiMessage);
	}

	/**
	 * Turns the controller's JMenu into a popup menu for the New toolbar button.
	 */
	private JPopupMenu buildNewObjectMenu()
	{
		final JMenu newObjectMenu = m_controller.buildNewObjectMenu();
		return ContextMenuUtils.toPopupMenu(newObjectMenu);
	}

	/**
	 * Wraps the controller's new-capture action in a one-item menu that the tree uses for its
	 * captures folder.
	 */
	private JMenu buildCaputresFolderMenu()
	{
		final Action newCaptureItem = m_controller.createNewCaptureAction();
		JMenu result = new JMenu();
		result.add(newCaptureItem);
		return result;
	}
	





	/**
	 * Left-hand panel with the New toolbar and the message area stacked at the top and the
	 * scrollable tree below; as the MessageContainer, it passes addMessage on to its
	 * SliderMessagesHome.
	 */
	private static class PeripheralTreePanel extends JPanel implements MessageContainer 
	{
		private static final long serialVersionUID = 1L;
		
		protected final PeripheralTree m_peripheralTree;
		protected final SliderMessagesHome m_messagesHome;
		
		PeripheralTreePanel(PeripheralTree tree, ToolbarButton newObjectButton)
		{
			if (tree == null)
				throw new IllegalArgumentException("No tree specified");
			
			// Zero insets keep the toolbar flush, and push leaves the button at the left edge.
			final ToolbarPanel toolbar = new ToolbarPanel(new MigLayout("fillx", "0[]push", "0[]0"));
	        toolbar.add(newObjectButton, "");
			
			m_messagesHome = new SliderMessagesHome();
			
			m_peripheralTree = tree;
			
			m_peripheralTree.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			final JScrollPane explorerWrapper = new JScrollPane(m_peripheralTree);
			// The scroll pane's default border is replaced by one light gray line on top,
			// separating the tree from the toolbar area.
			ComponentUtils.removeBorder(explorerWrapper);
			explorerWrapper.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
			
			JPanel topPanel = new JPanel(new BorderLayout());
			topPanel.add(toolbar, BorderLayout.NORTH);
			topPanel.add(m_messagesHome, BorderLayout.CENTER);
			
	        setLayout(new BorderLayout());
	        ComponentUtils.makeWhite(this);
	        
	        add(topPanel, BorderLayout.NORTH);
	        add(explorerWrapper, BorderLayout.CENTER);
		}

		public void addMessage(UIMessage uiMessage) 
		{
			m_messagesHome.addMessage(uiMessage);
		}
	}
}
