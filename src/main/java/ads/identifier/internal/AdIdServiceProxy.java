/*
 * Client implementation of the service. Each call builds a token-prefixed parcel through the base
 * class and sends it under a fixed transaction code. It then reads a single value from the reply
 * and recycles that reply.
 */
package ads.identifier.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdServiceProxy extends AdIdRemoteProxy implements AdIdService {
	
	AdIdServiceProxy (IBinder binder) {
		super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	}

	@Override
	public final String getAdvertisingId () throws RemoteException {
		Parcel data = createRequestParcel();
		// Code 1 selects this call and code 2 the other, so these codes must match what the
		// receiving side dispatches on.
		Parcel result = transactForReply(1, data);
		String id = result.readString();
		result.recycle();
		
		return id;
	}

	@Override
	public final boolean isAdTrackingLimited (boolean paramBoolean) throws RemoteException {
		Parcel data = createRequestParcel();
		// The argument goes after the interface token, in the order the receiver reads it.
		ParcelBooleans.writeBoolean(data, paramBoolean);
		Parcel result = transactForReply(2, data);
		boolean limited = ParcelBooleans.readBoolean(result);
		result.recycle();
		
		return limited;
	}
}
