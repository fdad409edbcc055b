/* Stand-in for the lab library's LCD bus capture buffer (com.mc.common.ensemble.CaptureBuffer); written from this
   plug-in's callers (CaptureControlPanel, CaptureImage). It does the buffer work itself: the stand-in device's bus
   samples are generated here in real time, no network. */
package com.mc.common.ensemble;

import com.mc.common.Log;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Samples captured from the LCD bus of one lab device display. Each sample is one int: bit n is the state of the
 * capture wire with source position n. Readers see the samples through the filters (zeros, clock); their indexes are
 * positions in that filtered view.
 */
public class CaptureBuffer {

	/** Samples per second of the capture hardware without oversampling. */
	public static final int BASE_RATE = 100000;
	/** Largest capture kept in memory (32 MB). */
	public static final int MAX_SAMPLES = 8 * 1024 * 1024;

	public static final int UNITS_DECIMAL = 1;
	public static final int UNITS_DECIMAL8 = 2;
	public static final int UNITS_HEX = 3;

	/** Bus wiring of the stand-in device's capture harness: source positions 0..23 carry D0..D23, then WR, RS, CS. */
	static final int POS_WR = 24, POS_RS = 25, POS_CS = 26;

	private static final int FILE_MAGIC = 0x4d434350; // "MCCP"

	private final CaptureIF m_captureIF;

	private int[] m_samples = new int[0];
	private int m_count = 0;
	/** Samples cut off the front by crops, so times stay those of the capture. */
	private long m_timeOffset = 0;
	private int m_sampleRate = BASE_RATE;

	private int m_capacity = 0;
	private boolean m_captureFull = false;
	private CaptureThread m_captureThread = null;

	private boolean m_filterZeros = false;
	private boolean m_filterClock = false;
	private boolean m_oversample = false;
	private int m_oversampleRate = 1;
	private int m_units = UNITS_DECIMAL;
	private int m_displayPriority;

	private final CaptureHighlight[] m_highlights = {
			new CaptureHighlight("None", CaptureHighlight.UNUSED, CaptureHighlight.UNUSED, CaptureHighlight.UNUSED,
					CaptureHighlight.UNUSED),
			new CaptureHighlight("8080 bus", "WR", "RS", "CS", "RD"),
			new CaptureHighlight("SPI bus", "SCL", "SDA", "CS", "RS"),
			new CaptureHighlight("Data low", "D0", "D1", "D2", "D3") };
	private CaptureHighlight m_selectedHighlight = m_highlights[0];

	/** The filtered view: raw index of each visible sample, built up to m_viewBuiltTo. */
	private int[] m_view = new int[0];
	private int m_viewCount = 0;
	private int m_viewBuiltTo = 0;
	private boolean m_viewValid = false;
	private int m_viewMask = 0;
	private int m_viewClock = -1;

	CaptureBuffer(CaptureIF captureIF) {
		m_captureIF = captureIF;
		m_displayPriority = captureIF.getDisplayPriority();
	}

	/***************************************************************************************
	 * Settings
	 **************************************************************************************/
	public CaptureHighlight[] getHighlightClasses() {
		return m_highlights.clone();
	}

	public void setSelectedHighlight(CaptureHighlight highlight) {
		synchronized (this) {
			m_selectedHighlight = highlight;
		}
		m_captureIF.delayFireCaptureEvent();
	}

	public synchronized CaptureHighlight getSelectedHighlight() {
		return m_selectedHighlight;
	}

	public void setFilterZeros(boolean filterZeros) {
		synchronized (this) {
			m_filterZeros = filterZeros;
			m_viewValid = false;
		}
		m_captureIF.delayFireCaptureEvent();
	}

	public void setFilterClock(boolean filterClock) {
		synchronized (this) {
			m_filterClock = filterClock;
			m_viewValid = false;
		}
		m_captureIF.delayFireCaptureEvent();
	}

	/** Oversampling takes effect with the next capture. */
	public synchronized void setOversample(boolean oversample) {
		m_oversample = oversample;
		m_captureIF.deviceLog("oversample " + oversample + " rate " + m_oversampleRate);
	}

	public synchronized void setOversampleRate(int rate) {
		m_oversampleRate = Math.max(1, rate);
		m_captureIF.deviceLog("oversample " + m_oversample + " rate " + m_oversampleRate);
	}

	/** 1 decimal, 2 decimal by bytes, 3 hex. */
	public void setSelectedUnits(int units) {
		synchronized (this) {
			m_units = units;
		}
		m_captureIF.delayFireCaptureEvent();
	}

