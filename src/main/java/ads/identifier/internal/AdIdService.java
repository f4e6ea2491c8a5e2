/*
 * A remote interface with two calls: one returns an identifier string and one returns a boolean
 * tracking flag.
 */
package ads.identifier.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {
	
	String getAdvertisingId () throws RemoteException;
	
	boolean isAdTrackingLimited (boolean paramBoolean) throws RemoteException;
}
