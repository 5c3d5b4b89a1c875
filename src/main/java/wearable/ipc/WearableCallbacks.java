/*
 * Declares the handlers that a receiver of these callbacks implements. Each takes one argument
 * that WearableCallbacksStub.zza has already unmarshalled from the transaction parcel with that
 * type's CREATOR. No method returns a value, so nothing a handler computes reaches the reply.
 * Methods are listed alphabetically by name, not by code, so a method's code has to be looked up
 * in the stub's switch. Because the interface extends IInterface, a concrete implementation also
 * has to provide asBinder.
 */
package wearable.ipc;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import com.google.android.gms.wearable.internal.zzep;
import com.google.android.gms.wearable.internal.zzia;
import com.google.android.gms.wearable.internal.zzdr;
import com.google.android.gms.wearable.internal.zzer;
import com.google.android.gms.wearable.internal.zzdt;
import com.google.android.gms.wearable.internal.zzet;
import com.google.android.gms.wearable.internal.zzdv;
import com.google.android.gms.wearable.internal.zzev;
import com.google.android.gms.wearable.internal.zzbx;
import com.google.android.gms.wearable.internal.zzdx;
import com.google.android.gms.wearable.internal.zzex;
import com.google.android.gms.wearable.internal.zzh;
import com.google.android.gms.wearable.internal.zzbz;
import com.google.android.gms.wearable.internal.zzdz;
import com.google.android.gms.wearable.internal.zzez;
import com.google.android.gms.wearable.internal.zzhg;
import com.google.android.gms.wearable.internal.zzeb;
import com.google.android.gms.wearable.internal.zzcd;
import com.google.android.gms.wearable.internal.zzfb;
import com.google.android.gms.wearable.internal.zzp;
import com.google.android.gms.wearable.internal.zzee;
import com.google.android.gms.wearable.internal.zzfd;
import com.google.android.gms.wearable.internal.zzhk;
import com.google.android.gms.wearable.internal.zzch;
import com.google.android.gms.wearable.internal.zzeg;
import com.google.android.gms.wearable.internal.zzff;
import com.google.android.gms.wearable.internal.zzhm;
import com.google.android.gms.wearable.internal.zzei;
import com.google.android.gms.wearable.internal.zzfh;
import com.google.android.gms.wearable.internal.zzhq;
import com.google.android.gms.wearable.internal.zzu;
import com.google.android.gms.wearable.internal.zzej;
import com.google.android.gms.wearable.internal.zzfj;
import com.google.android.gms.wearable.internal.zzhu;
import com.google.android.gms.wearable.internal.zzel;

/**
 * The callback contract dispatched by WearableCallbacksStub.zza. Each method corresponds to one
 * transaction code there, so the method letters and the code numbers move together. Changing
 * either one alone breaks the mapping.
 */
public interface WearableCallbacks extends IInterface {
    /**
     * Reached from code 43.
     */
    void A(zzfh payload);

    void B(zzej payload);

    /**
     * Code 5 delivers this DataHolder.
     */
    void C(DataHolder dataHolder);

    void D(zzh payload);

    void E(zzeg payload);

    void G(zzer payload);

    void H(zzhm payload);

    void I(zzfb payload);

    void J(zzdv payload);

    /**
     * Reached from code 50, the highest code the stub handles.
     */
    void K(zzev payload);

    void L(zzcd payload);

    void M(zzhk payload);

    void N(zzdt payload);

    void O(zzeb payload);

    void P(zzff payload);

    void Q(zzdz payload);

    void R(zzu payload);

    void T(zzep payload);

    void V(zzhq payload);

    void Y(zzee payload);

    void Z(zzdr payload);

    void b0(zzhu payload);

    void d0(zzch payload);

    void f0(zzei payload);

    /**
     * Fed from code 7 through ProtocolVersionCreator, so either version part can be 0 when the
     * parcel lacks it.
     */
    void g(ProtocolVersion protocolVersion);

    void g0(zzet payload);

    /**
     * Code 11 delivers this Status.
     */
    void i(Status status);

    void i0(zzex payload);

    /**
     * Reached from code 2, the lowest code the stub handles.
     */
    void j(zzel payload);

    /**
     * Fed from code 6. Its argument has ProtocolVersion's layout but arrives only through
     * ServerVersionCreator.
     */
    void j0(ServerVersion serverVersion);

    void k(zzp payload);

    void k0(zzia payload);

    /**
     * Fed from code 13 with an array-carrying request.
     */
    void l0(ConnectionConfigsRequest connectionConfigsRequest);

    void m(zzfd payload);

    void n(zzdx payload);

    void r(zzbz payload);

    void t(zzcd payload);

    void v(zzfj payload);

    void w(zzbx payload);

    void y(zzez payload);

    void z(zzhg payload);
}
