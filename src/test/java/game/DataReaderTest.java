/*
 * Checks DataReader's fixed-width text fields. Each reader takes a set number of characters and
 * parses them in a given radix. A stream that hands over one byte per read must still fill a
 * field, and a field cut short gives zero or null.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class DataReaderTest {
	static InputStream in(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void fieldsHaveTheirWidthAndRadix() throws Exception {
		// The eight characters hold two four-wide fields, so the first read takes "  24" and the
		// second " 160", spaces and all.
		InputStream i = in("  24 160");
		assertEquals(24, DataReader.readSignedShort(i, 10));
		assertEquals(160, DataReader.readSignedShort(i, 10));
		assertEquals(" F", 15, DataReader.readByte(in(" F"), 16));
		assertEquals(42, DataReader.readFixedInt(in("      2A"), 16));
		assertEquals(0xff00ff, DataReader.readHexInt(in("FF00FF")));
		assertEquals("abc", DataReader.readString(in("03abcdef")));
	}

	/** A stream that hands out one byte a read, as a compressed archive entry may. */
	static InputStream trickle(String s) {
		return new ByteArrayInputStream(s.getBytes()) {
			public int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 1));
			}
		};
	}

	static class Anchor {
	}

	@Test
	public void aStreamThatDeliversLittleAtATimeIsReadWhole() throws Exception {
		assertEquals(160, DataReader.readSignedShort(trickle(" 160"), 10));
		assertEquals("abc", DataReader.readString(trickle("03abc")));
		byte[] anchor = DataReader.readResource(Anchor.class, "DataReaderTest$Anchor.class");
		// Defining Anchor again from its own bytes under a loader with no parent sends resource
		// lookups through the class to this loader, which answers any name with a trickling
		// stream.
		ClassLoader loader = new ClassLoader(null) {
			protected Class findClass(String name) {
				return defineClass(name, anchor, 0, anchor.length);
			}

			public InputStream getResourceAsStream(String name) {
				return trickle("0024 160");
			}
		};
		byte[] data = DataReader.readResource(loader.loadClass(Anchor.class.getName()), "/data.txt");
		assertEquals("0024 160", new String(data));
	}

	@Test
	public void bit15IsTheSignAndAShortReadIsZero() throws Exception {
		// Bit 15 is a sign flag on the magnitude: 8005 is 0x8005, so 5 with the sign set gives -5,
		// not the two's-complement -32763.
		assertEquals(-5, DataReader.readSignedShort(in("8005"), 16));
		assertEquals(5, DataReader.readSignedShort(in("0005"), 16));
		assertEquals(0, DataReader.readSignedShort(in("12"), 10));
		assertEquals(0, DataReader.readByte(in("1"), 10));
		assertNull(DataReader.readString(in("")));
	}
}
