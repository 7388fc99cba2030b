/*
 * Wraps one RMS record store with a buffered writer and a per-record reader. openStore opens the
 * named store (creating it if missing) and sets up a byte buffer. The write methods append to that
 * buffer, and addBufferedRecord or commitBufferedRecord stores it as a new record or over an
 * existing one, then empties it. seekRecord or nextRecord loads one record into a DataInputStream,
 * and the read methods consume it in the order the values were written. openStore must come before
 * any buffered write, read or getRecordCount call.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordManager {
	public void addRecord( byte[] data ) throws RecordStoreException {
		if(store != null)
			store.addRecord( data, 0, data.length );
	}

	public void addBufferedRecord() throws RecordStoreException, IOException {
		dataOut.flush();
		// Flushing first makes sure every value written so far is in the byte array; reset then
		// starts the next record empty.
		recordBuffer = buffer.toByteArray();
		store.addRecord( recordBuffer, 0, recordBuffer.length );
		buffer.reset();
	}

	public void closeStore() throws RecordStoreNotOpenException, RecordStoreException {
		if(store != null) {
			store.closeRecordStore();
			store = null;
		}
	}

	/**
	 * Deletes the whole store and recreates it under the same name, discarding every record;
	 * nothing happens when no store is open.
	 */
	public void resetStore() throws RecordStoreException {
		if(store != null) {
			store.closeRecordStore();
			RecordStore.deleteRecordStore( recordName );
			store = RecordStore.openRecordStore( recordName, true );
		}
	}

	public void deleteRecord( int record ) throws RecordStoreException {
		if(store != null)
			store.deleteRecord( record );
	}

	public int getCurrentRecord() {
		return this.currentRecord;
	}

	public int getRecordCount() throws RecordStoreNotOpenException {
		return this.store.getNumRecords();
	}

	/**
	 * Leaves currentRecord unchanged, so a later nextRecord continues from the counter rather than
	 * from this record.
	 */
	public void seekRecord( int record ) throws RecordStoreException, IOException {
		if(this.input != null )
			this.input.close();
		if(this.dataIn != null )
			this.dataIn.close();
		this.recordBuffer = this.store.getRecord( record );
		this.input = new ByteArrayInputStream( this.recordBuffer );
		this.dataIn = new DataInputStream( this.input );
	}

	public void nextRecord() throws RecordStoreException, IOException {
		if(this.input != null )
			this.input.close();
		if(this.dataIn != null )
			this.dataIn.close();
		// The counter is pre-incremented, so after openStore sets it to 0 the first call reads
		// record ID 1, the first ID RMS assigns.
		this.recordBuffer = this.store.getRecord( ++this.currentRecord );
		this.input = new ByteArrayInputStream( this.recordBuffer );
		this.dataIn = new DataInputStream( this.input );
	}

	public void openStore( String name ) throws RecordStoreException {
		this.recordName = name;
		this.store = RecordStore.openRecordStore( this.recordName, true );
		this.buffer = new ByteArrayOutputStream();
		this.dataOut = new DataOutputStream( this.buffer );
		this.currentRecord = 0;
	}

	public boolean readBoolean() throws IOException {
		return this.dataIn.readBoolean();
	}

	public int readInt() throws IOException {
		return this.dataIn.readInt();
	}

	public long readLong() throws IOException {
		return this.dataIn.readLong();
	}

	/**
	 * Reads a modified-UTF string with its two-byte length prefix, matching writeString.
	 */
	public String readString() throws IOException {
		return this.dataIn.readUTF();
	}

	public RecordManager() {
		this.store = null;
		this.recordName = "RECNAME";
	}

	public void updateRecord( int record, byte[] data ) throws RecordStoreException {
		if( this.store != null )
			this.store.setRecord( record, data, 0, data.length );
	}

	/**
	 * Same as addBufferedRecord, but the buffer overwrites the existing record with the given ID.
	 */
	public void commitBufferedRecord( int record ) throws RecordStoreException, IOException {
		this.dataOut.flush();
		this.recordBuffer = this.buffer.toByteArray();
		this.store.setRecord( record, this.recordBuffer, 0, this.recordBuffer.length );
		this.buffer.reset();
	}

	public void writeBoolean( boolean val ) throws IOException {
		this.dataOut.writeBoolean( val );
	}

	public void writeInt( int val ) throws IOException {
		this.dataOut.writeInt( val );
	}

	public void writeLong( long val ) throws IOException {
		this.dataOut.writeLong( val );
	}

	public void writeString( String val ) throws IOException {
		this.dataOut.writeUTF( val );
	}
	/**
	 * Null until openStore is called and again after closeStore; the add, update, delete, close
	 * and reset methods check it, while the buffered and read paths do not.
	 */
	private RecordStore store;
   	private String recordName;
	/**
	 * Last record ID read by nextRecord; reset to 0 by openStore.
	 */
	private int currentRecord;
	private DataInputStream dataIn;
	private ByteArrayInputStream input;
	private ByteArrayOutputStream buffer;
	private DataOutputStream dataOut;
	private byte[] recordBuffer;
}
