/*
 * Drives the configuration sub-panels of a device opened from demo data through their Swing
 * controls on the event thread. After the selector's send, save and revert buttons, it checks the
 * device interface, the text printed to standard output and the data model. Each test calls open
 * first, which starts a studio fixture, selects the display key in the editor, and fills the
 * fields that every helper reads; tearDown closes the fixture afterwards. panel brings one
 * sub-panel to the front through the selector combo before the test uses it. Helpers capture
 * printed output, list table rows as slash-joined strings and record repaints, and a background
 * thread answers high-voltage warning dialogs.
 */
package com.mc.device.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mc.common.ensemble.CaptureIF;
import com.mc.common.ensemble.CaptureWire;
import com.mc.common.ensemble.DeviceIF;
import com.mc.net.NetMessage;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.GlobalData;
import com.mc.obmodel.KeyDevicePattern;
import com.mc.obmodel.Lcd;
import com.mc.obmodel.LcdClass;
import com.mc.obmodel.LcdCommandMap;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The five configuration sub-panels of an opened demo device, driven through their
 * own controls and the selector's Send Data / Save DB / Revert DB buttons.
 */
public class ConfigureSubPanelsTest
{
    /**
     * These five fields are set by open and read by the helpers and tests. studio is cleared in
     * tearDown, and that also stops the loop of the warning answerer thread.
     */
    private StudioFixture studio;
    private ConfigureSelectorPanel selector;
    private ConfigureSubPanel sub;
    private Device device;
    private DeviceIF deviceIF;

    /** Opens the display panel "<deviceID>_<lcd>" as the editor does and finds its configure panels. */
    private void open(String key) throws Exception
    {
        // Uses the bundled demo data. A test that needs altered data calls the two-argument form
        // with its own DataAccess.
        open(key, DataAccess.loadDemo());
    }

    private void open(String key, DataAccess data) throws Exception
    {
        studio = StudioFixture.start(data);
        // selectDevice runs on the event thread, as Swing requires. The panels are looked up in
        // the editor's component tree only after it returns, so they exist when find runs.
        StudioFixture.onEdt(() -> { studio.editor.selectDevice(key); return null; });
        selector = DiscoveryStartTest.find(studio.editor, ConfigureSelectorPanel.class);
        sub = DiscoveryStartTest.find(studio.editor, ConfigureSubPanel.class);
        // The device ID is the text before the first underscore: "2_1" gives 2. A key without an
        // underscore makes indexOf return -1, and substring then throws.
        device = data().findObject(Device.class, Integer.parseInt(key.substring(0, key.indexOf('_'))));
        // Settings that a send pushes to the device land here, and the tests read them back with
        // getSetting.
        deviceIF = studio.mainFrame.getEnsembleManager().getDeviceInterface(device);
    }

    @After
    public void tearDown() throws Exception
    {
        // studio is still null if open never ran or failed before the fixture started.
        if (studio != null)
            studio.close();
        // Clearing the field also ends the answerer thread, whose while loop runs only while
        // studio is non-null.
        studio = null;
    }

    private DataAccess data()
    {
        // The data access of the running frame. The tests read the model through it, for example
        // to find the saved Device.
        return studio.mainFrame.getDataAccess();
    }

    @SuppressWarnings("unchecked")
    private <T> T panel(Class<T> type) throws Exception
    {
        // Takes the first panel of the requested type in getAllPanels order.
        for (ConfigureSubPanelWrapper panel : sub.getAllPanels())
            if (type.isInstance(panel))
            {
                // shows it through the selector's combo, as a user picks it
                StudioFixture.onEdt(() -> { selector.m_comboConfigSelect.setSelectedItem(panel); return null; });
                // The unchecked cast cannot fail, because isInstance guarded it.
                return (T) panel;
            }
        // No sub-panel of that type exists, so the test fails with the class name as its message.
        throw new AssertionError(type.getName());
    }

    /**
     * A lambda that returns a value resolves to this Callable form, and a void lambda resolves to
     * the Runnable form below.
     */
    private static <T> T edt(Callable<T> call) throws Exception
    {
        return StudioFixture.onEdt(call);
    }

