/*
 * Drives the discovery editor through StudioFixture on the demo data and checks the device display
 * panel, its configure selector, the device tree, the select panel's panel keys and the tree-node
 * wrappers. Each test starts a fresh fixture in start and disposes of it in close. start also
 * replaces System.out with a stream that copies every printed byte into the log buffer, so logged
 * can wait for a device's lock and unlock messages. Swing state is read and changed only inside
 * onEdt, and asynchronous effects are polled with waitFor, which fails after its timeout instead
 * of hanging.
 */
package com.mc.device.discovery;

import static com.mc.device.discovery.DeviceListOpenTest.all;
import static com.mc.device.discovery.DeviceListOpenTest.doubleClick;
import static com.mc.device.discovery.DeviceListOpenTest.listOf;
import static com.mc.device.discovery.DeviceListOpenTest.selectOf;
import static com.mc.device.discovery.DeviceListOpenTest.shownPanel;
import static com.mc.device.discovery.StudioFixture.onEdt;
import static com.mc.device.discovery.StudioFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.components.phone.PhoneOuterPanelAdapter;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.views.device.list.DeviceListPane;
import com.mc.device.discovery.model.DeviceWrapper;
import com.mc.device.discovery.model.EnsembleWrapper;
import com.mc.device.discovery.model.RootWrapper;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.Ensemble;
import com.mc.obmodel.Peripheral;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The device display panel, the configure selector and the device tree; panel keys and wrappers. */
public class DeviceDisplayJobsTest
{
    private StudioFixture studio;
    private DataAccess data;
    /**
     * Receives a copy of everything printed while a test runs. logged searches it as one string,
     * and nothing in this class ever resets it.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * The real console stream, kept so close can put it back. Without that, later output would
     * keep going into this test's buffer.
     */
    private final PrintStream out = System.out;

    @Before
    public void start() throws Exception
    {
        // Autoflush makes each println reach the buffer at once, so logged sees a line as soon as
        // it is printed. The console still receives the same bytes.
        System.setOut(new PrintStream(new TeeStream(out, log), true));
        studio = StudioFixture.start();
        data = studio.mainFrame.getDataAccess();
    }

    @After
    public void close() throws Exception
    {
        // Restores the console before the frame is disposed, so anything printed during disposal
        // goes only to the console.
        System.setOut(out);
        studio.close();
    }

    @Test
    public void displayPanelShowsItsFourPanelsAndLocksTheDeviceWhileShown() throws Exception
    {
        DeviceListPane list = listOf(studio);
        doubleClick(list, 0);
        // Panel keys are the device id and LCD number joined by an underscore. Row 0 is device 1,
        // so its LCD 0 panel is "1_0", just as selectPanel(device(2), 1) yields "2_1" further
        // down.
        DeviceDisplayPanel phone = shownPanel(studio, "1_0");
        // Each of the five parts must occur exactly once inside the panel. A missing or duplicated
        // part fails with that class's name as the message.
        for (Class<?> part : new Class<?>[] { PhonePanel.class, PhoneOuterPanelAdapter.class, TestPanel.class,
            CapturePanel.class, ConfigurePanel.class })
            assertEquals(part.getSimpleName(), 1, all(phone, part).size());
        // Showing the panel locks its device for capture, so the lock count reads 1 after the
        // first panel is shown.
        assertTrue(logged("Device Phone A LCD 100 received: lock for capture (1 locks)"));

        // Invalidates the panel, then repaints device 1's model through the global device model
        // support. The check passes only if the panel was invalid before and valid again
        // afterwards, so that repaint must revalidate the panel within the same EDT call.
        assertTrue("repaint reaches the display panel", onEdt(() -> {
            phone.invalidate();
            boolean invalid = !phone.isValid();
            ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModel(device(1)).repaint();
            return invalid && phone.isValid();
        }));

        // Opening row 3 replaces the shown panel. This must unlock Phone A back to 0 locks and
        // lock Tablet C.
        doubleClick(list, 3);
        shownPanel(studio, "4_0");
        assertTrue(logged("Device Phone A LCD 100 received: unlock for capture (0 locks)"));
        assertTrue(logged("Device Tablet C LCD 100 received: lock for capture (1 locks)"));
    }

