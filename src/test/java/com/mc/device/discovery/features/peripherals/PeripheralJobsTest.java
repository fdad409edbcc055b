/*
 * Exercises the peripheral features of the discovery editor end to end. It creates a peripheral
 * from the device list's menu, opens its tree, and creates, renames, opens, records, simulates,
 * clears, removes and exports captures. Each test gets a fresh StudioFixture, and close clears any
 * open menu path before disposing, so a popup left open cannot reach the next test. Tests act
 * through dispatched events, button clicks and menu items, then poll with waitFor because the
 * tree, tabs and tables update asynchronously. The helpers share one walker: collect visits every
 * component depth first and treats a JMenu's popup items as its children, and find keeps the first
 * match.
 */
package com.mc.device.discovery.features.peripherals;

import static com.mc.device.discovery.StudioFixture.onEdt;
import static com.mc.device.discovery.StudioFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mc.common.model.percapture.PeripheralType;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.views.device.list.DeviceListPane;
import com.mc.device.discovery.StudioFixture;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralCaptureController;
import com.mc.device.discovery.features.peripherals.controllers.PeripheralController;
import com.mc.device.discovery.features.peripherals.views.CreatePeripheralDialog;
import com.mc.device.discovery.features.peripherals.views.capture.PeripheralCaptureTable;
import com.mc.device.discovery.features.peripherals.views.capture.RecordingInterruptView;
import com.mc.device.discovery.features.peripherals.views.tree.PeripheralCaptureTreeNode;
import com.mc.device.discovery.features.peripherals.views.tree.PeripheralTree;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Peripheral;
import com.mc.obmodel.PeripheralCapture;
import com.mc.obmodel.PeripheralHandlerFunctionMap;
import com.mc.obmodel.PeripheralMode;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.components.panels.ActiveToolbar;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Peripherals and their captures, from the device list's context menu on. */
public class PeripheralJobsTest
{
    private StudioFixture studio;
    private DataAccess data;

    @Before
    public void start() throws Exception
    {
        studio = StudioFixture.start();
        data = studio.mainFrame.getDataAccess();
    }

    @After
    public void close() throws Exception
    {
        // Closes any popup a test left open before the frame is disposed.
        onEdt(() -> { MenuSelectionManager.defaultManager().clearSelectedPath(); return null; });
        studio.close();
    }

    @Test
    public void createPeripheralValidatesNameAndTypeThenCreatesAndOpensIt() throws Exception
    {
        // Phone A's context menu offers New Peripheral..., which opens the create dialog.
        clickDeviceMenu("Phone A", "New Peripheral...");
        CreatePeripheralDialog dialog = waitForComponent(CreatePeripheralDialog.class);
        AbstractButton ok = find(dialog, AbstractButton.class, b -> "OK".equals(b.getText()));
        // The dialog's first text field and first combo box are taken as the name and type inputs.
        JTextField name = find(dialog, JTextField.class, f -> true);
        JComboBox<?> type = find(dialog, JComboBox.class, c -> true);
        // OK must stay disabled for the name touchscreen, and for Keys with the TOUCHSCREEN type.
        // It becomes enabled only once Keys is paired with BUTTONS.
        assertFalse(onEdt(() -> { name.setText("touchscreen"); return ok.isEnabled(); }));
        assertFalse(onEdt(() -> { name.setText("Keys"); type.setSelectedItem(PeripheralType.TOUCHSCREEN); return ok.isEnabled(); }));
        assertTrue(onEdt(() -> { type.setSelectedItem(PeripheralType.BUTTONS); return ok.isEnabled(); }));
        onEdt(() -> { ok.doClick(); return null; });

        // Creating the peripheral also opens it: the check waits for a showing tree whose root is
        // labelled Keys.
        waitFor("the new peripheral's editor", () -> find(studio.editor, PeripheralTree.class, t -> t.isShowing()
                && "Keys".equals(t.getRootTreeNode().getUserObject().toString())) != null);
        // The new peripheral is the second one tracked, after the demo's touchscreen.
        Peripheral keys = data.getTrackingObjects(Peripheral.class)[1];
        assertEquals("BUTTONS", keys.getType());
        // Creation must also build a default mode with a response handler type and a default
        // response.
        assertEquals("Default Mode", keys.getDefaultPeripheralMode().getName());
        assertEquals("RESPONSE_HANDLER", keys.getDefaultPeripheralMode().getPeripheralHandlerFunctionType().getName());
        assertNotNull(keys.getDefaultPeripheralMode().getDefaultPeripheralResponse());
        // Seven handler function maps are created, each with a type, and the seventh has the
        // RECORDED_HANDLER subtype. There is one action map per action type that BUTTONS supports.
        assertEquals(7, keys.getPeripheralHandlerFunctionMaps().length);
        for (PeripheralHandlerFunctionMap map : keys.getPeripheralHandlerFunctionMaps())
            assertNotNull(map.getPeripheralHandlerFunctionType());
        assertEquals("RECORDED_HANDLER", keys.getPeripheralHandlerFunctionMaps()[6].getPeripheralHandlerFunctionSubtype().getName());
        assertEquals(PeripheralType.getSupportedActionTypes(PeripheralType.BUTTONS).length, keys.getPeripheralActionMaps().length);
    }

