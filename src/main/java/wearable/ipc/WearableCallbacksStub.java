/*
 * Turns incoming transactions into calls on WearableCallbacks. zza switches on the transaction
 * code, unmarshals exactly one argument with the matching type's CREATOR through zzc.zza, calls
 * that code's handler, and then writes a success marker to the reply. The class keeps no fields,
 * so all per-call state lives in the incoming parcel and the locals of one case. Handlers run
 * synchronously inside zza, before the reply is written, so a handler that blocks holds up the
 * reply for its transaction.
 */
package wearable.ipc;

import android.os.Parcel;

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
 * Abstract because it declares none of the 41 WearableCallbacks handlers itself. A subclass
 * implements them and inherits the dispatch in zza, which it cannot override because zza is final.
 * Adding a code here means adding a handler to the interface, and every concrete subclass then has
 * to implement that handler.
 */
public abstract class WearableCallbacksStub extends com.google.android.gms.internal.wearable.zzb implements WearableCallbacks {
    /**
     * Hands zzb a fixed string naming IWearableCallbacks in the
     * com.google.android.gms.wearable.internal package rather than this class's own name.
     * Construction sets nothing else.
     */
    public WearableCallbacksStub() {
        super("com.google.android.gms.wearable.internal.IWearableCallbacks");
    }

