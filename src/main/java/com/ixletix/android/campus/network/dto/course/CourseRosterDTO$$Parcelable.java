/*
 * Carries a CourseRosterDTO through an Android Parcel by writing its ten fields in a fixed order
 * and reading them back in that same order. writeToParcel and CREATOR each start a new
 * IdentityCollection and hand off to the static write and read methods, which can also be called
 * with a collection that is already in use. The collection gives each instance an integer
 * identity, so an object that appears twice in one parcel is written once and is afterwards
 * referred to only by that number.
 */
package com.ixletix.android.campus.network.dto.course;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CourseRosterDTO$$Parcelable implements Parcelable, ParcelWrapper<com.ixletix.android.campus.network.dto.course.CourseRosterDTO> {

    /**
     * The wrapped roster entry. writeToParcel writes it, and getParcel returns it as stored.
     */
    private com.ixletix.android.campus.network.dto.course.CourseRosterDTO courseRosterDTO;

    public CourseRosterDTO$$Parcelable(com.ixletix.android.campus.network.dto.course.CourseRosterDTO courseRosterDTO$$2) {
        courseRosterDTO = courseRosterDTO$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new IdentityCollection on each call means identities start fresh for every top-level
        // write. A caller of the static write who passes its own collection shares identities with
        // the other objects it writes.
        write(courseRosterDTO, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.ixletix.android.campus.network.dto.course.CourseRosterDTO courseRosterDTO$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey returns -1 when this instance has not yet been written through this collection.
        // Any other value is the identity it was given earlier.
        int identity$$1 = identityMap$$0.getKey(courseRosterDTO$$1);
        if (identity$$1 != -1) {
            // A repeat occurrence writes only its identity. read turns that number back into the
            // instance it has already rebuilt.
            parcel$$1.writeInt(identity$$1);
        } else {
            // On a first occurrence, put assigns a new identity. That identity is written ahead of
            // the fields so read can file the rebuilt object under the same number.
            parcel$$1.writeInt(identityMap$$0.put(courseRosterDTO$$1));
            // This order is the wire format. read consumes last_access, role, city and the rest in
            // exactly this sequence. Reordering or adding a field without the same change in read
            // shifts every later value into the wrong field.
            parcel$$1.writeString(courseRosterDTO$$1.last_access);
            parcel$$1.writeString(courseRosterDTO$$1.role);
            parcel$$1.writeString(courseRosterDTO$$1.city);
            parcel$$1.writeString(courseRosterDTO$$1.thumbnail_image_url);
            parcel$$1.writeString(courseRosterDTO$$1.current_employer);
            parcel$$1.writeString(courseRosterDTO$$1.last_name);
            // id is the only int among the fields. The readInt in read must sit at the same
            // position.
            parcel$$1.writeInt(courseRosterDTO$$1.id);
            parcel$$1.writeString(courseRosterDTO$$1.state);
            parcel$$1.writeString(courseRosterDTO$$1.first_name);
            parcel$$1.writeString(courseRosterDTO$$1.email);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.ixletix.android.campus.network.dto.course.CourseRosterDTO getParcel() {
        return courseRosterDTO;
    }

    /**
     * Android uses this static CREATOR to rebuild the wrapper from a parcel. Each createFromParcel
     * reads with a fresh IdentityCollection, matching the fresh one used in writeToParcel.
     */
    public static final Parcelable.Creator<com.ixletix.android.campus.network.dto.course.CourseRosterDTO$$Parcelable> CREATOR = new Parcelable.Creator<com.ixletix.android.campus.network.dto.course.CourseRosterDTO$$Parcelable>() {
        @Override
        public com.ixletix.android.campus.network.dto.course.CourseRosterDTO$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new com.ixletix.android.campus.network.dto.course.CourseRosterDTO$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public com.ixletix.android.campus.network.dto.course.CourseRosterDTO$$Parcelable[] newArray(int size) {
            return new com.ixletix.android.campus.network.dto.course.CourseRosterDTO$$Parcelable[size];
        }
    };

    public static com.ixletix.android.campus.network.dto.course.CourseRosterDTO read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        // The leading int is either a new identity followed by all the fields, or a back-reference
        // to an instance already read through this collection.
        int identity$$2 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$2)) {
            // A reserved identity belongs to an instance that is still being built. Handing it out
            // would return a half-filled object, so reading stops with ParcelerRuntimeException.
            if (identityMap$$1.isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.ixletix.android.campus.network.dto.course.CourseRosterDTO) identityMap$$1.get(identity$$2));
        }
        // The empty instance is registered under a reserved slot before any field is read. At the
        // end it is stored again under the identity taken from the parcel, so later
        // back-references with that number get this same object.
        int reservation$$0 = identityMap$$1.reserve();
        com.ixletix.android.campus.network.dto.course.CourseRosterDTO courseRosterDTO$$0 = new com.ixletix.android.campus.network.dto.course.CourseRosterDTO();
        identityMap$$1.put(reservation$$0, courseRosterDTO$$0);
        courseRosterDTO$$0.last_access = parcel$$3.readString();
        courseRosterDTO$$0.role = parcel$$3.readString();
        courseRosterDTO$$0.city = parcel$$3.readString();
        courseRosterDTO$$0.thumbnail_image_url = parcel$$3.readString();
        courseRosterDTO$$0.current_employer = parcel$$3.readString();
        courseRosterDTO$$0.last_name = parcel$$3.readString();
        courseRosterDTO$$0.id = parcel$$3.readInt();
        courseRosterDTO$$0.state = parcel$$3.readString();
        courseRosterDTO$$0.first_name = parcel$$3.readString();
        courseRosterDTO$$0.email = parcel$$3.readString();
        com.ixletix.android.campus.network.dto.course.CourseRosterDTO courseRosterDTO$$3 = courseRosterDTO$$0;
        identityMap$$1.put(identity$$2, courseRosterDTO$$3);
        return courseRosterDTO$$3;
    }
}