	public synchronized int getSelectedUnits() {
		return m_units;
	}

	public synchronized void setDisplayPriority(int displayPriority) {
		m_displayPriority = displayPriority;
	}

	/** The value of the given bits in the selected units. */
	public String formatValue(long value, int bits) {
		int units = getSelectedUnits();
		if (units == UNITS_HEX)
			return "0x" + Long.toHexString(value).toUpperCase();
		if (units == UNITS_DECIMAL8) {
			StringBuilder text = new StringBuilder();
			for (int shift = ((Math.max(bits, 1) - 1) / 8) * 8; shift >= 0; shift -= 8) {
				text.append((value >>> shift) & 0xff);
				if (shift > 0)
					text.append('.');
			}
			return text.toString();
		}
		return Long.toString(value);
	}

	/***************************************************************************************
	 * Capture
	 **************************************************************************************/
	/**
	 * Clears the buffer and has the stand-in device stream its bus samples into it until stopCapture, until
	 * maxSeconds of samples are taken or until MAX_SAMPLES; the last two make getCaptureFull true.
	 */
	public void startCapture(int maxSeconds) {
		stopCapture();
		synchronized (this) {
			m_sampleRate = BASE_RATE * (m_oversample ? m_oversampleRate : 1);
			m_capacity = (int) Math.min((long) Math.max(maxSeconds, 0) * m_sampleRate, MAX_SAMPLES);
			m_samples = new int[Math.min(m_capacity, m_sampleRate)];
			m_count = 0;
			m_timeOffset = 0;
			m_captureFull = (m_capacity == 0);
			m_viewValid = false;
			m_captureIF.deviceLog("start capture, display " + m_displayPriority + ", max " + maxSeconds + " s, "
					+ m_sampleRate + " samples/s");
			if (!m_captureFull) {
				m_captureThread = new CaptureThread(new BusGenerator(m_captureIF.getPhoneLcd(),
						m_sampleRate / BASE_RATE));
				m_captureThread.start();
			}
		}
	}

	public void stopCapture() {
		CaptureThread thread;
		synchronized (this) {
			thread = m_captureThread;
			m_captureThread = null;
		}
		if (thread != null) {
			thread.m_running = false;
			thread.interrupt();
			try {
				thread.join(2000);
			} catch (InterruptedException ex) {
			}
			m_captureIF.deviceLog("stop capture, display " + m_displayPriority + ", " + m_count + " samples");
			m_captureIF.delayFireCaptureEvent();
		}
	}

	public synchronized boolean getCaptureFull() {
		return m_captureFull;
	}

	/** Appends generated samples; returns false once the capture is full. */
	private synchronized boolean append(int[] chunk, int length) {
		int room = m_capacity - m_count;
		int n = Math.min(room, length);
		if (m_count + n > m_samples.length)
			m_samples = Arrays.copyOf(m_samples, (int) Math.min((long) m_capacity, Math.max(m_samples.length * 2L, m_count + n)));
		System.arraycopy(chunk, 0, m_samples, m_count, n);
		m_count += n;
		if (m_count >= m_capacity) {
			m_captureFull = true;
			m_captureThread = null;
			m_captureIF.deviceLog("capture full, display " + m_displayPriority + ", " + m_count + " samples");
			return false;
		}
		return true;
	}

	/** The stand-in device streaming its LCD bus into the buffer, a tenth of a second at a time. */
	private class CaptureThread extends Thread {
		volatile boolean m_running = true;
		private final BusGenerator m_generator;

		CaptureThread(BusGenerator generator) {
			super("capture " + m_displayPriority);
			setDaemon(true);
			m_generator = generator;
		}

		@Override
		public void run() {
			int[] chunk = new int[m_sampleRate / 10];
			boolean more = true;
			while (m_running && more) {
				try {
					sleep(100);
				} catch (InterruptedException ex) {
					break;
				}
				for (int i = 0; i < chunk.length; i++)
					chunk[i] = m_generator.next();
				more = append(chunk, chunk.length);
				m_captureIF.fireCaptureEvent();
			}
		}
	}

	/**
	 * The stand-in device's LCD bus: per frame a column/page/memory-write command, then the pixels of a test picture
	 * (colour bars and a square that moves each frame), then an idle gap with all wires low. A pixel is one word, or two
	 * bytes (high byte first, low first when the bus is swapped) when the bus is 8 bits or narrower. WR rises once per
	 * word; RS is low for commands; CS is high while a frame is written.
	 */
	static class BusGenerator {
		private final int m_width, m_height, m_depth, m_oversample, m_wordsPerPixel;
		private final boolean m_swapped;
		private final int[] m_commands = { 0x2A, 0x2B, 0x2C };
		private int m_frame = 0, m_word = 0, m_half = 0, m_repeat = 0, m_current = 0;

