package ads.identifier.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Both calls cross a process boundary and may throw RemoteException.
 */
public abstract interface AdIdService extends IInterface {
	
	public abstract String getAdvertisingId () throws RemoteException;
	
	public abstract boolean isAdTrackingLimited (boolean paramBoolean) throws RemoteException;
}
