package midarex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The records table and the unlocked level, each kept as the one record of its own record store,
 * so they last between starts of the game.
 */
public class ScoreStore {
	private static final String recordsStore = "records";
	private static final String levelStore = "level";
	private static final int tableSize = 10;

	/**
	 * Alternating name and Integer score, best first. Before anything is stored: ten "noname"
	 * entries from 500 down to 50.
	 */
	public static Vector getRecords() {
		Vector records = new Vector();
		byte[] data = read(recordsStore);
		if (data == null) {
			for (int i = 0; i != tableSize; i++) {
				records.addElement("noname");
				records.addElement(new Integer((tableSize - i) * 50));
			}
			return records;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int count = in.readInt();
			for (int i = 0; i != count; i++) {
				records.addElement(in.readUTF());
				records.addElement(new Integer(in.readInt()));
			}
		} catch (IOException e) {
			System.err.println(e.toString());
		}
		return records;
	}

	/**
	 * Keeps the ten best entries; an entry pushed past them goes.
	 */
	public static void saveRecords(Vector records) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int count = Math.min(records.size() / 2, tableSize);
		try {
			out.writeInt(count);
			for (int i = 0; i != count; i++) {
				out.writeUTF((String) records.elementAt(i * 2));
				out.writeInt(((Integer) records.elementAt(i * 2 + 1)).intValue());
			}
		} catch (IOException e) {
			System.err.println(e.toString());
		}
		write(recordsStore, bytes.toByteArray());
	}

	public static byte getUnlockedLevel() {
		byte[] data = read(levelStore);
		if (data == null) {
			return 0;
		}
		return data[0];
	}

	public static void setUnlockedLevel(byte level) {
		write(levelStore, new byte[] {level});
	}

	private static byte[] read(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			byte[] data = null;
			if (store.getNumRecords() != 0) {
				data = store.getRecord(1);
			}
			store.closeRecordStore();
			return data;
		} catch (RecordStoreException e) {
			System.err.println(e.toString());
			return null;
		}
	}

	private static void write(String name, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			System.err.println(e.toString());
		}
	}
}
