/*
 * Client-side base for calling a remote binder interface: each request parcel starts with the
 * interface token, and transactForReply sends it synchronously and returns the reply for the
 * subclass to read.
 */
package ads.identifier.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdIdRemoteProxy implements IInterface {
	
	private final IBinder binder;
	private final String descriptor;
	
	protected AdIdRemoteProxy (IBinder binder, String descriptor) {
		this.binder = binder;
		this.descriptor = descriptor;
	}
	
	@Override
	public IBinder asBinder () {
		return this.binder;
	}
	
	protected final Parcel createRequestParcel () {
		Parcel parcel = Parcel.obtain();
		parcel.writeInterfaceToken(this.descriptor);
		
		return parcel;
	}
	
	/**
	 * The request parcel is recycled in every case; the reply is recycled only on failure, so on
	 * success the caller owns it and must recycle it.
	 */
	protected final Parcel transactForReply (int code, Parcel data) throws RemoteException {
		Parcel result = Parcel.obtain();
		try {
			this.binder.transact(code, data, result, 0);
			// Rethrows any exception the remote side wrote into the reply, before the caller reads
			// any results.
			result.readException();
		} catch (RemoteException | RuntimeException ex) {
			result.recycle();
			throw ex;
		} finally {
			data.recycle();
		}
		
		return result;
	}
}
