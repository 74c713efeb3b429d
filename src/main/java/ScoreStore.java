/*
 * Keeps the high-score text as one UTF string in record 1 of a record store, with a static copy
 * that loadScores returns. The first openStore creates that record with a default string when the
 * store is empty, or reads it back, replacing an empty value with the default. After that, opened
 * makes later opens skip this work. When no store is held, operations open and close around
 * themselves, so callers need no setup.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class ScoreStore
{
    /**
     * Non-null only while the store is open; saveScores and closeStore test it to decide whether
     * to open or close around their work.
     */
    private static RecordStore store;
    /**
     * Once true, openStore only reopens the store, and loadScores returns the cache without
     * touching storage.
     */
    private static boolean opened = false;
    /**
     * Holds the last string read or saved; it stays null if the first load could not open the
     * store.
     */
    private static String cachedScores;

    private ScoreStore() {
    }

    private static void openStore() {
        try {
            store = RecordStore.openRecordStore("FashionWeek", true);

            if(opened)
                return;

            if(store.getNumRecords() == 0) {
                // The record store is empty
                ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
                DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);

                try {
                    try {
                        // Six name and score pairs with the separators TextBoxScreen.saveScores
                        // writes, then '$' and the saved-data fields.
                        cachedScores = "A@0/B*0~C^0(D)0!E#0%F&0$::::0::0::lv0";
                        dataoutputstream.writeUTF("A@0/B*0~C^0(D)0!E#0%F&0$::::0::0::lv0");
                        byte abyte0[] = byteoutputstream.toByteArray();
                        dataoutputstream.close();

                        // On an empty store, addRecord creates record 1, which every later
                        // getRecord and setRecord uses.
                        store.addRecord(abyte0, 0, abyte0.length);

                    } catch(IOException io) {
                        throw new RecordStoreException();
                    }
                } catch(RecordStoreException recordstoreexception) {
                    // The store is closed on failure, but opened is still set below, and the
                    // default string stays cached.
                    closeStore();
                }

            } else {

                byte[] scoresBytes = store.getRecord(1);
                if(scoresBytes != null) {
                    try {
                        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(scoresBytes);
                        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                        cachedScores = datainputstream.readUTF();
                        datainputstream.close();

                        // The store is still open here, so saveScores writes straight through it.
                        if(cachedScores.equals("")) {
                            cachedScores = "A@0/B*0~C^0(D)0!E#0%F&0$::::0::0::lv0";

                            saveScores("A@0/B*0~C^0(D)0!E#0%F&0$::::0::0::lv0");
                        }

                    } catch(IOException ioexception) {
                    }
                }
            }

            opened = true;

        } catch(RecordStoreException recordstoreexception1) {
            System.out.println(recordstoreexception1);
        }
    }

    private static void closeStore() {
        if(store == null)
            return;

        try {
            store.closeRecordStore();
        } catch(RecordStoreException recordstoreexception) {
        }
        store = null;
    }

    /**
     * Encodes s with writeUTF and overwrites record 1, opening and closing the store when none is
     * held. Failures are swallowed and the cache is updated anyway, so loadScores returns s even
     * if the write failed.
     */
    static void saveScores(String s)
    {
        try {
            byte[] scoresBytes;
            try {
                ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
                DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);
                dataoutputstream.writeUTF(s);
                scoresBytes = byteoutputstream.toByteArray();
                dataoutputstream.close();
            } catch(IOException ioexception) {
                throw new RecordStoreException();
            }

            if(store == null)
            {
                openStore();
                if(store == null)
                    throw new RecordStoreException();

                store.setRecord(1, scoresBytes, 0, scoresBytes.length);

                closeStore();
            } else
            {
                store.setRecord(1, scoresBytes, 0, scoresBytes.length);
            }
        } catch(RecordStoreException _ex) { }
        cachedScores = s;
    }

    static String loadScores()
    {
        // Only the first call touches storage; openStore followed by closeStore leaves the cache
        // filled and the store closed.
        if(!opened)
        {
            openStore();

            closeStore();
        }
        return cachedScores;
    }
}