    @Test
    public void selectorSwitchesSubPanelsAndItsButtonsGoToAllFive() throws Exception
    {
        doubleClick(listOf(studio), 0);
        DeviceDisplayPanel phone = shownPanel(studio, "1_0");
        ConfigureSelectorPanel selector = all(phone, ConfigureSelectorPanel.class).get(0);
        ConfigureSubPanelWrapper[] panels = all(phone, ConfigureSubPanel.class).get(0).getAllPanels();
        assertEquals("[LCD Configuration, LCD Command Mapping, Bus Pin Mapping, Hardware Configuration, Key Mapping Panel]",
            Arrays.toString(panels));
        // The indices come out of order and end at 0, so each switch must hide the previously
        // shown panel, not merely show the new one.
        for (int shown : new int[] { 3, 1, 4, 0 })
        {
            // The selection and the visibility reads happen in one EDT call, so no queued event
            // can change visibility before it is recorded.
            List<Boolean> visible = onEdt(() -> {
                selector.m_comboConfigSelect.setSelectedIndex(shown);
                List<Boolean> v = new ArrayList<Boolean>();
                for (JPanel panel : panels)
                    v.add(panel.isVisible());
                return v;
            });
            for (int i = 0; i < panels.length; i++)
                assertEquals(panels[i] + " after choosing " + shown, i == shown, visible.get(i));
        }

        // These casts rely on the order asserted above: entry 0 is the LCD configuration and entry
        // 3 the hardware configuration.
        DeviceConfigurePanel lcd = (DeviceConfigurePanel) panels[0];
        DiscoverButtonPanel hardware = (DiscoverButtonPanel) panels[3];
        // Sends and saves width 200 and the hardware text, then overwrites both fields and
        // reverts. Revert must reload from the database, so the fields end up at 200 and the
        // hardware text again, not at 1 and empty.
        onEdt(() -> {
            lcd.m_textWidth.setText("200");
            hardware.m_hardwareConfigTA.setText("<hardware rev=\"D\"/>");
            selector.m_buttonSendData.doClick();
            selector.m_buttonSaveDB.doClick();
            lcd.m_textWidth.setText("1");
            hardware.m_hardwareConfigTA.setText("");
            selector.m_buttonRevertDB.doClick();
            return null;
        });
        DeviceIF deviceIF = studio.mainFrame.getEnsembleManager().getDeviceInterface(device(1));
        // Send must have pushed the LCD width, the device configuration and the key map to the
        // device interface.
        assertEquals(200, deviceIF.getSetting("LCDParams").getInt("displayWidth"));
        assertNotNull(deviceIF.getSetting("SetDeviceConfiguration"));
        assertNotNull(deviceIF.getSetting("SetKeyMap"));
        // Save must have written the same values onto the model object itself.
        assertEquals(200, device(1).getLcd().getDisplayWidth());
        assertEquals("<hardware rev=\"D\"/>", device(1).getHardwareConfiguration());
        assertEquals("200", lcd.m_textWidth.getText());
        assertEquals("<hardware rev=\"D\"/>", hardware.m_hardwareConfigTA.getText());
    }

    @Test
    public void deviceTreeHasANodePerLcdOpensItsPanelAndRefillsOnDeviceDataComplete() throws Exception
    {
        DeviceSelectPanel select = selectOf(studio);
        DeviceTreePanel tree = onEdt(() -> new DeviceTreePanel(studio.editor, select));
        // One node per LCD, in list order. Flip B therefore appears twice, as #0 and #1, and every
        // label carries a four-digit padded number in brackets.
        assertEquals(List.of("(0007) Phone A - Lab A #0", "(0012) Flip B - Lab A #0", "(0012) Flip B - Lab A #1",
            "(0003) Prototype X - Lab B #0", "(0021) Tablet C - Lab B #0"), onEdt(() -> nodes(tree)));

        // Child 2 is Flip B's second LCD. Selecting it must open panel "2_1".
        onEdt(() -> {
            DefaultMutableTreeNode flipSecond = (DefaultMutableTreeNode) tree.getRootTreeNode().getChildAt(2);
            tree.setSelectionPath(new TreePath(flipSecond.getPath()));
            return null;
        });
        assertEquals(50, shownPanel(studio, "2_1").getDisplayPriority());

        // Creates a device that has only a name. The tree picks it up only after its device
        // interface is requested below, which is why the sixth node is polled for.
        Device board = onEdt(() -> {
            Device d = data.create(Device.class, null, null);
            d.setValue("name", "Board D");
            return d;
        });
        studio.mainFrame.getEnsembleManager().getDeviceInterface(board);
        waitFor("the new device's node", () -> nodes(tree).size() == 6);
        // The new device comes last, labelled 0000 and without the " - Lab" suffix that the demo
        // devices carry.
        assertEquals("(0000) Board D #0", onEdt(() -> nodes(tree).get(5)));
    }

