/*
 * Moves a WallLikeDTO into and out of an Android Parcel. It writes an identity number and then
 * fullName, picture_thumbnail_url, userId and picture, and reads them back in that order.
 * writeToParcel and CREATOR each open a new IdentityCollection, while the static write and read do
 * the work and accept a collection already in use. That lets one like that is referenced several
 * times within a parcel be stored only once.
 */
package com.ixletix.android.campus.network.dto.wall;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * A convenience class to aid in serializing data to push through intents.
 */
public class WallLikeDTO$$Parcelable implements Parcelable, ParcelWrapper<com.ixletix.android.campus.network.dto.wall.WallLikeDTO> {

    /**
     * The like being carried. It is set only by the constructor and returned by getParcel.
     */
    private com.ixletix.android.campus.network.dto.wall.WallLikeDTO wallLikeDTO;

    public WallLikeDTO$$Parcelable(com.ixletix.android.campus.network.dto.wall.WallLikeDTO wallLikeDTO$$2) {
        wallLikeDTO = wallLikeDTO$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Each top-level write gets its own IdentityCollection, so identities from a different
        // parcel never leak in.
        write(wallLikeDTO, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.ixletix.android.campus.network.dto.wall.WallLikeDTO wallLikeDTO$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // A result of -1 means this like has not been written through this collection yet.
        int identity$$1 = identityMap$$0.getKey(wallLikeDTO$$1);
        if (identity$$1 != -1) {
            // Already written: only the identity goes out, and read resolves it to the instance it
            // rebuilt earlier.
            parcel$$1.writeInt(identity$$1);
        } else {
            // put assigns the identity that precedes the fields. read uses it to register the
            // rebuilt object.
            parcel$$1.writeInt(identityMap$$0.put(wallLikeDTO$$1));
            // The field order must match read exactly. userId is the single int between the
            // strings, so moving it breaks every following value.
            parcel$$1.writeString(wallLikeDTO$$1.fullName);
            parcel$$1.writeString(wallLikeDTO$$1.picture_thumbnail_url);
            parcel$$1.writeInt(wallLikeDTO$$1.userId);
            parcel$$1.writeString(wallLikeDTO$$1.picture);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.ixletix.android.campus.network.dto.wall.WallLikeDTO getParcel() {
        return wallLikeDTO;
    }

    public static final Parcelable.Creator<com.ixletix.android.campus.network.dto.wall.WallLikeDTO$$Parcelable> CREATOR = new Parcelable.Creator<com.ixletix.android.campus.network.dto.wall.WallLikeDTO$$Parcelable>() {
        @Override
        public com.ixletix.android.campus.network.dto.wall.WallLikeDTO$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Reading uses a fresh IdentityCollection, the counterpart of the one created in
            // writeToParcel.
            return new com.ixletix.android.campus.network.dto.wall.WallLikeDTO$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public com.ixletix.android.campus.network.dto.wall.WallLikeDTO$$Parcelable[] newArray(int size) {
            return new com.ixletix.android.campus.network.dto.wall.WallLikeDTO$$Parcelable[size];
        }
    };

    public static com.ixletix.android.campus.network.dto.wall.WallLikeDTO read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        // This number is either a first occurrence followed by the four fields, or a reference to
        // a like already rebuilt.
        int identity$$2 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$2)) {
            // A reserved identity is still under construction. Rather than return a partly filled
            // object, reading fails with ParcelerRuntimeException.
            if (identityMap$$1.isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.ixletix.android.campus.network.dto.wall.WallLikeDTO) identityMap$$1.get(identity$$2));
        }
        // Registering the blank like before reading its fields, then re-storing it under the
        // parcel's identity at the end, lets later references to that identity return this same
        // object.
        int reservation$$0 = identityMap$$1.reserve();
        com.ixletix.android.campus.network.dto.wall.WallLikeDTO wallLikeDTO$$0 = new com.ixletix.android.campus.network.dto.wall.WallLikeDTO();
        identityMap$$1.put(reservation$$0, wallLikeDTO$$0);
        wallLikeDTO$$0.fullName = parcel$$3.readString();
        wallLikeDTO$$0.picture_thumbnail_url = parcel$$3.readString();
        wallLikeDTO$$0.userId = parcel$$3.readInt();
        wallLikeDTO$$0.picture = parcel$$3.readString();
        com.ixletix.android.campus.network.dto.wall.WallLikeDTO wallLikeDTO$$3 = wallLikeDTO$$0;
        identityMap$$1.put(identity$$2, wallLikeDTO$$3);
        return wallLikeDTO$$3;
    }
}