		/** lcd: width, height, pixel depth, bus width, bus swapped (1) of the device's display. */
		BusGenerator(int[] lcd, int oversample) {
			m_width = Math.max(1, lcd[0]);
			m_height = Math.max(1, lcd[1]);
			m_depth = lcd[2];
			m_wordsPerPixel = wordsPerPixel(lcd[2], lcd[3]);
			m_swapped = lcd[4] != 0;
			m_oversample = Math.max(1, oversample);
		}

		int next() {
			if (m_repeat == 0) {
				m_current = step();
				m_repeat = m_oversample;
			}
			m_repeat--;
			return m_current;
		}

		/** One base sample: each word takes two, WR low then WR high. */
		private int step() {
			int words = m_commands.length + m_width * m_height * m_wordsPerPixel;
			int gap = words / 4 + 64;
			int sample = 0;
			if (m_word < words) {
				boolean data = m_word >= m_commands.length;
				int value = data ? dataWord(m_word - m_commands.length) : m_commands[m_word];
				sample = (value & 0xffffff) | (1 << POS_CS) | (data ? (1 << POS_RS) : 0) | (m_half == 1 ? (1 << POS_WR) : 0);
			}
			if (++m_half == 2) {
				m_half = 0;
				if (++m_word >= words + gap) {
					m_word = 0;
					m_frame++;
				}
			}
			return sample;
		}

		private int dataWord(int index) {
			int pixel = pixelValue(index / m_wordsPerPixel);
			if (m_wordsPerPixel == 2) {
				boolean highByte = (index % 2 == 0) != m_swapped;
				return highByte ? (pixel >> 8) & 0xff : pixel & 0xff;
			}
			return m_swapped ? swapBytes(pixel, m_depth) : pixel;
		}

		private int pixelValue(int pixel) {
			int x = pixel % m_width, y = pixel / m_width;
			int bar = x * 8 / m_width;
			int shade = 255 - y * 200 / m_height;
			int r = ((bar & 4) != 0) ? shade : 0, g = ((bar & 2) != 0) ? shade : 0, b = ((bar & 1) != 0) ? shade : 0;
			int size = Math.max(4, m_width / 6);
			int sx = (m_frame * 7) % Math.max(1, m_width - size), sy = (m_frame * 11) % Math.max(1, m_height - size);
			if (x >= sx && x < sx + size && y >= sy && y < sy + size)
				r = g = b = 255;
			return fromRgb(r, g, b, m_depth);
		}
	}

	/** A pixel takes two bus words when the bus is 8 bits or narrower and the pixel is wider. */
	static int wordsPerPixel(int depth, int busWidth) {
		return (busWidth <= 8 && depth > 8) ? 2 : 1;
	}

	static int fromRgb(int r, int g, int b, int depth) {
		if (depth <= 8)
			return (r & 0xe0) | ((g >> 3) & 0x1c) | (b >> 6);
		if (depth <= 16)
			return ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
		if (depth <= 18)
			return ((r >> 2) << 12) | ((g >> 2) << 6) | (b >> 2);
		return (r << 16) | (g << 8) | b;
	}

	static int toRgb(int word, int depth) {
		int r, g, b;
		if (depth <= 8) {
			r = word & 0xe0;
			g = (word << 3) & 0xe0;
			b = (word << 6) & 0xc0;
		} else if (depth <= 16) {
			r = ((word >> 11) & 0x1f) << 3;
			g = ((word >> 5) & 0x3f) << 2;
			b = (word & 0x1f) << 3;
		} else if (depth <= 18) {
			r = ((word >> 12) & 0x3f) << 2;
			g = ((word >> 6) & 0x3f) << 2;
			b = (word & 0x3f) << 2;
		} else
			return word & 0xffffff;
		return (r << 16) | (g << 8) | b;
	}

	static int swapBytes(int word, int depth) {
		if (depth <= 8)
			return word;
		return ((word & 0xff) << 8) | ((word >>> 8) & 0xff) | (word & 0xff0000);
	}

	/***************************************************************************************
	 * The filtered view
	 **************************************************************************************/
	/** Wire mapping or visibility changed: the filters must be worked out again. */
	synchronized void invalidateView() {
		m_viewValid = false;
	}

