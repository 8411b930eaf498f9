/*
 * Stand-in for com.driver.DriverService, the vendor's native serial/board driver (a JNI library
 * over /dev/ttyS1, /dev/product_driver and /dev/ttyUSB*). There is no board on this host, so the
 * driver is played here by a door file:
 *  - "/dev/ttyS1", the locker board: present when the system property board.doors names the door
 *    file (seed: stubs/board-doors.txt; one door a line, "addr open clothes", '#' comments). A
 *    request BB addr cmd param sum 03 for open (0x0a), door status (0x0b) or goods status (0x0c)
 *    is answered BB addr cmd p0 p1 parity FE, with p0 = door (1 open, 0 shut; after an open, 1 =
 *    opened), p1 = clothes (1 inside, 0 empty), parity = low byte of addr+cmd+p0+p1. The file is
 *    read at every frame and written back after an open (the door's open flag becomes 1), so a
 *    person at the locker shuts a door or puts clothes in by editing that door's line. Doors not in
 *    the file and other commands get no answer, so the SDK times out and reports -1.
 *  - "/dev/product_driver", the product board: present when the system property board.serial is
 *    set; answers CMD_GET_SN (0) with the SN block holding that serial. Other commands: no answer.
 *  - Any other path (the cashbox/container boards on /dev/ttyUSB*): no device, open returns -1.
 * Reads behave like a serial read with a timeout: what is waiting, else 0 after 50 ms measured by
 * SystemClock.sleep (which moves Robolectric's clock, so the SDK's one-second reply timeout expires).
 */
