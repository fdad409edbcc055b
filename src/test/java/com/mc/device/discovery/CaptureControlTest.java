/*
 * Drives the capture control strip, capture image, data panel and header of Phone A's first
 * display, opened through the editor as the user would, and checks the sample buffer, labels,
 * painted pixels and printed log. Swing work runs on the event thread through StudioFixture.onEdt,
 * which returns the lambda's value; capture events reach the image by invokeLater, so tests that
 * follow a capture poll with waitFor rather than reading at once. Standard output and error are
 * copied into a shared log so tests can check what the program printed. Each test gets a fresh
 * studio and ends by stopping capture and closing it.
 */
package com.mc.device.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mc.common.ensemble.CaptureBuffer;
import com.mc.common.ensemble.CaptureWire;
import com.mc.obmodel.Device;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.JViewport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The capture control strip, capture image and header, and the test image of Phone A's display panel. */
public class CaptureControlTest
{
    /**
     * Filled in by openPhoneA on the event thread; the tests then read them from both the test
     * thread and the event thread.
     */
    private StudioFixture studio;
    private CaptureControlPanel control;
    private CaptureImage image;
    private CaptureDataPanel data;
    private CaptureControlHeader header;
    private TestImage testImage;
    private CaptureBuffer buffer;
    /**
     * Shared by every Tee and by logged(); each access holds its monitor, because printing can
     * happen on any thread.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream oldOut, oldErr;

    /** Opens Phone A's first LCD through the editor, as a double-click in the device list does. */
    @Before
    public void openPhoneA() throws Exception
    {
        // The originals are kept so close() can restore them; the replacements autoflush, so each
        // println lands in the log as soon as it is printed.
        oldOut = System.out;
        oldErr = System.err;
        System.setOut(new PrintStream(new Tee(), true));
        System.setErr(new PrintStream(new Tee(), true));
        studio = StudioFixture.start();
        // The components are looked up only after the device is selected, because the capture
        // panel and test image are searched for inside the editor.
        StudioFixture.onEdt(() -> {
            studio.editor.selectDevice("1_0");
            CapturePanel capturePanel = DiscoveryStartTest.find(studio.editor, CapturePanel.class);
            control = capturePanel.getControlPanel();
            image = DiscoveryStartTest.find(capturePanel, CaptureImage.class);
            data = DiscoveryStartTest.find(capturePanel, CaptureDataPanel.class);
            header = DiscoveryStartTest.find(capturePanel, CaptureControlHeader.class);
            testImage = DiscoveryStartTest.find(studio.editor, TestImage.class);
            Device phoneA = studio.mainFrame.getDataAccess().findObject(Device.class, 1);
            // The buffer is held directly so tests can read sample counts, times and states
            // without going through the panel.
            buffer = studio.mainFrame.getEnsembleManager().getCaptureInterface(phoneA, 100).getCaptureBuffer();
            return null;
        });
    }

    @After
    public void close() throws Exception
    {
        // Stopping first keeps a running capture from outliving the studio; the streams are
        // restored last, so anything printed while closing still reaches the log.
        buffer.stopCapture();
        studio.close();
        System.setOut(oldOut);
        System.setErr(oldErr);
    }

    // ---------------------------------------------------------------- capture controls and test image

    @Test
    public void captureOnOffWithEmptyOrBadSecondsCapturesNothing() throws Exception
    {
        // An empty or non-numeric length must still let the toggle go back up and leave the buffer
        // empty.
        for (String seconds : new String[] { "", "abc" })
        {
            clickCapture(seconds);
            StudioFixture.waitFor("release of a zero-second capture", () -> !control.m_toggleCapture.isSelected());
            assertEquals(0, buffer.getSampleCount());
        }
        assertTrue(logged().contains("max 0 s"));
        // A 30-second capture is stopped by hand; an unchanged count 300 ms later shows sampling
        // really stopped, and the buffer is not full because it was cut short.
        clickCapture("30");
        StudioFixture.waitFor("samples", () -> buffer.getSampleCount() > 0);
        StudioFixture.onEdt(() -> { control.m_toggleCapture.doClick(); return null; });
        int stopped = buffer.getSampleCount();
        Thread.sleep(300);
        assertEquals(stopped, buffer.getSampleCount());
        assertFalse(buffer.getCaptureFull());
        assertTrue(logged().contains("stop capture, display 100"));
    }

