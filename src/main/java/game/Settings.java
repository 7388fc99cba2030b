/*
 * Persists the sound and vibration flags as boolean records 2 and 1 of the saveStoreName record
 * store through RecordManager. Each read or write opens the store, seeds it when empty, touches
 * one slot and closes it again, so no store stays open between calls. The package-level entry
 * points swallow every failure: reads return false and writes do nothing.
 */
package game;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

class Settings {
    private static final int soundSlot = 2;
    private static final int vibrationSlot = 1;
    /**
     * Non-null only during a single read or write.
     */
    private static RecordManager store = null;

    private Settings() {
    }

    private static void close() throws RecordStoreException {
        if (store != null) {
            store.closeStore();
            store = null;
        }
    }

    static boolean readSoundOn() {
        try {
            return readSlot(soundSlot);
        } catch (Exception e) {
            return false;
        }
    }

    static boolean readVibrationOn() {
        try {
            return readSlot(vibrationSlot);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean readSlot(int slot) throws RecordStoreException, IOException {
        openStore();
        if (slot != vibrationSlot && slot != soundSlot) {
            close();
            throw new IllegalArgumentException(new StringBuffer()
                .append("jsSettings.get - invalid id: ").append(slot).toString());
        }
        // Positions on the slot's record, then reads its boolean.
        store.seekRecord(slot);
        boolean value = store.readBoolean();
        close();
        return value;
    }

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

    static void writeSoundOn(boolean z) {
        try {
            writeSlot(soundSlot, z);
        } catch (Exception e) {
        }
    }

    static void writeVibrationOn(boolean z) {
        try {
            writeSlot(vibrationSlot, z);
        } catch (Exception e) {
        }
    }

    private static void writeSlot(int slot, boolean value) throws RecordStoreException, IOException {
        openStore();
        if (slot != vibrationSlot && slot != soundSlot) {
            throw new IllegalArgumentException(new StringBuffer()
                .append("jsSettings.set - invalid id: ").append(slot).toString());
        }
        // The value is buffered and then committed over the slot's existing record.
        store.writeBoolean(value);
        store.commitBufferedRecord(slot);
        close();
    }

}