package com.driver;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DriverService {
	public static final String LOCKER_PATH = "/dev/ttyS1";
	public static final String BOARD_PATH = "/dev/product_driver";
	public static final String DOORS_PROPERTY = "board.doors";
	public static final String SERIAL_PROPERTY = "board.serial";
	static final String[] HEADER = {
		"# Locker doors played by the board stand-in (com.driver.DriverService, /dev/ttyS1).",
		"# One door a line: addr open clothes  (addr: door address, decimal;",
		"# open: 1 open, 0 shut; clothes: 1 inside, 0 empty). Opening a door sets its open flag to 1;",
		"# shut a door or put clothes in by editing its line. Doors not listed do not answer." };
	private static final int SERIAL_TIMEOUT_MS = 50;
	private static final int BOARD_READ_BUF = 600;
	private static final int SN_BLOCK_MIN = 512;
	private static final Object FILE_LOCK = new Object();
	private static final AtomicInteger NEXT_FD = new AtomicInteger(3);

	private final Object lock = new Object();
	private String path;
	private boolean open;
	private byte[] pending = new byte[0];                                  // answer bytes waiting to be read
	private final ByteArrayOutputStream request = new ByteArrayOutputStream(); // locker bytes not yet framed

	public int open(String path, int flags) {
		boolean present = LOCKER_PATH.equals(path) ? System.getProperty(DOORS_PROPERTY) != null
				: BOARD_PATH.equals(path) && System.getProperty(SERIAL_PROPERTY) != null;
		if (!present) {
			return -1;
		}
		synchronized (lock) {
			this.path = path;
			open = true;
			pending = new byte[0];
			request.reset();
		}
		return NEXT_FD.getAndIncrement();
	}

	public int configSerial(int baud, int dataBits, int stopBits, char parity, char c1, char c2) {
		return 0;
	}

	public boolean isOpen() {
		synchronized (lock) {
			return open;
		}
	}

	public void close() {
		synchronized (lock) {
			open = false;
			pending = new byte[0];
			request.reset();
		}
	}

	public InputStream getInputStream() {
		return in;
	}

	public OutputStream getOutputStream() {
		return out;
	}

	/** 2 when bytes are waiting; else waits the timeout and checks once more (0 = timeout, -1 = closed). */
	public int select(int a, int b, int timeoutMicros) {
		for (int pass = 0; ; pass++) {
			synchronized (lock) {
				if (!open) {
					return -1;
				}
				if (pending.length > 0) {
					return 2;
				}
			}
			if (pass == 1) {
				return 0;
			}
			SystemClock.sleep(Math.max(0, timeoutMicros / 1000));
		}
	}

	/** Moves up to len waiting bytes into b: -1 when closed, 0 when nothing is waiting. */
	private int take(byte[] b, int off, int len) {
		synchronized (lock) {
			if (!open) {
				return -1;
			}
			int n = Math.min(len, pending.length);
			System.arraycopy(pending, 0, b, off, n);
			pending = Arrays.copyOfRange(pending, n, pending.length);
			return n;
		}
	}

	private void append(byte[] answer) {
		byte[] all = Arrays.copyOf(pending, pending.length + answer.length);
		System.arraycopy(answer, 0, all, pending.length, answer.length);
		pending = all;
	}

	private final InputStream in = new InputStream() {
		@Override
		public int read(byte[] b, int off, int len) {
			if (len == 0) {
				return 0;
			}
			int n = take(b, off, len);
			if (n != 0) {
				return n;
			}
			SystemClock.sleep(SERIAL_TIMEOUT_MS); // serial read timeout: nothing came
			return take(b, off, len);
		}

		/** One byte, or -1 when the port is closed or nothing came within the timeout. */
		@Override
		public int read() {
			byte[] one = new byte[1];
			return read(one, 0, 1) > 0 ? one[0] & 0xff : -1;
		}

		@Override
		public void close() {
			DriverService.this.close();
		}
	};

	private final OutputStream out = new OutputStream() {
		@Override
		public void write(int b) throws IOException {
			write(new byte[] { (byte) b }, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			synchronized (lock) {
				if (!open) {
					throw new IOException("port closed");
				}
				if (LOCKER_PATH.equals(path)) {
					request.write(b, off, len);
					lockerFrames();
				} else {
					boardFrame(b, off, len);
				}
			}
		}

		@Override
		public void close() {
			DriverService.this.close();
		}
	};

	/** Answers every whole request frame BB addr cmd param sum 03 written so far; keeps a partial tail. */
	private void lockerFrames() {
		byte[] r = request.toByteArray();
		int i = 0;
		while (r.length - i >= 6) {
			if ((r[i] & 0xff) != 0xbb || r[i + 5] != 0x03 || (byte) (r[i + 1] + r[i + 2] + r[i + 3]) != r[i + 4]) {
				i++;
				continue;
			}
			int addr = r[i + 1] & 0xff;
			int cmd = r[i + 2] & 0xff;
			int[] door = (cmd == 0x0a || cmd == 0x0b || cmd == 0x0c) ? door(addr, cmd == 0x0a) : null;
			if (door != null) {
				int p0 = door[0];
				int p1 = door[1];
				append(new byte[] { (byte) 0xbb, (byte) addr, (byte) cmd, (byte) p0, (byte) p1, (byte) (addr + cmd + p0 + p1), (byte) 0xfe });
			}
			i += 6;
		}
		request.reset();
		request.write(r, i, r.length - i);
	}

	/** {open, clothes} of the door at addr from the door file (opening it first if asked), or null when absent. */
	static int[] door(int addr, boolean openIt) {
		String file = System.getProperty(DOORS_PROPERTY);
		if (file == null) {
			return null;
		}
		synchronized (FILE_LOCK) {
			Path p = Paths.get(file);
			List<String> lines;
			try {
				lines = Files.readAllLines(p, StandardCharsets.UTF_8);
			} catch (IOException e) {
				return null;
			}
			for (int i = 0; i < lines.size(); i++) {
				String line = lines.get(i);
				int hash = line.indexOf('#');
				String[] f = (hash < 0 ? line : line.substring(0, hash)).trim().split("\\s+");
				if (f.length < 3) {
					continue;
				}
				int a;
				int o;
				int c;
				try {
					a = Integer.parseInt(f[0]);
					o = Integer.parseInt(f[1]) != 0 ? 1 : 0;
					c = Integer.parseInt(f[2]) != 0 ? 1 : 0;
				} catch (NumberFormatException e) {
					continue;
				}
				if (a != addr) {
					continue;
				}
				if (openIt && o == 0) {
					o = 1;
					lines.set(i, f[0] + " 1 " + c + (hash < 0 ? "" : "  " + line.substring(hash)));
					save(p, lines);
				}
				return new int[] { o, c };
			}
			return null;
		}
	}

	/** Writes the door file back (via a sibling temp file and a rename), adding the header if it has no comments. */
	private static void save(Path p, List<String> lines) {
		List<String> text = new ArrayList<>();
		boolean commented = false;
		for (String l : lines) {
			commented |= l.trim().startsWith("#");
		}
		if (!commented) {
			text.addAll(Arrays.asList(HEADER));
		}
		text.addAll(lines);
		try {
			Path tmp = p.resolveSibling(p.getFileName() + ".tmp");
			Files.write(tmp, text, StandardCharsets.UTF_8);
			Files.move(tmp, p, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			System.err.println("DriverService: cannot write door file " + p + ": " + e);
		}
	}

	/** Product board: CMD_GET_SN (cmd 0, len, 0, 0, 0, payload) gets 00 L(le16) 00 00 + SN block of L bytes. */
	private void boardFrame(byte[] b, int off, int len) {
		String sn = System.getProperty(SERIAL_PROPERTY);
		if (sn == null || len < 5 || b[off] != 0 || len < 5 + (b[off + 1] & 0xff)) {
			return;
		}
		byte[] text = sn.getBytes(StandardCharsets.US_ASCII);
		int n = Math.min(text.length, BOARD_READ_BUF - 5 - 2);
		// Block: text length (le16), the serial text, zero padding to 512 bytes (BoardCtrl.getMAC reads offset 506).
		int blockLen = Math.max(SN_BLOCK_MIN, 2 + n);
		byte[] r = new byte[5 + blockLen];
		r[1] = (byte) blockLen;
		r[2] = (byte) (blockLen >> 8);
		r[5] = (byte) n;
		r[6] = (byte) (n >> 8);
		System.arraycopy(text, 0, r, 7, n);
		append(r);
	}
}
