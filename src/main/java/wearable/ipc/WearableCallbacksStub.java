package wearable.ipc;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import wearable.ipc.b1_2;
import wearable.ipc.c3_2;
import wearable.ipc.d0_2;
import wearable.ipc.d1_2;
import wearable.ipc.f0_2;
import wearable.ipc.f1_2;
import wearable.ipc.h0_2;
import wearable.ipc.h1_2;
import wearable.ipc.i_2;
import wearable.ipc.j0_2;
import wearable.ipc.j1_2;
import wearable.ipc.j2_2;
import wearable.ipc.k_2;
import wearable.ipc.l0_2;
import wearable.ipc.l1_2;
import wearable.ipc.m2_2;
import wearable.ipc.n0_2;
import wearable.ipc.n_2;
import wearable.ipc.o1_2;
import wearable.ipc.p3_2;
import wearable.ipc.q0_2;
import wearable.ipc.q1_2;
import wearable.ipc.q2_2;
import wearable.ipc.q_2;
import wearable.ipc.s0_2;
import wearable.ipc.s1_2;
import wearable.ipc.s2_2;
import wearable.ipc.u0_2;
import wearable.ipc.u1_2;
import wearable.ipc.u2_2;
import wearable.ipc.u3_2;
import wearable.ipc.v0_2;
import wearable.ipc.w1_2;
import wearable.ipc.w2_2;
import wearable.ipc.x0_2;

/**
 * Receives callbacks across the binder. Each transaction code maps to exactly one
 * WearableCallbacks method, and the numbers are shared with the sending side, so existing codes
 * must never be renumbered or reused.
 */
public abstract class WearableCallbacksStub extends com.google.android.gms.internal.wearable.b0_2 implements WearableCallbacks {
    public WearableCallbacksStub() {
        // This interface name must stay byte-for-byte identical to the one the sending side uses
        // for this callback interface.
        super("com.google.android.gms.wearable.internal.IWearableCallbacks");
    }

