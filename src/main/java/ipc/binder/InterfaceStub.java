/*
 * Server-side binder base that registers itself under a descriptor and routes incoming
 * transactions. Codes above the user range go to Binder's own handler. User-range codes must carry
 * a matching interface token before being passed to onExtraTransact, which subclasses override.
 */
package ipc.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {
	
	protected InterfaceStub (String descriptor) {
		// Registering lets queryLocalInterface return this object to callers in the same process.
		attachInterface(this, descriptor);
	}
	
	@Override
	public boolean onTransact (int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean flag;
		// codes above the user range go to the system handler
		if (code > IBinder.LAST_CALL_TRANSACTION) {
			flag = super.onTransact(code, data, reply, flags);
		} else {
			// Throws if the token doesn't match the descriptor, so mismatched requests never reach
			// onExtraTransact.
			data.enforceInterface(getInterfaceDescriptor());
			flag = false;
		}
		
		// System codes that Binder leaves unhandled also fall through to onExtraTransact.
		if (flag) return true;
		return onExtraTransact(code, data, reply, flags);
	}
	
	@Override
	public IBinder asBinder () {
		return this;
	}
	
	protected boolean onExtraTransact (int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// By default no code is handled.
		return false;
	}
}