    @Test
    public void openPeripheralShowsItsTreeAndADockableDevicePanel() throws Exception
    {
        PeripheralController touch = openTouchscreen();
        PeripheralTree tree = tree(touch);
        // The preorder walk flattens the tree, so the Captures folder is followed directly by its
        // single capture.
        assertEquals("[Touchscreen, Settings, Functions, Modes, Captures, Capture 1]", onEdt(() -> {
            List<String> labels = new ArrayList<>();
            for (Enumeration<?> e = tree.getRootTreeNode().preorderEnumeration(); e.hasMoreElements();)
                labels.add(((DefaultMutableTreeNode) e.nextElement()).getUserObject().toString());
            return labels.toString();
        }));
        // Undock toggles. The surrounding split pane is disabled while the panel is undocked and
        // enabled again after a second click.
        AbstractButton undock = find(studio.editor, AbstractButton.class, b -> "Undock".equals(b.getText()));
        JSplitPane split = (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, undock);
        onEdt(() -> { undock.doClick(); return null; });
        assertFalse(onEdt(split::isEnabled));
        onEdt(() -> { undock.doClick(); return null; });
        assertTrue(onEdt(split::isEnabled));
    }

    @Test
    public void newCaptureTakesTheLowestFreeNumberOpensItsTabAndStartsRenaming() throws Exception
    {
        // Adds CAPTURE 2 and Capture 4 beside the demo's Capture 1. New Capture must then choose
        // 3, so the upper-case CAPTURE 2 counts as taken.
        Peripheral peripheral = data.findObject(Peripheral.class, 1);
        newCaptureModel(peripheral, "CAPTURE 2");
        newCaptureModel(peripheral, "Capture 4");
        PeripheralController touch = openTouchscreen();
        clickButtonThenItem(touch.getView(), "New", "New Capture");
        // captureNames sorts labels by String order, which puts the upper-case CAPTURE 2 first.
        waitFor("the new capture node", () -> captureNames(touch).equals("[CAPTURE 2, Capture 1, Capture 3, Capture 4]"));
        PeripheralCaptureController capture = captureNode(touch, "Capture 3").getController();
        waitFor("its tab and the editing", () -> capture.getView().isShowing() && tree(touch).isEditing());
        // After a pause the names must still be unchanged while the rename editor is open, so
        // starting a rename does not alter any label.
        Thread.sleep(300);
        assertEquals("[CAPTURE 2, Capture 1, Capture 3, Capture 4]", onEdt(() -> captureNames(touch)));
    }

    @Test
    public void renameKeepsTheOldNameAndShowsAnErrorForAnInvalidName() throws Exception
    {
        PeripheralController touch = openTouchscreen();
        PeripheralCaptureTreeNode node = captureNode(touch, "Capture 1");
        rename(touch, node, "Touch log");
        waitFor("the new name", () -> "Touch log".equals(node.getController().getModel().getName()));
        // An invalid name shows the error in the peripheral's view and leaves both the model name
        // and the node label at Touch log.
        rename(touch, node, "?bad/name");
        waitFor("the error", () -> messages(touch.getView()).contains("Capture name is not valid"));
        assertEquals("Touch log", node.getController().getModel().getName());
        assertEquals("Touch log", onEdt(node::toString));
    }