    @Test
    public void fullBufferReleasesTheToggleAndTheImageAndHeaderShowTheWires() throws Exception
    {
        capture("1");
        assertEquals(CaptureBuffer.BASE_RATE, buffer.getSampleCount());
        // The label shows the last sample's time in hundredths, truncated, so a one-second capture
        // ends at 0.99.
        StudioFixture.waitFor("available range", () -> control.m_labelAvailableMax.getText().equals("0.99"));
        StudioFixture.onEdt(() -> {
            StringBuilder names = new StringBuilder();
            for (CaptureWire wire : image.getVisibleWires())
                names.append(wire.getWireName()).append(' ');
            assertEquals("CS RS WR D15 D14 D13 D12 D11 D10 D9 D8 D7 D6 D5 D4 D3 D2 D1 D0 ", names.toString());
            // 2:1 zoom shows one page of 8192 samples plus a quarter page after it.
            assertEquals(2 * (8192 + 2048), image.getPreferredSize().height);
            // 13 is the number of 8192-sample pages numPages counts for this capture.
            assertEquals(13 * 2 + 1, control.m_scrollPan.getMaximum());
            BufferedImage shot = paint(image, 400);
            // CS (column 0) is high through the frame: drawn as a full bar.
            assertEquals(Color.darkGray.getRGB(), shot.getRGB(image.getColumnX(0) + 6, 100));
            return null;
        });
        // x is 70 + 2 * 12 + 3 = 97, so the header's column is (97 - 70) / 12 = 2, the WR wire.
        java.awt.event.MouseEvent at = new java.awt.event.MouseEvent(header, 0, 0, 0, image.getColumnX(2) + 3, 20, 0, false);
        assertEquals("Wire 24: WR, order 2", header.getToolTipText(at));
        // the poll thread that released the toggle does not keep the program from exiting
        assertTrue(Thread.getAllStackTraces().keySet().stream()
            .filter(t -> t instanceof CaptureControlPanel.ImageDisplay).allMatch(Thread::isDaemon));
    }

    @Test
    public void cropKeepsTheVisibleSamples() throws Exception
    {
        capture("1");
        StudioFixture.onEdt(() -> {
            // At 2:1 each sample takes two rows, so row 2000 shows sample 1000.
            scrollTo(2000);
            int first = image.pixelToSample(data.getYOffset(true, false, false));
            int last = image.pixelToSample(data.getYOffset(false, true, false));
            assertEquals(1000, first);
            control.m_buttonCrop.doClick();
            assertEquals(last - first + 1, buffer.getSampleCount());
            // Sample 1000 at one sample per 0.01 / 1000 s keeps its own time, 0.01 s, as the first
            // sample after the crop.
            assertEquals(0.01, buffer.getSampleSeconds(0), 1e-9);
            return null;
        });
        StudioFixture.waitFor("cropped image", () -> control.m_labelAvailableMin.getText().equals("0.01"));
    }