    @Override // com.google.android.gms.internal.wearable.b0_2
    protected final boolean a(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Codes 1, 21, 24, 25, 31 to 33, 44 and 45 have no case and fall to default. A new code
        // must get its own case, not take one of these gaps unless the sender agrees on it.
        switch (i) {
            // Every case follows the same order: read one argument of the expected type, call
            // w0_2.b on the parcel, then call the handler. Keep that order when adding a code.
            case 2: {
                x0_2 payload = (x0_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, x0_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                j(payload);
                break;
            }
            case 3: {
                s2_2 payload = (s2_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, s2_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                H(payload);
                break;
            }
            case 4: {
                d1_2 payload = (d1_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, d1_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                G(payload);
                break;
            }
            // Code 5 takes a DataHolder rather than a class from this package. The handler C gets
            // it as read from the parcel.
            case 5: {
                DataHolder dataHolder = (DataHolder) com.google.android.gms.internal.wearable.w0_2.a(parcel, DataHolder.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                C(dataHolder);
                break;
            }
            case 6: {
                ServerVersion serverVersion = (ServerVersion) com.google.android.gms.internal.wearable.w0_2.a(parcel, ServerVersion.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                j0(serverVersion);
                break;
            }
            case 7: {
                ProtocolVersion protocolVersion = (ProtocolVersion) com.google.android.gms.internal.wearable.w0_2.a(parcel, ProtocolVersion.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                g(protocolVersion);
                break;
            }
            case 8: {
                l1_2 payload = (l1_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, l1_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                y(payload);
                break;
            }
            case 9: {
                o1_2 payload = (o1_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, o1_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                I(payload);
                break;
            }
            case 10: {
                b1_2 payload = (b1_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, b1_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                T(payload);
                break;
            }
            // Code 11 carries only a Status, with no payload object.
            case 11: {
                Status status = (Status) com.google.android.gms.internal.wearable.w0_2.a(parcel, Status.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                i(status);
                break;
            }
            case 12: {
                c3_2 payload = (c3_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, c3_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                k0(payload);
                break;
            }
            case 13: {
                ConnectionConfigsRequest connectionConfigsRequest = (ConnectionConfigsRequest) com.google.android.gms.internal.wearable.w0_2.a(parcel, ConnectionConfigsRequest.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                l0(connectionConfigsRequest);
                break;
            }
            case 14: {
                m2_2 payload = (m2_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, m2_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                z(payload);
                break;
            }
            // Codes 15 and 16 carry the same type, n_2, but go to different handlers, t and L. The
            // code number is the only thing that tells them apart, so the two cases must not be
            // merged.
            case 15: {
                n_2 payload = (n_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, n_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                t(payload);
                break;
            }
            case 16: {
                n_2 payload = (n_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, n_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                L(payload);
                break;
            }
            case 17: {
                l0_2 payload = (l0_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, l0_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                Q(payload);
                break;
            }
            case 18: {
                n0_2 payload = (n0_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, n0_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                O(payload);
                break;
            }
            case 19: {
                i_2 payload = (i_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, i_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                w(payload);
                break;
            }
            case 20: {
                k_2 payload = (k_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, k_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                r(payload);
                break;
            }
            case 22: {
                j0_2 payload = (j0_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, j0_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                n(payload);
                break;
            }
            case 23: {
                d0_2 payload = (d0_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, d0_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                Z(payload);
                break;
            }
            case 26: {
                j2_2 payload = (j2_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, j2_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                D(payload);
                break;
            }
            case 27: {
                u2_2 payload = (u2_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, u2_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                V(payload);
                break;
            }
            case 28: {
                q0_2 payload = (q0_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, q0_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                Y(payload);
                break;
            }
            case 29: {
                u0_2 payload = (u0_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, u0_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                f0(payload);
                break;
            }
            case 30: {
                s0_2 payload = (s0_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, s0_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                E(payload);
                break;
            }
            case 34: {
                w2_2 payload = (w2_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, w2_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                b0(payload);
                break;
            }
            case 35: {
                f1_2 payload = (f1_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, f1_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                g0(payload);
                break;
            }
            case 36: {
                q2_2 payload = (q2_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, q2_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                M(payload);
                break;
            }
            case 37: {
                v0_2 payload = (v0_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, v0_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                B(payload);
                break;
            }
            case 38: {
                q_2 payload = (q_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, q_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                d0(payload);
                break;
            }
            case 39: {
                q1_2 payload = (q1_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, q1_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                m(payload);
                break;
            }
            case 40: {
                p3_2 payload = (p3_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, p3_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                k(payload);
                break;
            }
            case 41: {
                f0_2 payload = (f0_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, f0_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                N(payload);
                break;
            }
            case 42: {
                h0_2 payload = (h0_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, h0_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                J(payload);
                break;
            }
            case 43: {
                u1_2 payload = (u1_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, u1_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                A(payload);
                break;
            }
            case 46: {
                u3_2 payload = (u3_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, u3_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                R(payload);
                break;
            }
            case 47: {
                s1_2 payload = (s1_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, s1_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                P(payload);
                break;
            }
            case 48: {
                j1_2 payload = (j1_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, j1_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                i0(payload);
                break;
            }
            case 49: {
                w1_2 payload = (w1_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, w1_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                v(payload);
                break;
            }
            case 50: {
                h1_2 payload = (h1_2) com.google.android.gms.internal.wearable.w0_2.a(parcel, h1_2.CREATOR);
                com.google.android.gms.internal.wearable.w0_2.b(parcel);
                K(payload);
                break;
            }
            // Nothing is written to parcel2 for an unknown code.
            default:
                return false;
        }
        // This is reached only after the handler returns normally. If a handler throws, this line
        // is skipped and the exception leaves this method. The reply gets this marker even though
        // every handler returns void.
        parcel2.writeNoException();
        // True means the code was recognised and the reply has been written.
        return true;
    }
}
