/*
 * Generic client-side binder proxy base. It prefixes each request with the interface descriptor
 * token and performs blocking transactions. Any remote exception carried in the reply is rethrown.
 */
package ipc.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceProxy implements IInterface {
	
	private final IBinder binder;
	private final String descriptor;
	
	protected InterfaceProxy (IBinder binder, String descriptor) {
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
	 * The data parcel is always recycled here, so callers must not reuse it. A successful reply is
	 * returned unrecycled for the caller to read and then release.
	 */
	protected final Parcel transactForReply (int code, Parcel data) throws RemoteException {
		Parcel result = Parcel.obtain();
		try {
			this.binder.transact(code, data, result, 0);
			// Raises any exception the server wrote into the reply.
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