    @Test
    public void zoomKeepsTheAnchorSampleAtTopBottomOrCenter() throws Exception
    {
        capture("1");
        // Zoom value 1 is 2:1. Scrolling to row 15000 puts sample 7500 at the top; each case then
        // zooms in or out and checks that the same sample is still at the chosen anchor.
        int[][] cases = { { 0, 3 }, { 1, -2 }, { 2, 4 } }; // anchor (top, bottom, center), new zoom value
        for (int[] c : cases)
        {
            StudioFixture.onEdt(() -> {
                control.m_scrollZoom.setValue(1);
                (c[0] == 0 ? control.m_radioZoomTop : c[0] == 1 ? control.m_radioZoomBottom : control.m_radioZoomCenter).doClick();
                scrollTo(15000);
                boolean top = c[0] == 0, bottom = c[0] == 1, center = c[0] == 2;
                int anchor = image.pixelToSample(data.getYOffset(top, bottom, center));
                control.m_scrollZoom.setValue(c[1]);
                int now = image.pixelToSample(data.getYOffset(top, bottom, center));
                assertEquals("anchor " + c[0], anchor, now);
                // A top row above 0 shows that the data panel really scrolled, not that the anchor
                // happened to fall on row 0.
                assertTrue(data.getYOffset(true, false, false) > 0);
                return null;
            });
        }
    }

    @Test
    public void panMovesByHalfPages() throws Exception
    {
        capture("1");
        StudioFixture.onEdt(() -> {
            // Value 4 is two pages of 8192 samples, so updateGeometry starts the image a quarter
            // page earlier, at 14336, and the view is scrolled to 16384.
            control.m_scrollPan.setValue(4);
            // Two half pages of 8192 samples at 2:1: the view starts at sample 16384.
            assertEquals(8192 * 2, image.pixelToSample(data.getYOffset(true, false, false)));
            // Sample 16384 lies at 0.16384 s, shown truncated to hundredths.
            assertEquals("0.16", control.m_labelVisibleMin.getText());
            control.m_scrollPan.setValue(0);
            assertEquals(0, image.pixelToSample(data.getYOffset(true, false, false)));
            return null;
        });
    }

    @Test
    public void panBarKeepsAnOddHalfPageThroughACaptureEvent() throws Exception
    {
        capture("1");
        StudioFixture.onEdt(() -> {
            // An odd value starts the view half a page in: 8192 / 2 = 4096.
            control.m_scrollPan.setValue(1);
            assertEquals(4096, image.pixelToSample(data.getYOffset(true, false, false)));
            // Clearing the label lets waitFor see when the capture event fired by the units change
            // has run updateControls.
            control.m_labelAvailableMax.setText("");
            control.m_comboUnits.setSelectedItem("Hex");
            return null;
        });
        StudioFixture.waitFor("the capture event of the units", () -> control.m_labelAvailableMax.getText().equals("0.99"));
        StudioFixture.onEdt(() -> {
            assertEquals(1, control.m_scrollPan.getValue());
            assertEquals(4096, image.pixelToSample(data.getYOffset(true, false, false)));
            control.m_scrollPan.setValue(2);
            assertEquals(8192, image.pixelToSample(data.getYOffset(true, false, false)));
            return null;
        });
    }

    @Test
    public void freezeKeepsTheShownCaptureUntilItIsLetGo() throws Exception
    {
        capture("1");
        StudioFixture.waitFor("available range", () -> control.m_labelAvailableMax.getText().equals("0.99"));
        BufferedImage before = StudioFixture.onEdt(() -> {
            // Freeze copies the samples shown now; the oversample settings only change the next
            // capture.
            control.m_toggleFreeze.doClick();
            // The next capture takes every sample twice, so its picture differs.
            control.m_checkOversample.doClick();
            control.m_comboOversampleRate.setSelectedItem(2);
            return paint(image, 400);
        });
        capture("2");
        StudioFixture.onEdt(() -> {
            assertEquals(4 * CaptureBuffer.BASE_RATE, buffer.getSampleCount());
            // The label keeps 0.99 because, while frozen, the image's eventCapture returns before
            // updateControls.
            assertEquals("0.99", control.m_labelAvailableMax.getText());
            assertArrayEquals(pixels(before), pixels(paint(image, 400)));
            control.m_toggleFreeze.doClick();
            return null;
        });
        // Releasing Freeze calls eventCapture, which reads the two-second capture and shows 1.99.
        StudioFixture.waitFor("the new capture", () -> control.m_labelAvailableMax.getText().equals("1.99"));
        assertFalse(Arrays.equals(pixels(before), StudioFixture.onEdt(() -> pixels(paint(image, 400)))));
    }

