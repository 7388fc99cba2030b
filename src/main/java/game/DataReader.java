package game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataReader {
	/**
	 * Reads a two-character text field in the given radix, e.g. " F" in radix 16 gives 15. A short
	 * read returns 0 rather than throwing.
	 */
	public static byte readByte( InputStream i, int radix ) throws IOException {
		byte[] buf = new byte[2];
		if( readFully( i, buf ) != 2 )
			return 0;
		return (byte)Integer.parseInt( new String( buf ).trim(), radix );
	}

	/**
	 * An eight-character field, trimmed of padding before parsing.
	 */
	public static int readFixedInt( InputStream i, int radix ) throws IOException {
		byte[] buf = new byte[8];
		if( readFully( i, buf ) != 8 )
			return 0;
		return Integer.parseInt( new String( buf ).trim(), radix );
	}

	public static int readHexInt( InputStream i ) throws IOException {
		byte[] buf = new byte[6];
		if( readFully( i, buf ) != 6 )
			return 0;
		return Integer.parseInt( new String( buf ).trim(), 16 );
	}

	public static byte[] readResource( Class cls, String name ) throws IOException {
		byte[] ret = null;

		// Try to open it
		InputStream input = cls.getResourceAsStream( name );

		// If opened
		if( input != null ) {
			ByteArrayOutputStream bt = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			int read;
			// Reads until the end of the stream, however few bytes each read delivers. Returns
			// null when the resource does not exist.
			do {
				read = input.read( buf );
				if( read > 0 )
					bt.write( buf, 0, read );
			} while( read != -1 );
			buf = null;
			ret = bt.toByteArray();
			bt.close();

			// Close resource
			input.close();
		}

		return ret;
	}

	public static int readSignedShort( InputStream i, int radix ) throws IOException {
		byte[] buf = new byte[4];
		if( readFully( i, buf ) != 4 )
			return 0;
		int val = Integer.parseInt( new String( buf ).trim(), radix );
		// Bit 15 is a sign flag on the magnitude, not two's complement: 0x8005 gives -5 and 0x0005
		// gives 5.
		if( ( val&32768 ) != 0 )
			return 0-( val&32767 );
		else
			return val;
	}

	// Fills buf unless the stream ends first, since one read may deliver fewer bytes; returns the
	// count read.
	private static int readFully( InputStream i, byte[] buf ) throws IOException {
		int got = 0;
		int read;
		while( got < buf.length && ( read = i.read( buf, got, buf.length - got ) ) > 0 )
			got += read;
		return got;
	}

	public static String readString( InputStream i ) throws IOException {
		byte[] buf = new byte[2];
		if( readFully( i, buf ) != 2 )
			return null;
		// A two-hex-digit length prefix, so at most 255 bytes of string follow.
		byte[] data = new byte[Integer.parseInt( new String( buf ).trim(), 16 )];
		readFully( i, data );
		return new String( data );
	}
}
