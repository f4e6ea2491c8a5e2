/*
 * Checks the advertising-id binder client. AdIdServiceStub.asInterface wraps a remote binder in
 * AdIdServiceProxy, which writes the interface token and any boolean argument, then reads the
 * exception header and the result. A local stub comes back as it is, and null gives null.
 */
package ads.identifier.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.identifier.service.AdIdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdIdClientTest {

    @Test
    public void clientReadsIdAndFlagAcrossTheBinder() throws Exception {
        // The service binder is given an id and a limit flag of true.
        AdIdService service = AdIdServiceStub.asInterface(new AdIdServiceStandIn("38400000-8cf0-11bd-b23e-10b96e40000d", true));

        assertTrue(service instanceof AdIdServiceProxy);
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", service.getAdvertisingId());
        // The client sends false and still gets true, so the answer comes from the service and not
        // from the argument.
        assertTrue(service.isAdTrackingLimited(false));
    }

    @Test
    public void limitQuerySendsTheCallersArgument() throws Exception {
        Binder echo = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface throws when the token read first is not this descriptor, so
                // this passes only if the proxy writes the token before the argument.
                data.enforceInterface(AdIdServiceStandIn.DESCRIPTOR);
                reply.writeNoException();
                // The argument crosses as an int and is written straight back as the result, so
                // each call returns what it sent.
                ParcelBooleans.writeBoolean(reply, ParcelBooleans.readBoolean(data));
                return true;
            }
        };
        AdIdService service = AdIdServiceStub.asInterface(echo);
        assertFalse(service.isAdTrackingLimited(false));
        assertTrue(service.isAdTrackingLimited(true));
    }

    @Test
    public void asInterfaceGivesNullForNullAndUsesALocalServiceDirectly() {
        assertNull(AdIdServiceStub.asInterface(null));
        AdIdServiceStub local = new AdIdServiceStub() {
            @Override
            public String getAdvertisingId() {
                return "local";
            }

            @Override
            public boolean isAdTrackingLimited(boolean paramBoolean) {
                return false;
            }
        };
        // A local stub is returned as the same object, with no proxy between caller and service.
        assertSame(local, AdIdServiceStub.asInterface(local));
    }

    @Test
    public void exceptionWrittenByTheServiceReachesTheCaller() throws Exception {
        Binder failing = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // writeException puts an exception header in the reply, and the proxy's read of
                // the reply rethrows it in the caller with the same message.
                reply.writeException(new IllegalStateException("service unavailable"));
                return true;
            }
        };
        try {
            AdIdServiceStub.asInterface(failing).getAdvertisingId();
            fail("expected the service's exception");
        } catch (IllegalStateException expected) {
            assertEquals("service unavailable", expected.getMessage());
        }
    }
}
