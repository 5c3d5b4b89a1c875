package wearable.ipc;

import android.os.IInterface;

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
 * The callback contract dispatched by WearableCallbacksStub.a. Each method corresponds to one
 * transaction code there, so the method letters and the code numbers move together. Changing
 * either one alone breaks the mapping.
 */
public interface WearableCallbacks extends IInterface {
    void A(u1_2 payload);

    void B(v0_2 payload);

    void C(DataHolder dataHolder);

    void D(j2_2 payload);

    void E(s0_2 payload);

    void G(d1_2 payload);

    void H(s2_2 payload);

    void I(o1_2 payload);

    void J(h0_2 payload);

    void K(h1_2 payload);

    /**
     * Reached by code 16. t takes the same type but is reached by code 15.
     */
    void L(n_2 payload);

    void M(q2_2 payload);

    void N(f0_2 payload);

    void O(n0_2 payload);

    void P(s1_2 payload);

    void Q(l0_2 payload);

    void R(u3_2 payload);

    void T(b1_2 payload);

    void V(u2_2 payload);

    void Y(q0_2 payload);

    void Z(d0_2 payload);

    void b0(w2_2 payload);

    void d0(q_2 payload);

    void f0(u0_2 payload);

    void g(ProtocolVersion protocolVersion);

    void g0(f1_2 payload);

    void i(Status status);

    void i0(j1_2 payload);

    void j(x0_2 payload);

    void j0(ServerVersion serverVersion);

    void k(p3_2 payload);

    void k0(c3_2 payload);

    void l0(ConnectionConfigsRequest connectionConfigsRequest);

    void m(q1_2 payload);

    void n(j0_2 payload);

    void r(k_2 payload);

    /**
     * Reached by code 15. L takes the same type but is reached by code 16.
     */
    void t(n_2 payload);

    void v(w1_2 payload);

    void w(i_2 payload);

    void y(l1_2 payload);

    void z(m2_2 payload);
}
