package ads.identifier.internal;

import android.os.Parcel;

/**
 * Booleans cross the binder as an int, 1 for true and 0 for false.
 */
public final class ParcelBooleans {
	
	public static void writeBoolean (Parcel parcel, boolean value) {
		parcel.writeInt(value ? 1 : 0);
	}
	
	public static boolean readBoolean (Parcel parcel) {
		return parcel.readInt() != 0;
	}
}