    private static void edt(Runnable run) throws Exception
    {
        // Wraps the Runnable as a Callable that returns null, so both forms run through the
        // fixture's onEdt.
        StudioFixture.onEdt(() -> { run.run(); return null; });
    }

    /**
     * These three click the selector's buttons as a user would. Send pushes the panel values to
     * the device, save writes them to the model, and revert reloads the panel from the model.
     */
    private void send() throws Exception { edt(() -> selector.m_buttonSendData.doClick()); }
    private void save() throws Exception { edt(() -> selector.m_buttonSaveDB.doClick()); }
    private void revert() throws Exception { edt(() -> selector.m_buttonRevertDB.doClick()); }

    /** What the program logs while the call runs on the Swing thread (the stand-in device logs what it receives). */
    private static String log(Runnable run) throws Exception
    {
        // System.out is swapped out only for the duration of the call. The finally block puts it
        // back even if the call throws, so later tests still print normally.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(out, true));
        try
        {
            edt(run);
        }
        finally
        {
            System.setOut(old);
        }
        // Echoes the captured text to the real output, so it still shows in the test log.
        old.print(out);
        return out.toString();
    }

    /**
     * The combos hold model objects, so an entry is matched by its string form, and the first
     * match wins. An unknown text fails the test with that text.
     */
    private static Object item(javax.swing.JComboBox<?> combo, String text)
    {
        for (int i = 0; i < combo.getItemCount(); i++)
            if (text.equals(String.valueOf(combo.getItemAt(i))))
                return combo.getItemAt(i);
        throw new AssertionError(text);
    }

