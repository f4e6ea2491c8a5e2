/*
 * Server-side base for the service, plus a factory that turns any binder into the service type.
 */
package ads.identifier.internal;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdIdServiceStub extends ipc.binder.InterfaceStub implements AdIdService {
	
	protected AdIdServiceStub () {
		super("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	}
	
	public static AdIdService asInterface (IBinder binder) {
		if (binder == null) return null;
		IInterface local = binder
				.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
		
		// A binder created in this process returns its own object directly. Any other binder is
		// wrapped in a proxy that marshals calls across processes.
		if (local instanceof AdIdService) {
			return (AdIdService) local;
		}
		return new AdIdServiceProxy(binder);
	}
}
