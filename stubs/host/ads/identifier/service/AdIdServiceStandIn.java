package ads.identifier.service;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import ads.identifier.internal.ParcelBooleans;

/**
 * Stand-in for the phone's advertising-ID service, which is not rebuilt here: a Binder that checks
 * the interface token and answers transaction 1 with the ID it holds and transaction 2 with the
 * limit-ad-tracking flag it holds, written as AdIdServiceProxy reads them.
 */
public class AdIdServiceStandIn extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final String advertisingId;
    private final boolean trackingLimited;

    public AdIdServiceStandIn(String advertisingId, boolean trackingLimited) {
        this.advertisingId = advertisingId;
        this.trackingLimited = trackingLimited;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(advertisingId);
        } else {
            ParcelBooleans.writeBoolean(reply, trackingLimited);
        }
        return true;
    }
}