    @Test
    public void captureOpensByDoubleClickEnterAndContextMenu() throws Exception
    {
        PeripheralController touch = openTouchscreen();
        PeripheralTree tree = tree(touch);
        PeripheralCaptureTreeNode node = captureNode(touch, "Capture 1");
        Component view = node.getController().getView();
        onEdt(() -> { tree.setSelectionPath(new TreePath(node.getTreeNode().getPath())); return null; });
        onEdt(() -> {
            Rectangle row = tree.getPathBounds(tree.getSelectionPath());
            // A single MOUSE_PRESSED with a click count of 2 is what the tree treats as a
            // double-click. It must land inside the selected row's bounds.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 5, row.y + 5, 2, false, MouseEvent.BUTTON1));
            return null;
        });
        waitFor("the tab by double-click", view::isShowing);
        // The tab is closed between the three ways of opening it, so each open is checked on its
        // own.
        closeTab(node);
        onEdt(() -> { tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')); return null; });
        waitFor("the tab by Enter", view::isShowing);
        closeTab(node);
        // The context menu item's label carries the capture's name.
        onEdt(() -> { find(node.getContextMenu(), AbstractButton.class, b -> "Open Capture 1".equals(b.getText())).doClick(); return null; });
        waitFor("the tab by the context menu", view::isShowing);
    }

    @Test
    public void captureFillsTheTableRefusesASecondStartAndStops() throws Exception
    {
        PeripheralCaptureController capture = openCapture1();
        PeripheralCaptureTable table = find(capture.getView(), PeripheralCaptureTable.class, t -> true);
        ActiveToolbar toolbar = find(capture.getView(), ActiveToolbar.class, t -> true);
        clickButtonThenItem(capture.getView(), "Capture", "Start Raw Capture");
        // Busy plus a 38 in column 2 shows the device's reports arriving. Row 0 is the start
        // marker in column 4.
        waitFor("busy and the device's touch reports", () -> toolbar.isBusy() && column(table, 2).contains("38"));
        assertEquals("Recording started", table.getValueAt(0, 4));
        // A second start on the same device, from another capture's tab:
        newCaptureModel(capture.getPeripheral().getModel(), "Capture 2");
        waitFor("the second capture", () -> captureNames(capture.getPeripheral()).contains("Capture 2"));
        PeripheralCaptureController second = captureNode(capture.getPeripheral(), "Capture 2").getController();
        second.handleOpenRequseted(null);
        waitFor("its tab", () -> second.getView().isShowing());
        clickButtonThenItem(second.getView(), "Capture", "Start Attached Capture");
        // A second start on the same device is refused with this message in the second tab.
        waitFor("the already-running message", () -> messages(second.getView())
                .contains("Unable to start capturing data. There is a capture running already."));
        // Switches back to the first tab, because find only matches a Stop button that is showing.
        capture.getTreeNode().handleOpenRequsetd(null);
        waitFor("the first tab", () -> capture.getView().isShowing());
        onEdt(() -> { find(capture.getView(), AbstractButton.class, b -> "Stop".equals(b.getText()) && b.isShowing()).doClick(); return null; });
        waitFor("the stopped row", () -> column(table, 4).contains("Recording stopped") && !toolbar.isBusy());
    }

    @Test
    public void simulateShowsTheSimulationPanelAndRowSelectionShowsTheEventDetails() throws Exception
    {
        PeripheralCaptureController capture = openCapture1();
        onEdt(() -> { find(capture.getView(), AbstractButton.class, b -> "Simulate".equals(b.getText())).doClick(); return null; });
        // tables returns the tables in depth-first order, so index 1 is the simulation table and
        // index 0 the capture table.
        PeripheralCaptureTable simulated = tables(capture).get(1);
        waitFor("the simulated events", () -> simulated.isShowing() && simulated.getRowCount() >= 2);
        // The first row is the system row, with "--" in place of a number. Event numbering then
        // starts at 0.
        assertEquals("[--, 0]", column(simulated, 0).subList(0, 2).toString());
        capture.stopCapture();
        waitFor("the stopped row", () -> column(simulated, 4).contains("Recording stopped"));
        onEdt(() -> { simulated.setRowSelectionInterval(1, 1); return null; });
        // The details label is taken to be the first showing ReadOnlyHTMLLabel whose text is
        // longer than 20 characters.
        String details = onEdt(() -> {
            ReadOnlyHTMLLabel label = find(capture.getView(), ReadOnlyHTMLLabel.class, l -> l.isShowing() && l.getDocument().getLength() > 20);
            return label.getDocument().getText(0, label.getDocument().getLength()).trim();
        });
        // The values in the details are separated by pairs of non-breaking spaces, not ordinary
        // spaces.
        assertTrue(details, details.startsWith("01\u00a0\u00a000\u00a0\u00a002") && details.contains("09*"));
        // Selecting the hex text of values 1 to 3, then of value 1 alone, marks exactly those values in the lines view.
        assertEquals("[1, 2, 3]", onEdt(() -> markedValues(capture, 4, 14)).toString());
        assertEquals("[1]", onEdt(() -> markedValues(capture, 4, 6)).toString());
    }

    @Test
    public void clearEmptiesTheEventTables() throws Exception
    {
        PeripheralCaptureController capture = openCapture1();
        PeripheralCaptureTable simulated = tables(capture).get(1);
        // Starts the simulation directly and stops it before clearing, so Clear acts on a finished
        // recording.
        capture.startSimulation();
        waitFor("the simulated events", () -> simulated.getRowCount() > 1);
        capture.stopCapture();
        waitFor("the stop", () -> column(simulated, 4).contains("Recording stopped"));
        // Clear must empty both the capture table and the simulation table.
        clickContextMenu(capture.getTreeNode(), "Clear");
        waitFor("empty tables", () -> simulated.getRowCount() == 0 && tables(capture).get(0).getRowCount() == 0);
    }

    @Test
    public void removeByContextMenuAndDeleteKeyDropsNodeTabAndModel() throws Exception
    {
        PeripheralController touch = openTouchscreen();
        newCaptureModel(touch.getModel(), "Capture 2");
        waitFor("the second capture", () -> captureNames(touch).equals("[Capture 1, Capture 2]"));
        PeripheralCaptureTreeNode first = captureNode(touch, "Capture 1");
        PeripheralCaptureTreeNode second = captureNode(touch, "Capture 2");
        // The second capture is opened first, so the test can check that Remove closes its tab as
        // well as dropping its node.
        second.getController().handleOpenRequseted(null);
        waitFor("the tab", () -> second.getController().getView().isShowing());
        clickContextMenu(second, "Remove");
        waitFor("node and tab gone", () -> captureNames(touch).equals("[Capture 1]") && !second.getController().getView().isShowing());
        // Remove also deletes the capture from the model, not only from the tree.
        assertEquals(1, touch.getModel().getPeripheralCaptures().length);

        PeripheralTree tree = tree(touch);
        onEdt(() -> { tree.setSelectionPath(new TreePath(first.getTreeNode().getPath())); return null; });
        // The Delete key on a selected capture removes it in the same way, including the model's
        // last remaining capture.
        onEdt(() -> { tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)); return null; });
        waitFor("the last capture gone", () -> captureNames(touch).equals("[]"));
        assertEquals(0, touch.getModel().getPeripheralCaptures().length);
    }

