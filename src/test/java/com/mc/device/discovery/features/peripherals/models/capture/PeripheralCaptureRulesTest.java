/*
 * Checks three pieces of the peripheral capture code through their public calls, each on demo
 * data. The I2C adapter test feeds shadow records and one raw record, then reads the emitted
 * events to pin down how transfers are grouped, stamped and flushed, and how they carry line
 * states. The table test adds one event of each kind and checks the shown text, then sorts the
 * table to check that selection maps between view rows and model rows. The manager test runs a
 * blocking capture on a second thread and checks the one-capture rule and the errors for starting
 * and stopping.
 */
package com.mc.device.discovery.features.peripherals.models.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mc.common.ensemble.EnsembleManager;
import com.mc.common.model.percapture.PerCaptureDataModel;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.discovery.features.peripherals.models.PeripheralErrorMessage;
import com.mc.device.discovery.features.peripherals.models.capture.events.CaptureDataAvailable;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureErrorOccured;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureEvent;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureStarted;
import com.mc.device.discovery.features.peripherals.models.capture.events.PeripheralCaptureStopped;
import com.mc.device.discovery.features.peripherals.views.capture.PeripheralCaptureTable;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.Peripheral;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** The rules the capture jobs rest on: I2C grouping, the event table's text, the manager's one-capture rule. */
public class PeripheralCaptureRulesTest
{
    /**
     * JUnit builds a new test object for each test method, so each test gets fresh demo data and
     * no state passes between tests.
     */
    private final DataAccess data = DataAccess.loadDemo();
    private final Peripheral peripheral = data.findObject(Peripheral.class, 1);

