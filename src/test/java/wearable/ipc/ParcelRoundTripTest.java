/*
 * Robolectric tests that the wearable parcelables survive a write and read through a Parcel with
 * no bytes left over. They also check that WearableCallbacksStub's onTransact routes transaction
 * codes to its typed handler methods. Recorder overrides every handler to record its argument, so
 * the calls list shows which handler a code reached and in what order. The transact helper builds
 * the request parcel the way a Binder caller does.
 */
package wearable.ipc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.wearable.zzc;
import com.google.android.gms.wearable.ConnectionConfiguration;
import com.google.android.gms.wearable.internal.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

    /**
     * Writes the value, rewinds, reads it back with the creator, and requires that every written
     * byte was consumed.
     */
    static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so without this rewind the creator would read
        // nothing.
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        assertEquals(0, parcel.dataAvail());
        parcel.recycle();
        return read;
    }

    @Test
    public void versionsAndRequestsRoundTrip() {
        ProtocolVersion protocol = roundTrip(new ProtocolVersion(3, 14), ProtocolVersion.CREATOR);
        assertEquals(3, protocol.major);
        assertEquals(14, protocol.minor);
        ServerVersion server = roundTrip(new ServerVersion(2, 7), ServerVersion.CREATOR);
        assertEquals(2, server.major);
        assertEquals(7, server.minor);

        Parcel empty = Parcel.obtain();
        // A parcel holding only an empty safe-parcel object header gives a ConnectionConfiguration
        // with every field left at its default.
        SafeParcelWriter.finishObjectHeader(empty, SafeParcelWriter.beginObjectHeader(empty));
        empty.setDataPosition(0);
        ConnectionConfiguration config = ConnectionConfiguration.CREATOR.createFromParcel(empty);
        ConnectionConfigsRequest request = roundTrip(
                new ConnectionConfigsRequest(5, new ConnectionConfiguration[] {config}), ConnectionConfigsRequest.CREATOR);
        assertEquals(5, request.configVersion);
        // assertArrayEquals compares the elements with equals.
        assertArrayEquals(new ConnectionConfiguration[] {config}, request.connectionConfigurations);

        Bundle extras = new Bundle();
        extras.putString("k", "v");
        UriBundle item = roundTrip(new UriBundle(Uri.parse("wear://node/path"), extras, new byte[] {1, 2, 3}), UriBundle.CREATOR);
        assertEquals(Uri.parse("wear://node/path"), item.uri);
        assertEquals("v", item.bundle.getString("k"));
        assertArrayEquals(new byte[] {1, 2, 3}, item.data);
        // Null uri, bundle and data must all survive the round trip as null.
        UriBundle bare = roundTrip(new UriBundle(null, null, null), UriBundle.CREATOR);
        assertEquals(null, bare.uri);
        assertEquals(null, bare.data);
    }

    @Test
    public void stubDispatchesCodeToItsHandler() throws Exception {
        Recorder stub = new Recorder();
        // Code 7 reaches g with a ProtocolVersion, code 6 reaches j0 with a ServerVersion, and
        // code 11 reaches i with a Status.
        assertTrue(transact(stub, 7, new ProtocolVersion(1, 2)));
        ProtocolVersion version = (ProtocolVersion) stub.calls.get(0);
        assertEquals(1, version.major);
        assertEquals(2, version.minor);

        assertTrue(transact(stub, 6, new ServerVersion(4, 0)));
        assertTrue(stub.calls.get(1) instanceof ServerVersion);
        assertTrue(transact(stub, 11, new Status(13, "gone")));
        assertEquals("gone", ((Status) stub.calls.get(2)).getStatusMessage());
        assertEquals(3, stub.calls.size());

        // codes with no case, such as 1 and 21, are left unhandled
        assertFalse(transact(stub, 1, new Status(0)));
        assertFalse(transact(stub, 21, new Status(0)));
        // Unhandled codes leave the recorded calls unchanged.
        assertEquals(3, stub.calls.size());
    }

    private static boolean transact(Recorder stub, int code, Parcelable payload) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The descriptor is written first, as Binder stubs check this token at the start of
        // onTransact.
        data.writeInterfaceToken("com.google.android.gms.wearable.internal.IWearableCallbacks");
        zzc.zzc(data, payload);
        data.setDataPosition(0);
        boolean handled = stub.onTransact(code, data, reply, 0);
        if (handled) {
            reply.setDataPosition(0);
            // For a handled call, the reply is read back so that any exception the stub wrote into
            // it is thrown here.
            reply.readException();
        }
        // Both parcels are recycled whether or not the code was handled.
        data.recycle();
        reply.recycle();
        return handled;
    }

    static class Recorder extends WearableCallbacksStub {
        /**
         * Arguments are kept in arrival order, and the test reads them back by index.
         */
        final List<Object> calls = new ArrayList<>();

        public void g(ProtocolVersion v) { calls.add(v); }
        public void j0(ServerVersion v) { calls.add(v); }
        public void i(Status s) { calls.add(s); }
        public void l0(ConnectionConfigsRequest r) { calls.add(r); }
        public void C(DataHolder d) { calls.add(d); }
        public void A(zzfh p) { calls.add(p); }
        public void B(zzej p) { calls.add(p); }
        public void D(zzh p) { calls.add(p); }
        public void E(zzeg p) { calls.add(p); }
        public void G(zzer p) { calls.add(p); }
        public void H(zzhm p) { calls.add(p); }
        public void I(zzfb p) { calls.add(p); }
        public void J(zzdv p) { calls.add(p); }
        public void K(zzev p) { calls.add(p); }
        public void L(zzcd p) { calls.add(p); }
        public void M(zzhk p) { calls.add(p); }
        public void N(zzdt p) { calls.add(p); }
        public void O(zzeb p) { calls.add(p); }
        public void P(zzff p) { calls.add(p); }
        public void Q(zzdz p) { calls.add(p); }
        public void R(zzu p) { calls.add(p); }
        public void T(zzep p) { calls.add(p); }
        public void V(zzhq p) { calls.add(p); }
        public void Y(zzee p) { calls.add(p); }
        public void Z(zzdr p) { calls.add(p); }
        public void b0(zzhu p) { calls.add(p); }
        public void d0(zzch p) { calls.add(p); }
        public void f0(zzei p) { calls.add(p); }
        public void g0(zzet p) { calls.add(p); }
        public void i0(zzex p) { calls.add(p); }
        public void j(zzel p) { calls.add(p); }
        public void k(zzp p) { calls.add(p); }
        public void k0(zzia p) { calls.add(p); }
        public void m(zzfd p) { calls.add(p); }
        public void n(zzdx p) { calls.add(p); }
        public void r(zzbz p) { calls.add(p); }
        public void t(zzcd p) { calls.add(p); }
        public void v(zzfj p) { calls.add(p); }
        public void w(zzbx p) { calls.add(p); }
        public void y(zzez p) { calls.add(p); }
        public void z(zzhg p) { calls.add(p); }
    }
}