    @Test
    public void exportWritesTheTableToACsvFileAndMakesAModeFromTheCapture() throws Exception
    {
        PeripheralCaptureController capture = openCapture1();
        PeripheralCaptureTable table = find(capture.getView(), PeripheralCaptureTable.class, t -> true);
        clickButtonThenItem(capture.getView(), "Capture", "Start Attached Capture");
        waitFor("the first events", () -> table.getRowCount() > 2);
        capture.stopCapture();
        waitFor("the stop", () -> column(table, 4).contains("Recording stopped"));

        File file = File.createTempFile("capture", ".csv");
        // The menu item text is matched exactly as the view spells it.
        clickButtonThenItem(capture.getView(), "Export to", "Export to CVS File...");
        JFileChooser chooser = waitForComponent(JFileChooser.class);
        // Approving the chooser triggers the same export path as a user's OK.
        onEdt(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); return null; });
        waitFor("the file", () -> file.length() > 0);
        // The file can be non-empty before writing has finished, so the test waits a little longer
        // before reading it.
        Thread.sleep(200);
        List<String> lines = Files.readAllLines(file.toPath());
        file.delete();
        // The output is one quoted header line plus one line per table row, so the line count is
        // the row count plus 1. Row 1 is the system start row.
        assertEquals("\"#\",\"Timestamp\",\"A\",\"Type\",\"Data\"", lines.get(0));
        assertEquals(table.getRowCount() + 1, lines.size());
        assertEquals("\"--\"", lines.get(1).split(",")[0]);
        assertTrue(lines.get(1).endsWith(",\"System\",\"Recording started\""));

        // Exporting to a mode adds a second mode named after the capture. Its default response
        // links back to that mode.
        clickButtonThenItem(capture.getView(), "Export to", "Export to Peripheral Mode...");
        waitFor("the new mode", () -> capture.getPeripheral().getModel().getPeripheralModes().length == 2);
        PeripheralMode mode = capture.getPeripheral().getModel().getPeripheralModes()[1];
        assertEquals("Capture 1", mode.getName());
        assertEquals("48 02 10 20 49 04 01 2C 00 F0", mode.getDefaultPeripheralResponse().getFormat());
        assertEquals(mode, mode.getDefaultPeripheralResponse().getPeripheralMode());
    }

    // ---- helpers ----

    private PeripheralController openTouchscreen() throws Exception
    {
        clickDeviceMenu("Phone A", "Open Touchscreen");
        Peripheral peripheral = data.findObject(Peripheral.class, 1);
        waitFor("the peripheral editor", () -> find(studio.editor, PeripheralTree.class, Component::isShowing) != null);
        // The controller is fetched from the editor's context once the tree is showing. The test
        // then waits until Capture 1 has loaded into it.
        PeripheralController controller = studio.editor.getContext().retrievePeripheralController(peripheral);
        waitFor("the loaded capture", () -> captureNames(controller).contains("Capture 1"));
        return controller;
    }

    private PeripheralCaptureController openCapture1() throws Exception
    {
        PeripheralCaptureController capture = captureNode(openTouchscreen(), "Capture 1").getController();
        clickContextMenu(capture.getTreeNode(), "Open Capture 1");
        waitFor("the capture tab", () -> capture.getView().isShowing());
        return capture;
    }

    private void newCaptureModel(Peripheral peripheral, String name)
    {
        // The capture is created and named inside one transaction. Its tree node appears only
        // after the commit, which is why callers poll for the names.
        data.beginTransaction("test capture");
        PeripheralCapture capture = peripheral.newPeripheralCapture();
        capture.setName(name);
        data.commit();
    }

    /** Right press on the device's row (again once it is loaded), then clicks the item, found in submenus too. */
    private void clickDeviceMenu(String deviceName, String itemText) throws Exception
    {
        // Selects the device's controller by name from the four loaded controllers. get throws if
        // no controller has that name.
        DeviceListPane list = find(studio.editor, DeviceListPane.class, p -> true);
        waitFor("the device list", () -> list.getDeviceControllers().size() == 4);
        DeviceController device = onEdt(() -> list.getDeviceControllers().stream().filter(d -> deviceName.equals(d.getName())).findFirst().get());
        // Sends a right press flagged as a popup trigger at the device's cell, found through the
        // device's index in the list.
        Callable<Object> rightPress = () -> {
            Rectangle cell = list.getList().getCellBounds(list.getDeviceControllers().indexOf(device), 0);
            list.getList().dispatchEvent(new MouseEvent(list.getList(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                    cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
            return null;
        };
        // The first press starts loading the device. Once it is loaded, the open menu is closed
        // and the press is repeated, so the menu item is looked up in the menu shown after
        // loading.
        onEdt(rightPress);
        waitFor("the device loaded", device::isLoaded);
        onEdt(() -> { MenuSelectionManager.defaultManager().clearSelectedPath(); return null; });
        onEdt(rightPress);
        clickShownMenuItem(itemText);
    }

    private void clickButtonThenItem(Container parent, String buttonText, String itemText) throws Exception
    {
        // after a stop, the toolbar comes back once the capture call has returned
        Predicate<AbstractButton> shown = b -> b.getText() != null && b.getText().startsWith(buttonText) && b.isShowing();
        // Matches a showing button whose text starts with buttonText, and waits for it because the
        // toolbar can be missing right after a stop.
        waitFor("the button " + buttonText, () -> find(parent, AbstractButton.class, shown) != null);
        onEdt(() -> { find(parent, AbstractButton.class, shown).doClick(); return null; });
        clickShownMenuItem(itemText);
    }

    private void clickContextMenu(PeripheralCaptureTreeNode node, String itemText) throws Exception
    {
        // The context menu is never shown: the item is found inside it through collect and clicked
        // directly.
        onEdt(() -> { find(node.getContextMenu(), AbstractButton.class, b -> itemText.equals(b.getText())).doClick(); return null; });
    }

    private void clickShownMenuItem(String itemText) throws Exception
    {
        waitFor("the menu item " + itemText, () -> shownMenuItem(itemText) != null);
        // Clearing the selected path after the click closes the menu, so a later shownMenuItem
        // cannot find this stale popup.
        onEdt(() -> { shownMenuItem(itemText).doClick(); MenuSelectionManager.defaultManager().clearSelectedPath(); return null; });
    }

    private static AbstractButton shownMenuItem(String text)
    {
        // Returns from the first window that has a showing popup, even when that popup lacks the
        // item. In that case the result is null and waitFor keeps polling.
        for (Window window : Window.getWindows())
        {
            JPopupMenu popup = find(window, JPopupMenu.class, Component::isShowing);
            if (popup != null)
                return find(popup, AbstractButton.class, b -> text.equals(b.getText()));
        }
        return null;
    }

    private static <T extends Component> T waitForComponent(Class<T> type) throws Exception
    {
        // Accepts a showing window of the type itself, or the first showing component of the type
        // inside a showing window.
        Callable<T> shown = () -> {
            for (Window window : Window.getWindows())
                if (window.isShowing() && (type.isInstance(window) || find(window, type, Component::isShowing) != null))
                    return type.isInstance(window) ? type.cast(window) : find(window, type, Component::isShowing);
            return null;
        };
        // An exception during the check counts as not yet found. The final call re-runs the lookup
        // on the EDT to return the component.
        waitFor("a " + type.getSimpleName(), () -> { try { return shown.call() != null; } catch (Exception e) { return false; } });
        return onEdt(shown);
    }

    private static void rename(PeripheralController touch, PeripheralCaptureTreeNode node, String text) throws Exception
    {
        PeripheralTree tree = tree(touch);
        // renameInTree starts the tree's editor. The text goes into its text field, and
        // stopEditing commits it, so validation runs as it would for a typed name.
        node.renameInTree();
        waitFor("the editor", tree::isEditing);
        onEdt(() -> { find(tree, JTextField.class, f -> true).setText(text); tree.stopEditing(); return null; });
    }

    private static void closeTab(PeripheralCaptureTreeNode node) throws Exception
    {
        // Closes the tab through the node's tab manager, then asserts the view is no longer
        // showing.
        onEdt(() -> { node.getParentTabManager().closeTab(node.getController().getView()); return null; });
        assertFalse(onEdt(node.getController().getView()::isShowing));
    }

    private static PeripheralTree tree(PeripheralController peripheral)
    {
        return find(peripheral.getView(), PeripheralTree.class, t -> true);
    }

    /** The capture nodes in the tree, sorted by label. */
    private static List<PeripheralCaptureTreeNode> captureNodes(PeripheralController peripheral)
    {
        // Keeps the user objects that are capture nodes and sorts them by label, so the order does
        // not depend on how the tree arranges them.
        List<PeripheralCaptureTreeNode> nodes = new ArrayList<>();
        for (Enumeration<?> e = tree(peripheral).getRootTreeNode().preorderEnumeration(); e.hasMoreElements();)
        {
            Object item = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
            if (item instanceof PeripheralCaptureTreeNode)
                nodes.add((PeripheralCaptureTreeNode) item);
        }
        nodes.sort(Comparator.comparing(PeripheralCaptureTreeNode::toString));
        return nodes;
    }

    private static String captureNames(PeripheralController peripheral)
    {
        return captureNodes(peripheral).toString();
    }

    private static PeripheralCaptureTreeNode captureNode(PeripheralController peripheral, String name) throws Exception
    {
        // Returns null when no capture node has that label. Callers that go straight to
        // getController then throw.
        return onEdt(() -> captureNodes(peripheral).stream().filter(n -> name.equals(n.toString())).findFirst().orElse(null));
    }

    private static List<String> messages(Container view)
    {
        List<String> texts = new ArrayList<>();
        // Gathers the texts of every SliderMessagesHome inside the view.
        collect(view, SliderMessagesHome.class, s -> texts.addAll(s.getMessageTexts()));
        return texts;
    }

    private static List<PeripheralCaptureTable> tables(PeripheralCaptureController capture)
    {
        List<PeripheralCaptureTable> tables = new ArrayList<>();
        collect(capture.getView(), PeripheralCaptureTable.class, tables::add);
        return tables;
    }

    private static List<String> column(PeripheralCaptureTable table, int column)
    {
        List<String> values = new ArrayList<>();
        // String.valueOf turns an empty cell into "null" instead of throwing.
        for (int row = 0; row < table.getRowCount(); row++)
            values.add(String.valueOf(table.getValueAt(row, column)));
        return values;
    }

    /** Selects the text from..to-1 of the shown event details' first row and gives the values its lines view marks. */
    private static List<Integer> markedValues(PeripheralCaptureController capture, int from, int to) throws Exception
    {
        ReadOnlyHTMLLabel label = find(capture.getView(), ReadOnlyHTMLLabel.class, l -> l.isShowing() && l.getDocument().getLength() > 20);
        // Offsets are counted from the first "01" in the details text. For example, 4 to 14
        // selects ten characters starting four after it.
        int start = label.getDocument().getText(0, label.getDocument().getLength()).indexOf("01");
        label.select(start + from, start + to);
        RecordingInterruptView view = find(capture.getView(), RecordingInterruptView.class, Component::isShowing);
        Dimension size = view.getMinimumSize();
        // The view is painted into an off-screen image, whose pixels are then read back.
        BufferedImage shot = new BufferedImage(view.getX() + size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = shot.createGraphics();
        view.paint(g);
        g.dispose();
        // Dot p of the first row is centred at x + w + 4wp, w being a 32nd of the view's width.
        List<Integer> marked = new ArrayList<>();
        // For each of the first 8 values, scans one pixel column from top to bottom and records
        // the value at the first pixel of the marking colour. With a width of 320, value 1 is
        // sampled at view.getX() plus 5 * 320 / 32 = 50.
        for (int p = 0; p < 8; p++)
            for (int y = 0; y < size.height; y++)
                if (shot.getRGB(view.getX() + (1 + 4 * p) * size.width / 32, y) == new Color(99, 156, 176).getRGB())
                {
                    marked.add(p);
                    break;
                }
        return marked;
    }

    /** First component of the type that passes the test, depth first; a menu's items count as its children. */
    static <T> T find(Container root, Class<T> type, Predicate<T> test)
    {
        List<T> found = new ArrayList<>();
        // collect still walks the whole tree. Only the first component that passes the test is
        // kept.
        collect(root, type, c -> { if (found.isEmpty() && test.test(c)) found.add(c); });
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T> void collect(Container root, Class<T> type, java.util.function.Consumer<T> sink)
    {
        // A JMenu's items sit in its popup, not among its own components, so getMenuComponents is
        // needed to reach them.
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
        for (Component child : children)
        {
            if (type.isInstance(child))
                sink.accept(type.cast(child));
            if (child instanceof Container)
                collect((Container) child, type, sink);
        }
    }
}