	private void updateView() {
		if (!m_filterZeros && !m_filterClock) {
			m_viewValid = true;
			m_viewBuiltTo = m_count;
			return;
		}
		if (!m_viewValid) {
			m_viewCount = 0;
			m_viewBuiltTo = 0;
			m_viewMask = m_captureIF.getVisibleMask();
			m_viewClock = m_filterClock ? findClockPosition(0, Math.min(m_count, 100000)) : -1;
			m_viewValid = true;
		}
		for (int i = m_viewBuiltTo; i < m_count; i++) {
			int s = m_samples[i];
			if (m_filterZeros && (s & m_viewMask) == 0)
				continue;
			if (m_viewClock >= 0) {
				boolean prev = (i > 0) && ((m_samples[i - 1] >>> m_viewClock) & 1) != 0;
				if (prev || ((s >>> m_viewClock) & 1) == 0)
					continue;
			}
			if (m_viewCount == m_view.length)
				m_view = Arrays.copyOf(m_view, Math.max(1024, m_view.length * 2));
			m_view[m_viewCount++] = i;
		}
		m_viewBuiltTo = m_count;
	}

	private boolean filtered() {
		return m_filterZeros || m_filterClock;
	}

	private int toRaw(int index) {
		return filtered() ? m_view[index] : index;
	}

	/**
	 * The clock wire: the wire mapped to WR, CLK, PCLK or SCL, otherwise the wire that changes most often in the
	 * given raw range; -1 when there is none.
	 */
	private int findClockPosition(int from, int to) {
		int named = m_captureIF.getClockPosition();
		if (named >= 0)
			return named;
		int best = -1, bestCount = 0;
		for (int bit = 0; bit < 32; bit++) {
			int changes = 0;
			for (int i = from + 1; i < to; i++)
				changes += ((m_samples[i] ^ m_samples[i - 1]) >>> bit) & 1;
			if (changes > bestCount) {
				best = bit;
				bestCount = changes;
			}
		}
		return best;
	}

	/** Number of samples after the filters. */
	public synchronized int getSampleCount() {
		updateView();
		return filtered() ? m_viewCount : m_count;
	}

	/** Time of a sample since the start of the capture, in hundredths of a second. */
	public int getSampleTime(int index) {
		return (int) (getSampleSeconds(index) * 100);
	}

	/** Time of a sample since the start of the capture, in seconds (indexes past the end give the last sample's). */
	public synchronized double getSampleSeconds(int index) {
		updateView();
		int count = filtered() ? m_viewCount : m_count;
		long raw = (count == 0) ? 0 : toRaw(Math.max(0, Math.min(index, count - 1)));
		return (double) (m_timeOffset + raw) / m_sampleRate;
	}

	/**
	 * For `groups` consecutive groups of `groupSize` samples from `first`, the OR and the AND of each group's samples
	 * (a wire high in the AND stayed high, a wire low in the OR stayed low). Returns the number of groups filled.
	 */
	public synchronized int getGroupStates(long first, int groupSize, int groups, int[] or, int[] and) {
		updateView();
		int count = filtered() ? m_viewCount : m_count;
		int filled = 0;
		for (int g = 0; g < groups; g++) {
			long start = first + (long) g * groupSize;
			if (start < 0 || start >= count)
				break;
			int end = (int) Math.min(count, start + groupSize);
			int o = 0, a = -1;
			for (int i = (int) start; i < end; i++) {
				int s = m_samples[toRaw(i)];
				o |= s;
				a &= s;
			}
			or[g] = o;
			and[g] = a;
			filled++;
		}
		return filled;
	}

	/***************************************************************************************
	 * Crop, files, upload
	 **************************************************************************************/
	/** Keeps only the samples from start to end (view indexes, both kept). */
	public synchronized void cropToVisible(int start, int end) {
		updateView();
		int count = filtered() ? m_viewCount : m_count;
		if (count == 0)
			return;
		start = Math.max(0, Math.min(start, count - 1));
		end = Math.max(start, Math.min(end, count - 1));
		int rawStart = toRaw(start), rawEnd = toRaw(end);
		m_samples = Arrays.copyOfRange(m_samples, rawStart, rawEnd + 1);
		m_count = m_samples.length;
		m_capacity = Math.max(m_capacity - rawStart, m_count);
		m_timeOffset += rawStart;
		m_viewValid = false;
		Log.info("Capture crop to samples " + start + ".." + end + " (raw " + rawStart + ".." + rawEnd + "), " + m_count
				+ " samples kept");
	}