    @Test
    public void panelKeysKeepOnePanelPerDeviceAndLcdWithPriority100For0And50Otherwise() throws Exception
    {
        DeviceSelectPanel select = selectOf(studio);
        Device flip = device(2);
        // Selecting a device with an explicit LCD also records that LCD's key as the selected key.
        DeviceDisplayPanel second = (DeviceDisplayPanel) select.selectPanel(flip, 1);
        assertEquals("2_1", select.getSelectedKey());
        assertEquals(50, second.getDisplayPriority());
        // selectPanel without an LCD returns the panel of the LCD last selected for that device,
        // so the same instance comes back.
        assertSame("the last LCD is reused", second, select.selectPanel(flip));
        // Priority is 100 for LCD 0 and 50 for any other LCD, including 2. Panels are kept per
        // key, so asking for "2_1" again returns the first instance.
        assertEquals(100, ((DeviceDisplayPanel) select.selectPanel(flip, 0)).getDisplayPriority());
        assertEquals(50, ((DeviceDisplayPanel) select.selectPanel(flip, 2)).getDisplayPriority());
        assertSame(second, select.selectPanel(flip, 1));

        // No device 99 exists. The selected panel is then a label saying the device data could not
        // be loaded, rather than an exception.
        studio.editor.selectDevice("99_0");
        assertTrue(all(select.getSelectedPanel(), JLabel.class).get(0).getText().contains("could not load device data"));

        // A peripheral gets its own editor type and a key made of "peripheral_" plus its id.
        Peripheral touchscreen = data.findObject(Peripheral.class, 1);
        assertTrue(select.selectPanel(touchscreen) instanceof DiscoveryPeripheralEditor);
        assertEquals("peripheral_1", select.getSelectedKey());
    }

    @Test
    public void wrappersLabelAndCompareTreeNodes() throws Exception
    {
        Device flip = device(2);
        DeviceWrapper first = new DeviceWrapper(flip);
        DeviceWrapper second = new DeviceWrapper(flip, 1);
        // The label leaves out the LCD number, which is why nodes appends it with " #".
        assertEquals("(0012) Flip B - Lab A", second.toString());
        // Equality and hashCode follow the device together with the LCD number. A different LCD or
        // a different device makes the wrappers unequal.
        assertEquals(new DeviceWrapper(flip, 1), second);
        assertEquals(new DeviceWrapper(flip, 1).hashCode(), second.hashCode());
        assertNotEquals(first, second);
        assertNotEquals(new DeviceWrapper(device(1), 1), second);
        assertNotEquals(first.getIcon16(false, false), second.getIcon16(false, false));
        // zeroPad left-pads to four digits: -4 gives 0000, 3 gives 0003 and 999 gives 0999, while
        // 12345 keeps all five digits and is not truncated.
        assertEquals(List.of("0000", "0003", "0099", "0999", "12345"),
            List.of(first.zeroPad(-4), first.zeroPad(3), first.zeroPad(99), first.zeroPad(999), first.zeroPad(12345)));
        assertEquals("Server Lab A (lab-a.local)", new EnsembleWrapper(data.findObject(Ensemble.class, 1)).toString());
        assertEquals("Ensemble Server List", new RootWrapper().toString());
    }

    private Device device(int id)
    {
        return data.findObject(Device.class, id);
    }

    /**
     * Returns true only so the call can sit inside assertTrue. A line that never appears throws an
     * AssertionError from waitFor instead.
     */
    private boolean logged(String line) throws Exception
    {
        waitFor(line, () -> log.toString().contains(line));
        return true;
    }

    /** Each node under the root as "label #lcd". */
    private static List<String> nodes(DeviceTreePanel tree)
    {
        List<String> nodes = new ArrayList<String>();
        for (int i = 0; i < tree.getRootTreeNode().getChildCount(); i++)
        {
            // Every root child must hold a DeviceWrapper, otherwise this cast throws.
            DeviceWrapper wrapper = (DeviceWrapper) ((DefaultMutableTreeNode) tree.getRootTreeNode().getChildAt(i)).getUserObject();
            nodes.add(wrapper + " #" + wrapper.getLcdNum());
        }
        return nodes;
    }

    /** Copies what is printed to the console into the log buffer as well. */
    private static class TeeStream extends java.io.OutputStream
    {
        /**
         * a is the real console and b the log buffer. Each write goes to a first, then to b.
         */
        private final java.io.OutputStream a, b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b)
        {
            this.a = a;
            this.b = b;
        }

        /**
         * Synchronized so that bytes written from different threads reach both streams in the same
         * order.
         */
        @Override
        public synchronized void write(int c) throws java.io.IOException
        {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException
        {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