    /** Whether selecting the row repaints the row selected before, so that its highlight goes. */
    private static boolean repaintsOldRowOnSelect(JTable table, int row) throws Exception
    {
        // Collects only the dirty regions reported for this table.
        List<Rectangle> dirty = new ArrayList<>();
        // The rectangle of the row selected before the change, taken from column 0 with cell
        // spacing included.
        Rectangle before = edt(() -> table.getCellRect(table.getSelectedRow(), 0, true));
        RepaintManager old = edt(() -> RepaintManager.currentManager(table));
        // Installs a global manager that records each dirty region and then passes it to the
        // default handling, so painting still happens while it is installed.
        edt(() -> RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h)
            {
                if (c == table)
                    dirty.add(new Rectangle(x, y, w, h));
                super.addDirtyRegion(c, x, y, w, h);
            }
        }));
        try
        {
            edt(() -> table.setRowSelectionInterval(row, row));
        }
        finally
        {
            // Restores the previous manager even if the selection throws, so later tests do not
            // record regions.
            edt(() -> RepaintManager.setCurrentManager(old));
        }
        // Only vertical overlap counts. For example, an old row at y=16 with height 16 covers
        // 16..32; a dirty region at y=0 with height 20 overlaps it because 0<32 and 20>16.
        return dirty.stream().anyMatch(r -> r.y < before.y + before.height && r.y + r.height > before.y);
    }

    /**
     * Joins the first columns cells of each row with "/" after trimming each one, with no trailing
     * slash. For example, "Up", "HVA" and "2 B" give "Up/HVA/2 B". A null cell becomes "null".
     */
    private static List<String> rows(JTable table, int columns)
    {
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++)
        {
            StringBuilder row = new StringBuilder();
            for (int c = 0; c < columns; c++)
                row.append(String.valueOf(table.getValueAt(r, c)).trim()).append(c + 1 < columns ? "/" : "");
            rows.add(row.toString());
        }
        return rows;
    }

    // ---------------------------------------------------------------- LCD configuration

    @Test
    public void lcdPanelOfTheSecondLcdLoadsSendsSavesAndReverts() throws Exception
    {
        // "2_1" opens device 2 on its display 1, which the test treats as the second LCD. After
        // the save, the first LCD keeps its width of 176.
        open("2_1");
        DeviceConfigurePanel lcd = panel(DeviceConfigurePanel.class);
        Lcd second = device.getSecondLcd();
        assertEquals("96", lcd.m_textWidth.getText());
        assertEquals("RGB332", lcd.m_textColorLayout.getText());
        assertEquals(second.getLcdClass(), lcd.m_comboLCDClass.getSelectedItem());

        // LCD class ID 4 from the loaded data. The test expects 4 as lcdClassID in the message
        // that send produces.
        LcdClass rgb = data().findObject(LcdClass.class, 4);
        edt(() -> {
            lcd.m_comboLCDClass.setSelectedItem(rgb);
            lcd.m_textWidth.setText("100");
            lcd.m_checkByteOrder.doClick();
        });
        // Send goes only to the device interface. The model is checked after save, not here.
        send();
        NetMessage sent = deviceIF.getSetting("LCDParams");
        assertEquals(4, sent.getInt("lcdClassID"));
        assertEquals(100, sent.getInt("displayWidth"));
        assertTrue(sent.getBoolean("busSwapped"));

        save();
        assertEquals(100, second.getDisplayWidth());
        assertEquals(rgb, second.getLcdClass());
        assertTrue(second.getIsBusSwapped());
        assertEquals(176, device.getLcd().getDisplayWidth());

        // Revert goes back to the last saved width of 100, not to the 96 the panel loaded with.
        edt(() -> lcd.m_textWidth.setText("55"));
        revert();
        assertEquals("100", lcd.m_textWidth.getText());
    }

    @Test
    public void lcdPanelShowsItsControlsWithoutGlobalData() throws Exception
    {
        // This anonymous subclass reports no global data while still loading the demo file, so the
        // test shows that the LCD panel builds its class combo and width field without it.
        DataAccess noGlobalData = new DataAccess()
        {
            @Override
            public GlobalData getGlobalData()
            {
                return null;
            }
        };
        // getResourceAsStream returns null for a missing resource, and InputStreamReader then
        // throws NullPointerException. The try block closes the reader after load.
        try (Reader demo = new InputStreamReader(DataAccess.class.getResourceAsStream("/demo-data.txt"), StandardCharsets.UTF_8))
        {
            noGlobalData.load(demo);
        }
        open("1_0", noGlobalData);
        DeviceConfigurePanel lcd = panel(DeviceConfigurePanel.class);
        assertTrue(SwingUtilities.isDescendingFrom(lcd.m_comboLCDClass, lcd));
        assertTrue(SwingUtilities.isDescendingFrom(lcd.m_textWidth, lcd));
    }

    // ---------------------------------------------------------------- LCD commands

    @Test
    public void commandPanelEditsAddsRemovesAndSendsSavesReverts() throws Exception
    {
        open("1_0");
        DeviceCommandPanel cmd = panel(DeviceCommandPanel.class);
        JTable table = cmd.m_tableCommands;
        // Each row reads command/bus code/qualifier 1/qualifier 2 from the first four columns.
        assertEquals(List.of("CASET/42/0/239", "PASET/43/0/319", "RAMWR/44/0/0"), rows(table, 4));
        assertEquals("42", cmd.m_textBusCode.getText());
        // Moving the selection from the loaded row to row 1 has to repaint the old row's area.
        assertTrue(repaintsOldRowOnSelect(table, 1));

        // postActionEvent commits the typed bus code, as Enter would. The later add and remove act
        // on whichever row is selected at that moment.
        edt(() -> {
            table.setRowSelectionInterval(2, 2);
            cmd.m_textBusCode.setText("0x2C");
            cmd.m_textBusCode.postActionEvent();
            cmd.m_buttonAdd.doClick();
            table.setRowSelectionInterval(0, 0);
            cmd.m_buttonRemove.doClick();
        });
        assertEquals(List.of("PASET/43/0/319", "RAMWR/0x2C/0/0", "RAMWR/44/0/0"), rows(table, 4));

        // Only the send is captured, so the log holds just what the device reports for this
        // message: three commands.
        String log = log(() -> selector.m_buttonSendData.doClick());
        assertTrue(log, log.contains("LCD command map for display 100, 3 commands"));
        assertTrue(log, log.contains("RAMWR(bus=44, q1=0, q2=0)"));

        save();
        List<String> saved = new ArrayList<>();
        for (LcdCommandMap map : device.getLcd().getLcdCommandMaps())
            saved.add(map.getLcdCommandWID() + "/" + map.getCommandBusCode());
        // The saved model reads back with bus code 44 for both RAMWR rows.
        assertEquals(List.of("PASET/43", "RAMWR/44", "RAMWR/44"), saved);

        // This remove is never saved, so revert restores the three saved rows in the panel.
        edt(() -> cmd.m_buttonRemove.doClick());
        revert();
        assertEquals(List.of("PASET/43/0/319", "RAMWR/44/0/0", "RAMWR/44/0/0"), rows(table, 4));
    }

    @Test
    public void commandTableStaysInStepWithItsListAndShowsTheCommandsQualifiers() throws Exception
    {
        open("1_0");
        DeviceCommandPanel cmd = panel(DeviceCommandPanel.class);
        JTable table = cmd.m_tableCommands;
        // the chosen command edits the selected row and opens only the qualifiers it names
        edt(() -> {
            table.setRowSelectionInterval(1, 1);
            cmd.m_comboMapping.setSelectedItem(item(cmd.m_comboMapping, "MADCTL"));
        });
        // MADCTL opens only the first qualifier field and labels it "Access mode:". Switching to
        // RAMWR then closes it again.
        assertTrue(cmd.m_textParam1.isEnabled());
        assertFalse(cmd.m_textParam2.isEnabled());
        assertEquals("Access mode:", cmd.m_labelParam1.getText());
        edt(() -> {
            cmd.m_textParam1.setText("8");
            cmd.m_textParam1.postActionEvent();
            cmd.m_comboMapping.setSelectedItem(item(cmd.m_comboMapping, "RAMWR"));
        });
        assertFalse(cmd.m_textParam1.isEnabled());
        // removing the last row moves the selection to the new last row
        edt(() -> {
            table.setRowSelectionInterval(2, 2);
            cmd.m_buttonRemove.doClick();
        });
        // After removing the selected last row (index 2), the selection moves to the new last row,
        // 1, and its bus code 43 fills the field.
        assertEquals(1, table.getSelectedRow());
        assertEquals("43", cmd.m_textBusCode.getText());
        save();
        List<String> saved = new ArrayList<>();
        for (LcdCommandMap map : device.getLcd().getLcdCommandMaps())
            saved.add(map.getLcdCommandWID() + "/" + map.getCommandBusCode() + "/" + map.getQualifierOneValue() + "/"
                + map.getQualifierTwoValue());
        // The saved maps read back in the same command/bus/q1/q2 form and order as the table.
        assertEquals(rows(table, 4), saved);
        // removing every row leaves both empty
        edt(() -> { cmd.m_buttonRemove.doClick(); cmd.m_buttonRemove.doClick(); cmd.m_buttonRemove.doClick(); });
        // Three removes empty a two-row table; the extra click finds nothing left to remove.
        assertEquals(0, table.getRowCount());
        save();
        assertEquals(0, device.getLcd().getLcdCommandMaps().length);
    }

    // ---------------------------------------------------------------- pins

    @Test
    public void pinPanelMapsHidesMovesAndSendsSavesReverts() throws Exception
    {
        open("2_0");
        DevicePinPanel pins = panel(DevicePinPanel.class);
        // The same 100 appears in the device value key "captureWires100" that is checked after
        // save.
        CaptureIF capture = studio.mainFrame.getEnsembleManager().getCaptureInterface(device, 100);
        CaptureWire wire5 = capture.getWires()[5];
        Object d3 = pins.findWireByName("D3");
        // Selects wire 5, maps it to D3, toggles the in-use check off and moves its display order
        // one step. The test expects an order of 25 afterwards.
        edt(() -> {
            pins.m_tablePins.setRowSelectionInterval(5, 5);
            pins.m_comboMapping.setSelectedItem(d3);
            pins.m_checkInUse.doClick();
            pins.m_buttonOrderLeft.doClick();
        });
        assertEquals(d3, wire5.getWireVirtual());
        assertFalse(wire5.getIsVisible());
        assertEquals(25, wire5.getDisplayOrder());
        // The row in wire/name/visible form: wire 5, D3, not shown.
        assertEquals(List.of("5/D3/N"), rows(pins.m_tablePins, 3).subList(5, 6));
        assertEquals("25", pins.m_labelDisplayOrder.getText());

        String log = log(() -> selector.m_buttonSendData.doClick());
        // The same segment, ";5:25:0:D3;", appears in the sent data and in the saved device value.
        assertTrue(log, log.contains(";5:25:0:D3;"));
        save();
        assertTrue(String.valueOf(device.getValue("captureWires100")).contains(";5:25:0:D3;"));

        // These unsaved edits put "--" on wire 5. Revert then restores D3, hidden, from the saved
        // value.
        edt(() -> {
            pins.m_tablePins.setRowSelectionInterval(5, 5);
            pins.m_comboMapping.setSelectedItem("--");
            pins.m_checkInUse.doClick();
        });
        assertEquals("--", wire5.getWireName());
        revert();
        assertEquals(d3, wire5.getWireVirtual());
        assertFalse(wire5.getIsVisible());
        assertEquals(List.of("5/D3/N"), rows(pins.m_tablePins, 3).subList(5, 6));
    }

    @Test
    public void pinOrderAndRemapLayTheDataWiresOutInOrder() throws Exception
    {
        open("1_0");
        DevicePinPanel pins = panel(DevicePinPanel.class);
        CaptureWire[] wires = studio.mainFrame.getEnsembleManager().getCaptureInterface(device, 100).getWires();
        // Phone A's saved map hides 13 wires; remap finds the top sixteen visible columns despite them
        edt(() -> pins.m_checkRemapData.doClick());
        for (int i = 0; i < 16; i++)
            assertEquals("D" + i, wires[i].getWireName());
        edt(() -> pins.m_checkRemapData.doClick());
        for (int i = 0; i < 16; i++)
            assertEquals("D" + (15 - i), wires[i].getWireName());
        assertEquals("WR", wires[24].getWireName());

        // "D15..D0": wires 0..15 carry D0..D15, shown right to left; the rest hidden and unmapped
        edt(() -> pins.m_pinOrders.setSelectedIndex(2));
        for (int i = 0; i < 32; i++)
        {
            assertEquals(i <= 15 ? "D" + i : "--", wires[i].getWireName());
            assertEquals(i <= 15, wires[i].getIsVisible());
            if (i <= 15)
                assertEquals(15 - i, wires[i].getDisplayOrder());
        }
        // substring(3) drops the wire number and its slash, so "15/D15/Y" becomes "D15/Y".
        assertEquals("D15/Y", rows(pins.m_tablePins, 3).get(15).substring(3));
        assertEquals("--/N", rows(pins.m_tablePins, 3).get(24).substring(3));

        // the order cleared the selection: the mapping and order controls have no wire to change
        edt(() -> {
            pins.m_comboMapping.setSelectedItem(pins.findWireByName("D3"));
            pins.m_buttonOrderLeft.doClick();
        });
        // Wire 0 is unchanged: still D0 with order 15.
        assertEquals("D0", wires[0].getWireName());
        assertEquals(15, wires[0].getDisplayOrder());
        // "D8..D0" leaves eight shown wires, too few for the sixteen-bit remap, which changes nothing
        edt(() -> { pins.m_pinOrders.setSelectedIndex(1); pins.m_checkRemapData.doClick(); });
        // The first eight wires still read D0..D7 after the remap click.
        for (int i = 0; i < 8; i++)
            assertEquals("D" + i, wires[i].getWireName());
    }

    // ---------------------------------------------------------------- discover buttons

    /** Answers the high-voltage warning with the button named in answer, counting the prompts. */
    private final AtomicReference<String> answer = new AtomicReference<>("No");
    /**
     * Counts every warning dialog that the answerer clicks during a test. The tests compare it
     * after each voltage change to see whether that change asked.
     */
    private final AtomicInteger prompts = new AtomicInteger();

    private void answerWarnings()
    {
        // Scans all windows every 30 ms while studio is set and clicks the button named by answer
        // on any showing dialog with the warning title.
        Thread answerer = new Thread(() -> {
            while (studio != null)
            {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && "High Voltage Warning".equals(((JDialog) w).getTitle()))
                    {
                        AbstractButton button = findButton(w, answer.get());
                        prompts.incrementAndGet();
                        try
                        {
                            // invokeAndWait runs the click on the event thread and waits until it
                            // has been handled before the scan goes on.
                            SwingUtilities.invokeAndWait(button::doClick);
                        }
                        catch (Exception e)
                        {
                            // Any failure of the click, including interruption, ends the thread.
                            return;
                        }
                    }
                try
                {
                    Thread.sleep(30);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        });
        // As a daemon thread, it does not keep the JVM running if its loop is still polling.
        answerer.setDaemon(true);
        answerer.start();
    }

    /**
     * Searches depth first in component order and returns the first button with exactly this text,
     * or null. A matching subtree is searched a second time to return its result.
     */
    private static AbstractButton findButton(Container root, String text)
    {
        for (Component c : root.getComponents())
        {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
                return (AbstractButton) c;
            if (c instanceof Container && findButton((Container) c, text) != null)
                return findButton((Container) c, text);
        }
        return null;
    }

    @Test
    public void hardwarePanelSendsSavesAndRevertsTheDeviceSettings() throws Exception
    {
        open("1_0");
        answerWarnings();
        DiscoverButtonPanel hw = panel(DiscoverButtonPanel.class);
        // The panel loads the demo device's battery voltage of 3.7 and its hardware configuration
        // text.
        assertEquals(3.7, hw.m_comboBatteryVoltage.getSelectedItem());
        assertEquals("<hardware rev=\"C\" keys=\"40\"/>", hw.m_hardwareConfigTA.getText());
        edt(() -> {
            hw.m_comboBatteryVoltage.setSelectedItem(3.9);
            hw.m_comboPowerVoltage.setSelectedItem(2.2);
            hw.m_checkBacklight.doClick();
            hw.m_invertPower.doClick();
            hw.m_hardwareConfigTA.setText("platform.key=SOFTWARE");
        });
        // Unchecking the backlight disables the backlight voltage combo.
        assertFalse(hw.m_comboBacklightVoltage.isEnabled());
        // 3.9 and 2.2 are below the warning threshold, so no dialog appeared.
        assertEquals(0, prompts.get());

        String log = log(() -> selector.m_buttonSendData.doClick());
        assertTrue(log, log.contains("hardware configuration \"platform.key=SOFTWARE\""));
        NetMessage sent = deviceIF.getSetting("SetDeviceConfiguration");
        assertEquals(3.9, sent.getDouble("batteryVoltage"), 0);
        assertEquals(2.2, sent.getDouble("powerDetectVoltage"), 0);
        assertEquals("platform.key=SOFTWARE", sent.getString("hardwareConfiguration"));

        save();
        assertEquals(3.9, device.getVoltageLevel(), 0);
        assertFalse(device.getIsLcdLightOn());
        // After invertPower was clicked, save stores a power-detect active state of 1.
        assertEquals(1, device.getPowerDetectActiveState());
        assertEquals("platform.key=SOFTWARE", device.getHardwareConfiguration());

        edt(() -> {
            hw.m_comboBatteryVoltage.setSelectedItem(3.1);
            hw.m_checkBacklight.doClick();
            hw.m_hardwareConfigTA.setText("");
        });
        revert();
        // Revert reloads the saved 3.9, the unchecked backlight with its disabled combo, and the
        // saved configuration text, discarding the unsaved edits.
        assertEquals(3.9, hw.m_comboBatteryVoltage.getSelectedItem());
        assertFalse(hw.m_checkBacklight.isSelected());
        assertFalse(hw.m_comboBacklightVoltage.isEnabled());
        assertEquals("platform.key=SOFTWARE", hw.m_hardwareConfigTA.getText());
    }

    @Test
    public void voltagesAtOrAboveTheThresholdNeedConsent() throws Exception
    {
        open("1_0");
        answerWarnings();
        DiscoverButtonPanel hw = panel(DiscoverButtonPanel.class);
        // 4.0 passes without a prompt, while 4.1 asks. This shows that the threshold lies above
        // 4.0 and at or below 4.1.
        edt(() -> hw.m_comboBatteryVoltage.setSelectedItem(4.0));
        assertEquals(0, prompts.get());
        edt(() -> hw.m_comboBatteryVoltage.setSelectedItem(4.1));
        assertEquals(1, prompts.get());
        // Answering "No" resets the battery combo to 0.0, while the power combo below falls back
        // to 1.0.
        assertEquals(0.0, hw.m_comboBatteryVoltage.getSelectedItem());
        edt(() -> hw.m_comboPowerVoltage.setSelectedItem(5.0));
        assertEquals(2, prompts.get());
        assertEquals(1.0, hw.m_comboPowerVoltage.getSelectedItem());
        // With "Yes", the low-battery combo keeps 4.1, and the count rises to 3.
        answer.set("Yes");
        edt(() -> hw.m_comboLowBatteryVoltage.setSelectedItem(4.1));
        assertEquals(3, prompts.get());
        assertEquals(4.1, hw.m_comboLowBatteryVoltage.getSelectedItem());
        // revert restores a stored 5.0 without asking again
        edt(() -> device.setPowerDetectVoltage(5.0));
        revert();
        assertEquals(3, prompts.get());
        assertEquals(5.0, hw.m_comboPowerVoltage.getSelectedItem());
    }

    @Test
    public void hardwarePanelLocksTheDeviceAndRunsTheTestFunctions() throws Exception
    {
        open("1_0");
        DiscoverButtonPanel hw = panel(DiscoverButtonPanel.class);
        // Each click of the lock check toggles the device's lock state.
        edt(() -> hw.m_checkLockDevice.doClick());
        assertTrue(deviceIF.isLocked());
        edt(() -> hw.m_checkLockDevice.doClick());
        assertFalse(deviceIF.isLocked());

        edt(() -> { hw.m_comboTestFunction.setSelectedItem("LED ON"); hw.m_buttonExecuteTest.doClick(); });
        assertTrue(deviceIF.isLedOn());
        edt(() -> { hw.m_comboTestFunction.setSelectedItem("LED OFF"); hw.m_buttonExecuteTest.doClick(); });
        assertFalse(deviceIF.isLedOn());

        // Both video tests run inside one capture, so the log holds the upload's block range and
        // the download's receipt.
        String log = log(() -> {
            hw.m_comboTestFunction.setSelectedItem("Upload Video");
            hw.m_buttonExecuteTest.doClick();
            hw.m_comboTestFunction.setSelectedItem("Download Video");
            hw.m_buttonExecuteTest.doClick();
        });
        assertTrue(log, log.contains("stored video blocks 500..505"));
        assertTrue(log, log.contains("Video block received."));
    }

    // ---------------------------------------------------------------- virtual keys

    @Test
    public void keyPanelBanksAndPatternsSendSaveAndRevert() throws Exception
    {
        open("1_0");
        DeviceKeyPanel keys = panel(DeviceKeyPanel.class);
        JTable vkeys = keys.m_tableVKeys;
        JTable patterns = keys.m_tablePattern;
        // Pattern rows read mode/character/pattern.
        assertEquals(List.of("Alpha/a/2", "Alpha/b/22", "Numeric/1/1"), rows(patterns, 3));
        // key "Up" (row 4) on bank 1 entry HVA: hardware code 62 in byte 0
        edt(() -> {
            vkeys.setRowSelectionInterval(4, 4);
            keys.m_comboBank1.setSelectedItem("HVA");
            keys.m_comboBank2.setSelectedItem("2 B");
        });
        // Row 4 shows the key with both bank entries just chosen.
        assertEquals("Up/HVA/2 B", rows(vkeys, 3).get(4));
        // patterns: set row 0, delete row 1, add a new one
        edt(() -> {
            patterns.setRowSelectionInterval(0, 0);
            keys.m_textKeyPattern.setText("222");
            keys.m_btnSetPattern.doClick();
            patterns.setRowSelectionInterval(1, 1);
            keys.m_btnDelPattern.doClick();
            keys.m_comboModeStart.setSelectedIndex(2);
            keys.m_textChar.setText("#");
            keys.m_textKeyPattern.setText("#");
            keys.m_btnAddPattern.doClick();
            keys.m_btnAddPattern.doClick();
        });
        // Two clicks of add leave a single Symbol/# row, so the second add of the same entry does
        // not list it again.
        assertEquals(List.of("Alpha/a/222", "Numeric/1/1", "Symbol/#/#"), rows(patterns, 3));
        edt(() -> { patterns.setRowSelectionInterval(2, 2); keys.m_textKeyPattern.setText("##"); keys.m_btnSetPattern.doClick(); });
        assertEquals("Symbol/#/##", rows(patterns, 3).get(2));

        send();
        // 0x3e in the low byte is the hardware code 62 named above for HVA.
        assertTrue(String.valueOf(deviceIF.getSetting("SetKeyMap").get("keys")).contains("Up=0x23e,"));

        save();
        List<String> saved = new ArrayList<>();
        for (KeyDevicePattern p : device.getDeviceType().getKeyDevicePatterns())
            saved.add(p.getKeyModeID() + "/" + p.getKeyVirtualID() + "/" + p.getPattern());
        // The saved patterns match the table row for row.
        assertEquals(rows(patterns, 3), saved);

        edt(() -> {
            vkeys.setRowSelectionInterval(4, 4);
            keys.m_comboBank1.setSelectedItem("TB3");
            patterns.setRowSelectionInterval(0, 0);
            keys.m_btnDelPattern.doClick();
        });
        // These edits are never saved, so revert brings back HVA on row 4 and the saved pattern
        // list.
        assertEquals("Up/TB3/2 B", rows(vkeys, 3).get(4));
        revert();
        assertEquals("Up/HVA/2 B", rows(vkeys, 3).get(4));
        assertEquals("HVA", keys.m_comboBank1.getSelectedItem());
        assertEquals(saved, rows(patterns, 3));
        send();
        // After revert, a new send carries the same key code as before the unsaved edit.
        assertTrue(String.valueOf(deviceIF.getSetting("SetKeyMap").get("keys")).contains("Up=0x23e,"));
    }

    @Test
    public void keyPanelRecordsAPatternSendsKeysAndAdjustsTheTouchScreen() throws Exception
    {
        open("1_0");
        DeviceKeyPanel keys = panel(DeviceKeyPanel.class);
        JTable vkeys = keys.m_tableVKeys;
        // Both the record toggle and the send-keys button must be on screen inside the panel.
        assertTrue(edt(() -> keys.m_toggleRecord.isShowing() && keys.m_btnSendKeys.isShowing()));
        // recording: each key clicked in the key table (row 10 is "2") is added to the pattern
        edt(() -> {
            keys.m_toggleRecord.doClick();
            Rectangle cell = vkeys.getCellRect(10, 0, true);
            for (int i = 0; i < 2; i++)
                vkeys.dispatchEvent(new MouseEvent(vkeys, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
            keys.m_toggleRecord.doClick();
            vkeys.dispatchEvent(new MouseEvent(vkeys, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
        });
        assertEquals("22", keys.m_textKeyPattern.getText());

        edt(() -> { keys.m_textSendKeys.setText("ab1"); keys.m_btnSendKeys.doClick(); });
        NetMessage typed = deviceIF.getSetting("SendString");
        assertNotNull(typed);
        // The typed text "ab1" reaches the device as the key press list shown.
        assertEquals("[2, 2, 2, 1]", String.valueOf(typed.get("keyPresses")));

        // "Touch" (row 21): the banks hold the top/bottom offsets biased by 64
        edt(() -> { vkeys.setRowSelectionInterval(21, 21); keys.m_comboBank1.setSelectedItem("-3"); });
        // The first bank shows -3, and the second keeps 0.
        assertEquals("Touch/-3/0", rows(vkeys, 3).get(21));
        // "TouchAdjust" (row 22): invert and scale controls appear and encode flags and scale bytes
        edt(() -> {
            vkeys.setRowSelectionInterval(22, 22);
            keys.m_checkInvertX.doClick();
            keys.m_comboXScale.setSelectedItem("1.5");
        });
        assertTrue(keys.m_checkSwapXY.isVisible());
        send();
        String sent = String.valueOf(deviceIF.getSetting("SetKeyMap").get("keys"));
        // With the bias of 64, -3 becomes 61 (0x3d) in the low byte and 0 becomes 64 (0x40) above
        // it, which gives 0x403d.
        assertTrue(sent, sent.contains("Touch=0x403d,") && sent.contains("TouchAdjust=0x50001,"));
        edt(() -> vkeys.setRowSelectionInterval(0, 0));
        // Selecting an ordinary key hides the touch controls again, and the first bank's label
        // reads "B1:".
        assertFalse(keys.m_checkSwapXY.isVisible());
        assertEquals("B1:", keys.jLabel2.getText());
    }
}