    @Test
    public void imageOffsetShiftsTheUploadStart() throws Exception
    {
        capture("1");
        StudioFixture.onEdt(() -> {
            scrollTo(2000);
            // With the view top at sample 1000, an offset of 7 makes the upload start at 1007.
            control.m_scrollImageOffset.setValue(7);
            assertEquals("+7", control.m_labelImageOffset.getText());
            control.m_checkTestImage.doClick();
            control.m_checkCropVisible.doClick();
            return null;
        });
        StudioFixture.waitFor("upload", () -> logged().contains("upload capture data, samples 1007..1384"));
        StudioFixture.onEdt(() -> { control.m_scrollImageOffset.setValue(-5); return null; });
        assertEquals("-5", StudioFixture.onEdt(() -> control.m_labelImageOffset.getText()));
        StudioFixture.waitFor("upload with a negative offset", () -> logged().contains("upload capture data, samples 995..1384"));
    }

    @Test
    public void unitsAndHighlightSettingsReachTheBufferAndLabels() throws Exception
    {
        StudioFixture.onEdt(() -> {
            control.m_comboUnits.setSelectedItem("Hex");
            assertEquals(3, buffer.getSelectedUnits());
            control.m_comboUnits.setSelectedItem("Decimal8");
            assertEquals(2, buffer.getSelectedUnits());
            // The image reads its colours from the buffer's selected highlight, so the combo's
            // choice shows in the drawing.
            control.m_comboHighlight.setSelectedIndex(1);
            assertEquals("WR RS CS RD", control.m_labelHighRed.getText() + " " + control.m_labelHighGreen.getText() + " "
                    + control.m_labelHighBlue.getText() + " " + control.m_labelHighMagenta.getText());
            assertEquals(Color.red, image.getHighlight().getColor("WR"));
            return null;
        });
    }

    @Test
    public void filtersShrinkTheShownSamples() throws Exception
    {
        capture("2");
        int raw = buffer.getSampleCount();
        // Zoom value -8 is 1:256, so a page holds 16384 * 256 samples, the whole filtered capture
        // fits one page, and the image is (zeros + 255) / 256 rows high.
        StudioFixture.onEdt(() -> { control.m_scrollZoom.setValue(-8); control.m_checkFilterZeros.doClick(); return null; });
        int zeros = buffer.getSampleCount();
        assertTrue(zeros > 0 && zeros < raw);
        StudioFixture.waitFor("filtered image", () -> image.getPreferredSize().height == (zeros + 255) / 256);
        StudioFixture.onEdt(() -> { control.m_checkFilterZeros.doClick(); control.m_checkFilterClock.doClick(); return null; });
        int clock = buffer.getSampleCount();
        // WR rises once per bus word of two samples.
        assertTrue(clock > 0 && clock < zeros / 2 + 1);
        StudioFixture.onEdt(() -> { control.m_checkFilterClock.doClick(); return null; });
        // Clearing both filters gives back every raw sample.
        assertEquals(raw, buffer.getSampleCount());
    }

    @Test
    public void oversampleRateMultipliesTheSamples() throws Exception
    {
        StudioFixture.onEdt(() -> {
            control.m_checkOversample.doClick();
            control.m_comboOversampleRate.setSelectedItem(4);
            return null;
        });
        capture("1");
        assertEquals(4 * CaptureBuffer.BASE_RATE, buffer.getSampleCount());
        // Four times oversampling prints the raw rate multiplied by four.
        assertTrue(logged().contains("400000 samples/s"));
        StudioFixture.waitFor("available range", () -> control.m_labelAvailableMax.getText().equals("0.99"));
    }

