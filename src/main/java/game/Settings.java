package game;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

/**
 * Keeps two boolean flags in a record store. Every read and write opens the store and closes it
 * again, so no handle is kept between calls.
 */
class Settings {
    private static final int slotSecond = 2;
    private static final int slotFirst = 1;
    private static RecordManager store = null;

    private Settings() {
    }

    private static void close() throws RecordStoreException {
        if (store != null) {
            store.closeStore();
            store = null;
        }
    }

    /**
     * Any failure, including a store that cannot be opened, reads as false.
     */
    static boolean readSecond() {
        try {
            return readSlot(2);
        } catch (Exception e) {
            return false;
        }
    }

    static boolean readFirst() {
        try {
            return readSlot(1);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The store is closed before the exception is thrown, so a bad slot leaves no open handle.
     */
    private static boolean readSlot(int slot) throws RecordStoreException, IOException {
        openStore();
        int one = 1;
        if (slot != 1 && slot != 2) {
            close();
            throw new IllegalArgumentException(new StringBuffer()
                .append("jsSettings.get - invalid id: ").append(slot).toString());
        }
        store.seekRecord(slot);
        boolean value = store.readBoolean();
        close();
        return value;
    }

    /**
     * Opens the store lazily. A store with no records gets two, so a fresh store already holds one
     * record for each slot before the first seek or commit.
     */
    private static void openStore() throws RecordStoreException, IOException {
        if (store == null) {
            store = new RecordManager();
            store.openStore(GameConfig.saveStoreName);
        }
        // Seed both slots with a default of true on first use
        if (store.getRecordCount() == 0) {
            store.writeBoolean(true);
            store.addBufferedRecord();
            store.writeBoolean(true);
            store.addBufferedRecord();
        }
    }

    /**
     * Failures are dropped silently and the value is simply not stored.
     */
    static void writeSecond(boolean z) {
        try {
            writeSlot(2, z);
        } catch (Exception e) {
        }
    }

    static void writeFirst(boolean z) {
        try {
            writeSlot(1, z);
        } catch (Exception e) {
        }
    }

    private static void writeSlot(int slot, boolean value) throws RecordStoreException, IOException {
        openStore();
        if (slot != 1 && slot != 2) {
            throw new IllegalArgumentException(new StringBuffer()
                .append("jsSettings.set - invalid id: ").append(slot).toString());
        }
        // The value is buffered first, then committed over record number slot.
        store.writeBoolean(value);
        store.commitBufferedRecord(slot);
        close();
    }

}