	/** Saves the samples (all of them, unfiltered) with their rate and start time. */
	public synchronized void writeFile(String filename) {
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filename)))) {
			out.writeInt(FILE_MAGIC);
			out.writeInt(m_sampleRate);
			out.writeLong(m_timeOffset);
			out.writeInt(m_count);
			for (int i = 0; i < m_count; i++)
				out.writeInt(m_samples[i]);
			Log.info("Capture data written to " + filename + ": " + m_count + " samples");
		} catch (IOException ex) {
			Log.error("Capture data could not be written to " + filename, ex);
		}
	}

	/** Loads samples saved by writeFile; stops a running capture first. A bad file leaves the buffer as it was. */
	public void readFile(String filename) {
		stopCapture();
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(filename)))) {
			if (in.readInt() != FILE_MAGIC)
				throw new IOException("not a capture data file");
			int rate = in.readInt();
			long timeOffset = in.readLong();
			int count = in.readInt();
			if (rate <= 0 || count < 0 || count > MAX_SAMPLES)
				throw new IOException("bad capture data header");
			int[] samples = new int[count];
			for (int i = 0; i < count; i++)
				samples[i] = in.readInt();
			synchronized (this) {
				m_samples = samples;
				m_count = count;
				m_capacity = count;
				m_sampleRate = rate;
				m_timeOffset = timeOffset;
				m_captureFull = false;
				m_viewValid = false;
			}
			Log.info("Capture data read from " + filename + ": " + count + " samples");
		} catch (IOException ex) {
			Log.error("Capture data could not be read from " + filename, ex);
		}
	}

	/**
	 * Sends the samples start..end to the stand-in device, which decodes the LCD bus words in them into an image with
	 * the LCD parameters last sent (or those of the database) and answers with an image event to the image listeners.
	 * Data bits come from the wires mapped to D0..D23, one word per rising edge of the clock wire (every sample when
	 * the clock is filtered), and only RS-high words when a wire is mapped to RS.
	 */
	public void uploadCaptureData(int start, int end) {
		int[] lcd = m_captureIF.getDecodeLcd();
		int width = Math.max(1, lcd[0]), depth = lcd[2], wordsPerPixel = wordsPerPixel(depth, lcd[3]);
		boolean swapped = lcd[4] != 0;
		int[] dataPos = m_captureIF.getDataPositions();
		int rsPos = m_captureIF.getWirePosition("RS", "DC", "A0");
		int[] pixels = new int[1024];
		int n = 0, words = 0, first = 0;
		synchronized (this) {
			updateView();
			int count = filtered() ? m_viewCount : m_count;
			start = Math.max(0, start);
			end = Math.min(end, count - 1);
			int clock = (end > start && !m_filterClock) ? findClockPosition(toRaw(start), toRaw(end) + 1) : -1;
			for (int i = start; i <= end; i++) {
				int s = m_samples[toRaw(i)];
				if (clock >= 0) {
					int prev = (i > start) ? m_samples[toRaw(i - 1)] : ~s;
					if (((s >>> clock) & 1) == 0 || ((prev >>> clock) & 1) != 0)
						continue;
				}
				if (rsPos >= 0 && ((s >>> rsPos) & 1) == 0)
					continue;
				int word = 0;
				for (int bit = 0; bit < dataPos.length; bit++) {
					if (dataPos[bit] >= 0 && ((s >>> dataPos[bit]) & 1) != 0)
						word |= 1 << bit;
				}
				int pixel;
				if (wordsPerPixel == 2) {
					if (words++ % 2 == 0) {
						first = word & 0xff;
						continue;
					}
					pixel = swapped ? ((word & 0xff) << 8) | first : (first << 8) | (word & 0xff);
				} else
					pixel = swapped ? swapBytes(word, depth) : word;
				if (n == pixels.length)
					pixels = Arrays.copyOf(pixels, n * 2);
				pixels[n++] = toRgb(pixel, depth);
			}
		}
		int height = Math.max(1, Math.min(2000, (n + width - 1) / width));
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < n && i < width * height; i++)
			image.setRGB(i % width, i / width, pixels[i]);
		m_captureIF.deviceLog("upload capture data, samples " + start + ".." + end + ": " + n + " pixels, image " + width
				+ "x" + height + ", depth " + depth + ", bus " + lcd[3] + (swapped ? " swapped" : ""));
		m_captureIF.fireImageEvent(new ImageWrapper(image), false);
	}
}