    @Test
    public void saveAndLoadDataRoundTripAndBlankNameDoesNothing() throws Exception
    {
        File file = File.createTempFile("capture", ".dat");
        file.deleteOnExit();
        capture("1");
        int count = buffer.getSampleCount();
        int[] before = states(count);
        StudioFixture.onEdt(() -> {
            // Spaces around the path check that the name is trimmed before it is used.
            control.m_textDataFile.setText(" " + file.getPath() + " ");
            control.m_buttonSaveData.doClick();
            // Cropping after the save shrinks the buffer, so the load below must bring every
            // sample state back.
            control.m_buttonCrop.doClick();
            return null;
        });
        assertTrue(buffer.getSampleCount() < count);
        StudioFixture.onEdt(() -> { control.m_buttonLoadData.doClick(); return null; });
        assertArrayEquals(before, states(count));
        StudioFixture.waitFor("loaded image", () -> control.m_labelAvailableMax.getText().equals("0.99"));

        // The blank-name half runs during a live capture: neither button may print an error, and
        // neither may stop the capture.
        clickCapture("30");
        StudioFixture.waitFor("samples", () -> buffer.getSampleCount() > 0);
        StudioFixture.onEdt(() -> {
            control.m_textDataFile.setText("   ");
            control.m_buttonSaveData.doClick();
            control.m_buttonLoadData.doClick();
            return null;
        });
        assertFalse(logged().contains("could not be"));
        assertFalse(logged().contains("stop capture"));
    }

    @Test
    public void testImageUploadNeedsBothBoxes() throws Exception
    {
        capture("1");
        // The test image box alone, then the crop box alone, must not upload; only both together
        // do, starting at sample 0 since the view is at the top.
        StudioFixture.onEdt(() -> { control.m_checkTestImage.doClick(); return null; });
        Thread.sleep(1200);
        assertFalse(logged().contains("upload capture data"));
        StudioFixture.onEdt(() -> { control.m_checkTestImage.doClick(); control.m_checkCropVisible.doClick(); return null; });
        Thread.sleep(1200);
        assertFalse(logged().contains("upload capture data"));
        StudioFixture.onEdt(() -> { control.m_checkTestImage.doClick(); return null; });
        StudioFixture.waitFor("upload", () -> logged().contains("upload capture data, samples 0..384"));
    }

    @Test
    public void testImageShowsTheGradientUntilTheDeviceSendsAnImage() throws Exception
    {
        BufferedImage gradient = StudioFixture.onEdt(() -> paint(testImage, 1100));
        // The offsets of 1 skip the component's border.
        assertEquals(0x7f7f7f, gradient.getRGB(1 + 120, 1 + 1000) & 0xffffff);
        capture("1");
        StudioFixture.onEdt(() -> {
            control.m_scrollZoom.setValue(-8);
            control.m_checkTestImage.doClick();
            control.m_checkCropVisible.doClick();
            return null;
        });
        // waitFor polls until the device has sent an image: that pixel turns fully lit.
        StudioFixture.waitFor("the device's image", () -> mask(paint(testImage, 200).getRGB(1 + 10, 1 + 10)) == 0xffffff);
        BufferedImage picture = StudioFixture.onEdt(() -> paint(testImage, 200));
        // The device's colour bars right of the moving square: blue, then green.
        assertEquals(0x0000ff, mask(picture.getRGB(1 + 50, 1 + 100)));
        assertEquals(0x00ff00, mask(picture.getRGB(1 + 70, 1 + 100)));
    }

    // ---------------------------------------------------------------- zoom and range labels

    @Test
    public void zoomLabelsAndPixelToSample() throws Exception
    {
        capture("1");
        StudioFixture.onEdt(() -> {
            // Each case is zoom bar value, pixelZoom and sampleZoom. 300 rows span 300 *
            // sampleZoom / pixelZoom samples, e.g. 300 / 64 = 4 at 64:1 and 300 * 16 = 4800 at
            // 1:16.
            int[][] cases = { { 6, 64, 1 }, { 3, 8, 1 }, { 0, 1, 1 }, { -4, 1, 16 }, { -17, 1, 131072 } };
            for (int[] c : cases)
            {
                control.m_scrollZoom.setValue(c[0]);
                assertEquals(c[1] + ":" + c[2], control.m_labelZoom.getText());
                assertEquals(c[0] + ":", 300 * c[2] / c[1], image.pixelToSample(300) - image.pixelToSample(0));
            }
            assertEquals(-17, control.m_scrollZoom.getMinimum());
            // A value past the bar's range does not get past 64:1.
            control.m_scrollZoom.setValue(7);
            assertEquals("64:1", control.m_labelZoom.getText());
            return null;
        });
    }

