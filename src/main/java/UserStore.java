/*
 * Keeps user data as one UTF string in record 1 of its own record store, following the same
 * pattern as ScoreStore. The first open either creates the record with a default when the store is
 * empty, or reads it and resets an empty value, and the result is cached in a static field.
 * loadUserData fills the cache once. parseUserData then cuts the string at fixed separator
 * characters and keeps only the user id in an instance field.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class UserStore {
	String userId;
	String userData;
    /**
     * Non-null only between openUserStore and closeUserStore.
     */
    private static RecordStore store;
    private static boolean opened = false;
    /**
     * Returned until storage has been read; it carries every separator parseUserData looks for.
     */
    private static String cachedData = "0@0/0*0%0&1#0";

    public UserStore(FashionWeek game) {
    }

    private static void openUserStore() {
        try {
            store = RecordStore.openRecordStore("Enranpture", true);

            // Once opened is set, later calls only reopen the store, and the record is not read or
            // created again.
            if(opened)
                return;

            if(store.getNumRecords() == 0) {
                // The record store is empty
                ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
                DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);

                try {
                    try {
                        // Cached before the write, so the default stays in place even if the write
                        // fails.
                        cachedData = "0@0/0*0%0&1#0";
                        dataoutputstream.writeUTF("0@0/0*0%0&1#0");
                        byte abyte0[] = byteoutputstream.toByteArray();
                        dataoutputstream.close();

                        store.addRecord(abyte0, 0, abyte0.length);

                    } catch(IOException io) {
                        throw new RecordStoreException();
                    }
                } catch(RecordStoreException recordstoreexception) {
                    closeUserStore();
                }

            } else {

                byte[] scoresData = store.getRecord(1);
                if(scoresData != null) {
                    try {
                        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(scoresData);
                        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                        cachedData = datainputstream.readUTF();
                        datainputstream.close();

                        // An empty record is replaced with the default and written back through
                        // the store, which is still open.
                        if(cachedData.equals("")) {
                            cachedData = "0@0/0*0%0&1#0";

                            String s = "0@0/0*0%0&1#0";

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
                                    openUserStore();

                                    store.setRecord(1, scoresBytes, 0, scoresBytes.length);

                                    closeUserStore();
                                } else
                                {
                                    store.setRecord(1, scoresBytes, 0, scoresBytes.length);
                                }
                            } catch(RecordStoreException _ex) { }
                            cachedData = s;
                        }

                    } catch(IOException ioexception) {
                    }
                }
            }

            // Not reached when opening the store or counting its records fails, so a later
            // loadUserData tries again while the default stays cached.
            opened = true;

        } catch(RecordStoreException recordstoreexception1) {
        }
    }

    private static void closeUserStore() {
        if(store == null)
            return;

        try {
            store.closeRecordStore();
        } catch(RecordStoreException recordstoreexception) {
        }
        store = null;
    }

    /**
     * Opens, reads and closes the store on the first call only, then returns the cached string.
     */
    static String loadUserData() {
        if(!opened) {
            openUserStore();
            closeUserStore();
        }

        return cachedData;
    }

    /**
     * Cuts fields at the first '@', '/', '*', '%', '&' and '#' in that order; with the default
     * string the id is the text between '/' and '*', which is "0". A missing separator or a
     * non-numeric number field throws from substring or parseInt.
     */
    final void parseUserData(String userData) {
        @SuppressWarnings("unused")
        int five_glow = Integer.parseInt(userData.substring(0, userData.indexOf('@')));
        @SuppressWarnings("unused")
        int four_glow = Integer.parseInt(userData.substring(userData.indexOf('@') + 1, userData.indexOf('/')));
        // Only this field is kept; ScoreTimerTask sends it as the UID parameter.
        userId = userData.substring(userData.indexOf('/') + 1, userData.indexOf('*'));
        @SuppressWarnings("unused")
        String country  = userData.substring(userData.indexOf('*') + 1, userData.indexOf('%'));
        @SuppressWarnings("unused")
        int bronze_and_silver = Integer.parseInt(userData.substring(userData.indexOf('%') + 1, userData.indexOf('&')));
        @SuppressWarnings("unused")
        int toniq = Integer.parseInt(userData.substring(userData.indexOf('&') + 1, userData.indexOf('#')));
        @SuppressWarnings("unused")
        String gemsGained = userData.substring(userData.indexOf('#') + 1, userData.length());

        return;
    }
}