    @Test
    public void i2cAdapterGroupsRecordsPerAddressAndDirectionCarryingLineStates()
    {
        List<PeripheralCaptureEvent> events = new ArrayList<>();
        // Events go straight into the list, so the list's order is the order in which the adapter
        // emits them.
        PeripheralCaptureI2CAdapter adapter = new PeripheralCaptureI2CAdapter(peripheral, events::add);
        // The first address opens a transfer, which the test expects to come out as a READ stamped
        // 100, the time of this opening record and not of any later one.
        adapter.processRecordingEvent(new Shadows.PerCaptureI2CAddressShadow(0x21, true, false, 100));
        adapter.processRecordingEvent(new Shadows.PerCaptureI2CControlShadow(1, 0, 1, 110));
        adapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x10, false, 120));
        // Repeating the open transfer's address and direction continues that transfer instead of
        // opening another.
        adapter.processRecordingEvent(new Shadows.PerCaptureI2CAddressShadow(0x21, true, false, 130));
        adapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x11, true, 140));
        assertTrue("same address and direction: no new transfer", events.isEmpty());
        // Same address but the other direction, so the read transfer (index 0) ends and a write
        // transfer (index 1) opens.
        adapter.processRecordingEvent(new Shadows.PerCaptureI2CAddressShadow(0x21, false, false, 200));
        adapter.processRecordingEvent(new Shadows.PerCaptureI2CDataShadow(0x12, false, 210));
        // A new address ends the write transfer, so that transfer's data holds only 0x12.
        adapter.processRecordingEvent(new Shadows.PerCaptureI2CAddressShadow(0x22, false, false, 300));
        // The test expects the record built from these bytes to come out third, as the overflow
        // error stamped 300, ahead of the 0x22 transfer that is still open.
        adapter.processRecordingEvent(PerCaptureDataModel.factory(new byte[] {5, 0, 0, 1, 44, 0, 0, 0}, 0));
        // Shutdown emits the transfer that is still open, here 0x22 with no data.
        adapter.shutdown();

        assertEquals(4, events.size());
        CaptureDataAvailable read = (CaptureDataAvailable) events.get(0);
        assertEquals(0, read.getIndex());
        assertEquals(0x21, read.getAddress());
        assertEquals(CaptureDataAvailable.DataType.READ, read.getType());
        assertEquals(100, read.getTimestamp());
        // Three entries: a leading 0, then the two data bytes. The nack array and each line-state
        // array hold one flag per entry, and 0x11's nack is the only one set.
        assertArrayEquals(new int[] {0, 0x10, 0x11}, read.getData());
        assertTrue(Arrays.equals(new boolean[] {false, false, true}, read.getNacks()));
        assertTrue(Arrays.equals(new boolean[] {true, true, true}, read.getInterruptLine1()));
        assertTrue(Arrays.equals(new boolean[] {false, false, false}, read.getInterruptLine2()));
        assertTrue(Arrays.equals(new boolean[] {true, true, true}, read.getSlaveSelectLine()));

        CaptureDataAvailable write = (CaptureDataAvailable) events.get(1);
        assertEquals(1, write.getIndex());
        assertEquals(CaptureDataAvailable.DataType.WRITE, write.getType());
        assertEquals(200, write.getTimestamp());
        assertArrayEquals(new int[] {0x12}, write.getData());
        assertTrue("line states start low in each transfer", Arrays.equals(new boolean[] {false}, write.getInterruptLine1()));

        assertEquals("Error: capture overflow", ((PeripheralCaptureErrorOccured) events.get(2)).getErrorMessage());
        assertEquals(300, events.get(2).getTimestamp());
        CaptureDataAvailable last = (CaptureDataAvailable) events.get(3);
        assertEquals("shutdown flushes the open transfer", 0x22, last.getAddress());
        assertEquals(0, last.getData().length);

        // A second adapter appends to the same list, so an unchanged size shows that its shutdown
        // emitted nothing.
        new PeripheralCaptureI2CAdapter(peripheral, events::add).shutdown();
        assertEquals("a session stopped before any address has no transfer to report", 4, events.size());
    }

    @Test
    public void eventTableShowsSystemRowsAndHexData()
    {
        PeripheralCaptureTable table = new PeripheralCaptureTable();
        CaptureDataAvailable.PeripheralDataBuilder builder = new CaptureDataAvailable.PeripheralDataBuilder();
        builder.setIndex(4);
        builder.setAddress(0x2a);
        builder.setType(CaptureDataAvailable.DataType.WRITE);
        builder.setData(new int[] {0x01, 0xff, 0x0a});
        builder.setNacks(new boolean[] {false, true, false});
        PeripheralCaptureStarted started = new PeripheralCaptureStarted(peripheral);
        // Column 0 shows the builder's index 4, not the 5 passed here.
        CaptureDataAvailable data = new CaptureDataAvailable(builder, 5, peripheral);
        table.addEvent(started);
        table.addEvent(data);
        table.addEvent(new PeripheralCaptureErrorOccured("Error: capture overflow", 6, peripheral));
        table.addEvent(new PeripheralCaptureStopped(7, peripheral));

        // The columns read index, address, type and data. The start row shows "--" as its address,
        // while the error and stop rows show an empty one.
        assertEquals(Arrays.asList("--", "--", "System", "Recording started"), row(table, 0));
        // The address is lowercase hex without a prefix. Each data byte is two uppercase hex
        // digits followed by '*' when nacked or a space otherwise, with one space between bytes,
        // so {0x01, 0xff, 0x0a} with the middle byte nacked gives "01  FF* 0A ".
        assertEquals(Arrays.asList(4, "2a", "Write", "01  FF* 0A "), row(table, 1));
        assertEquals(Arrays.asList("--", "", "System", "Error: capture overflow"), row(table, 2));
        assertEquals(Arrays.asList("--", "", "System", "Recording stopped"), row(table, 3));

        // sorted by Data, the shown rows are data, error, started, stopped
        table.toggleSortOrder(4);
        // Row 0 is a view row, and getSelectedEvents must map it back through the sorter to the
        // data event, which sits at model row 1.
        table.setRowSelectionInterval(0, 0);
        assertEquals(List.of(data), new ArrayList<>(table.getSelectedEvents()));
        // This checks the reverse mapping: selecting the start event puts the selection on its
        // view row, which after sorting is row 2, and getValueAt reads by view row.
        table.setSelectedEvent(started);
        assertEquals("Recording started", table.getValueAt(table.getSelectedRow(), 4));
    }

    @Test
    public void managerRunsOneCaptureAtATimeAndReportsStartAndStop() throws Exception
    {
        Device phone = data.findObject(Device.class, 1);
        DeviceModel device = new DeviceModel(phone, new EnsembleManager(data));
        PeripheralCaptureManager manager = PeripheralCaptureManager.getInstance(device);
        // The capture thread adds events while this thread polls and reads the list, hence a
        // copy-on-write list.
        List<PeripheralCaptureEvent> events = new CopyOnWriteArrayList<>();
        // Before any capture, stopping fails with CAPTURE_ALREADY_STOPPED rather than doing
        // nothing.
        assertStopFails(manager);
        try
        {
            // The device model is not loaded yet, so the capture must fail with
            // IllegalStateException and leave the manager not recording.
            manager.captureData(peripheral, PeripheralCaptureManager.PeripheralCaptureMode.RAW, events::add);
            fail("a capture on a device not loaded");
        }
        catch (IllegalStateException expected)
        {
        }
        assertFalse(manager.isRecording());

        device.load();
        // captureData blocks until the capture stops, so it runs on its own thread and the main
        // thread stops it.
        Thread first = new Thread(() -> {
            try
            {
                manager.captureData(peripheral, PeripheralCaptureManager.PeripheralCaptureMode.RAW, events::add);
            }
            catch (Exception e)
            {
                // Runnable.run cannot throw checked exceptions, so they are rethrown unchecked,
                // which ends the thread.
                throw new RuntimeException(e);
            }
        });
        first.start();
        // Two events mean that the start event and at least one more have arrived, so the capture
        // is under way.
        while (events.size() < 2)
            Thread.sleep(10);
        Thread.sleep(300); // the start's own records are done
        try
        {
            // A second capture must fail while the first runs, even in another mode.
            manager.captureData(peripheral, PeripheralCaptureManager.PeripheralCaptureMode.SIMULATION, e -> { });
            fail("a second capture");
        }
        catch (PeripheralCaptureException e)
        {
            assertEquals(PeripheralErrorMessage.CAPTURE_ALREADY_RUNNING, e.getErrorMessage());
        }
        // Stopping from this thread lets the blocked captureData on the first thread return, and
        // the join waits at most five seconds for it.
        manager.stopCapture();
        first.join(5000);
        assertFalse(first.isAlive());
        // The first event is the start and the last is the stop, whatever records came between
        // them.
        assertTrue(events.get(0) instanceof PeripheralCaptureStarted);
        assertTrue(events.get(events.size() - 1) instanceof PeripheralCaptureStopped);
        // After the stop the manager is idle again, so a second stop fails as it did before the
        // capture.
        assertStopFails(manager);
    }

    /**
     * Passes only when stopCapture throws PeripheralCaptureException carrying
     * CAPTURE_ALREADY_STOPPED; a normal return fails the test.
     */
    private static void assertStopFails(PeripheralCaptureManager manager)
    {
        try
        {
            manager.stopCapture();
            fail("stop without a capture");
        }
        catch (PeripheralCaptureException e)
        {
            assertEquals(PeripheralErrorMessage.CAPTURE_ALREADY_STOPPED, e.getErrorMessage());
        }
    }

    /** The row without its time column. */
    private static List<Object> row(PeripheralCaptureTable table, int row)
    {
        return Arrays.asList(table.getValueAt(row, 0), table.getValueAt(row, 2), table.getValueAt(row, 3), table.getValueAt(row, 4));
    }
}