    @Test
    public void dataRangeTextShowsHundredths() throws Exception
    {
        StudioFixture.onEdt(() -> {
            // Both values are hundredths of a second: 12345 shows as 123.45 and 105 as 1.05.
            control.setDataRanges(12345, 105);
            assertEquals("123.45", control.m_labelAvailableMin.getText());
            assertEquals("1.05", control.m_labelAvailableMax.getText());
            control.setVisibleRanges(0, 7);
            assertEquals("0.00", control.m_labelVisibleMin.getText());
            assertEquals("0.07", control.m_labelVisibleMax.getText());
            return null;
        });
    }

    // ---------------------------------------------------------------- helpers

    private void clickCapture(String seconds) throws Exception
    {
        StudioFixture.onEdt(() -> {
            control.m_textMaxCapture.setText(seconds);
            control.m_toggleCapture.doClick();
            return null;
        });
    }

    /** Captures for the given seconds and waits for the panel to release the toggle. */
    private void capture(String seconds) throws Exception
    {
        clickCapture(seconds);
        // The full buffer and the released toggle are both awaited; the height check then waits
        // for the image's queued eventCapture to read the new samples.
        StudioFixture.waitFor("full capture", () -> buffer.getCaptureFull() && !control.m_toggleCapture.isSelected());
        StudioFixture.waitFor("image of the capture", () -> image.getPreferredSize().height > 1);
    }

    private void scrollTo(int y)
    {
        // The image's parent is the scroll pane's viewport; moving it fires the data panel's
        // change listener, which updates the visible times.
        JViewport viewport = (JViewport) image.getParent();
        viewport.setViewPosition(new Point(0, y));
    }

    private int[] states(int count)
    {
        int[] or = new int[count], and = new int[count];
        // With groups of one sample the or value of each group is that sample's own state.
        assertEquals(count, buffer.getGroupStates(0, 1, count, or, and));
        return or;
    }

    /** 0xff for each colour channel that is lit. */
    private static int mask(int rgb)
    {
        int mask = 0;
        for (int shift = 0; shift < 24; shift += 8)
            mask |= (((rgb >> shift) & 0xff) > 0x40 ? 0xff : 0) << shift;
        return mask;
    }

    private static int[] pixels(BufferedImage shot)
    {
        return shot.getRGB(0, 0, shot.getWidth(), shot.getHeight(), null, 0, shot.getWidth());
    }

    private static BufferedImage paint(Component component, int height)
    {
        // The width is kept at least 1 because a BufferedImage needs a positive size; the clip
        // gives paintComponent the whole shot to draw.
        BufferedImage shot = new BufferedImage(Math.max(1, component.getWidth()), height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = shot.createGraphics();
        g.setClip(0, 0, shot.getWidth(), height);
        component.paint(g);
        g.dispose();
        return shot;
    }

    private String logged()
    {
        // Tee writes from other threads under the same monitor, so the copy never sees half of a
        // write.
        synchronized (log)
        {
            return log.toString();
        }
    }

    /** Copies what is printed into the log buffer. */
    private class Tee extends OutputStream
    {

        @Override
        public void write(int b)
        {
            // Both write methods hold the log while writing, so output from the event thread and
            // from the test thread cannot interleave within one call.
            synchronized (log)
            {
                log.write(b);
            }
        }

        @Override
        public void write(byte[] b, int off, int len)
        {
            synchronized (log)
            {
                log.write(b, off, len);
            }
        }
    }
}