    /**
     * Returns true once a listed code has been unmarshalled, handled and acknowledged, and false
     * for every other code. For example, code 7 builds a ProtocolVersion through
     * ProtocolVersionCreator, runs zzc.zzb, calls g, writes the success marker into reply and
     * returns true. Code 21 matches no case, goes straight to default and returns false with reply
     * untouched.
     */
    @Override // com.google.android.gms.internal.wearable.zzb
    protected final boolean zza(int code, Parcel parcel, Parcel reply, int flags) {
        // The handled codes run from 2 to 50 with gaps. There are 41 of them, one per
        // WearableCallbacks method, and each handler is called from exactly one case, so no
        // handler can be reached through two codes.
        switch (code) {
            // Every case follows the same order: read one argument of the expected type, call
            // zzc.zzb on the parcel, then call the handler. Keep that order when adding a code.
            case 2: {
                // The braces give each case its own scope, which lets every case reuse the local
                // name payload. The cast throws ClassCastException if zza hands back an object of
                // another type.
                zzel payload = (zzel) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzel.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                j(payload);
                // break leads to the shared tail after the switch, which writes the reply. A case
                // that returned from inside the switch would skip that write.
                break;
            }
            case 3: {
                // Cases are ordered by code, while WearableCallbacks lists handlers
                // alphabetically, so neighbouring cases rarely call neighbouring interface
                // methods.
                zzhm payload = (zzhm) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzhm.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                H(payload);
                break;
            }
            case 4: {
                zzer payload = (zzer) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzer.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                G(payload);
                break;
            }
            // DataHolder here and Status at code 11 come from the common library rather than the
            // wearable internal package, yet they are read the same way through their own CREATOR.
            case 5: {
                DataHolder dataHolder = (DataHolder) com.google.android.gms.internal.wearable.zzc.zza(parcel, DataHolder.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                C(dataHolder);
                break;
            }
            // ServerVersion, rebuilt by ServerVersionCreator, has the same field layout as
            // ProtocolVersion at code 7. Only the code number decides which creator runs and
            // whether j0 or g is called.
            case 6: {
                ServerVersion serverVersion = (ServerVersion) com.google.android.gms.internal.wearable.zzc.zza(parcel, ServerVersion.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                j0(serverVersion);
                break;
            }
            case 7: {
                // ProtocolVersionCreator leaves a field missing from the parcel at 0, so g can
                // receive major 0 and minor 0 without any error being raised.
                ProtocolVersion protocolVersion = (ProtocolVersion) com.google.android.gms.internal.wearable.zzc.zza(parcel, ProtocolVersion.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                g(protocolVersion);
                break;
            }
            case 8: {
                zzez payload = (zzez) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzez.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                y(payload);
                break;
            }
            case 9: {
                zzfb payload = (zzfb) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzfb.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                I(payload);
                break;
            }
            case 10: {
                zzep payload = (zzep) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzep.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                T(payload);
                break;
            }
            case 11: {
                Status status = (Status) com.google.android.gms.internal.wearable.zzc.zza(parcel, Status.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                // i is the only handler given a Status.
                i(status);
                break;
            }
            case 12: {
                zzia payload = (zzia) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzia.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                k0(payload);
                break;
            }
            case 13: {
                // Unlike the two version types, this argument holds an array, so how much it reads
                // depends on how many configurations the sender wrote.
                ConnectionConfigsRequest connectionConfigsRequest = (ConnectionConfigsRequest) com.google.android.gms.internal.wearable.zzc.zza(parcel, ConnectionConfigsRequest.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                l0(connectionConfigsRequest);
                break;
            }
            case 14: {
                zzhg payload = (zzhg) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzhg.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                z(payload);
                break;
            }
            // Codes 15 and 16 carry the same type, zzcd, but go to different handlers, t and L. The
            // code number is the only thing that tells them apart, so the two cases must not be
            // merged.
            case 15: {
                zzcd payload = (zzcd) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzcd.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                t(payload);
                break;
            }
            case 16: {
                zzcd payload = (zzcd) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzcd.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                L(payload);
                break;
            }
            case 17: {
                zzdz payload = (zzdz) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzdz.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                Q(payload);
                break;
            }
            case 18: {
                zzeb payload = (zzeb) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzeb.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                O(payload);
                break;
            }
            case 19: {
                zzbx payload = (zzbx) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzbx.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                w(payload);
                break;
            }
            case 20: {
                zzbz payload = (zzbz) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzbz.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                r(payload);
                break;
            }
            // Code 21 has no case, so it falls to default and returns false without calling any
            // handler.
            case 22: {
                zzdx payload = (zzdx) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzdx.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                n(payload);
                break;
            }
            case 23: {
                zzdr payload = (zzdr) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzdr.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                Z(payload);
                break;
            }
            // Codes 24 and 25 have no case and fall to default.
            case 26: {
                zzh payload = (zzh) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzh.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                D(payload);
                break;
            }
            case 27: {
                zzhq payload = (zzhq) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzhq.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                V(payload);
                break;
            }
            case 28: {
                zzee payload = (zzee) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzee.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                Y(payload);
                break;
            }
            case 29: {
                zzei payload = (zzei) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzei.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                f0(payload);
                break;
            }
            case 30: {
                zzeg payload = (zzeg) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzeg.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                E(payload);
                break;
            }
            // Codes 31, 32 and 33 have no case and fall to default.
            case 34: {
                zzhu payload = (zzhu) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzhu.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                b0(payload);
                break;
            }
            case 35: {
                zzet payload = (zzet) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzet.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                g0(payload);
                break;
            }
            case 36: {
                zzhk payload = (zzhk) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzhk.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                M(payload);
                break;
            }
            case 37: {
                zzej payload = (zzej) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzej.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                B(payload);
                break;
            }
            case 38: {
                zzch payload = (zzch) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzch.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                d0(payload);
                break;
            }
            case 39: {
                zzfd payload = (zzfd) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzfd.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                m(payload);
                break;
            }
            case 40: {
                zzp payload = (zzp) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzp.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                k(payload);
                break;
            }
            case 41: {
                zzdt payload = (zzdt) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzdt.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                N(payload);
                break;
            }
            case 42: {
                zzdv payload = (zzdv) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzdv.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                J(payload);
                break;
            }
            case 43: {
                zzfh payload = (zzfh) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzfh.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                A(payload);
                break;
            }
            // Codes 44 and 45 have no case and fall to default.
            case 46: {
                zzu payload = (zzu) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzu.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                R(payload);
                break;
            }
            case 47: {
                zzff payload = (zzff) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzff.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                P(payload);
                break;
            }
            case 48: {
                zzex payload = (zzex) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzex.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                i0(payload);
                break;
            }
            case 49: {
                zzfj payload = (zzfj) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzfj.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                v(payload);
                break;
            }
            // Code 50 is the highest code handled, and any larger code reaches default.
            case 50: {
                zzev payload = (zzev) com.google.android.gms.internal.wearable.zzc.zza(parcel, zzev.CREATOR);
                com.google.android.gms.internal.wearable.zzc.zzb(parcel);
                K(payload);
                break;
            }
            // Nothing is written to reply for an unknown code.
            default:
                // Codes 0 and 1 and any negative code also end here, since the lowest case is 2.
                return false;
        }
        // Reached only when a case breaks normally. If unmarshalling or a handler throws, the
        // exception leaves zza before this line. writeNoException writes the marker that
        // Parcel.readException treats as success, and nothing else follows it, since every handler
        // returns void.
        reply.writeNoException();
        // true is returned for every listed code whatever the handler did, as long as the handler
        // returned without throwing.
        return true;
    }
}
