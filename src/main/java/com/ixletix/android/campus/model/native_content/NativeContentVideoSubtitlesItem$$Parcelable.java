package com.ixletix.android.campus.model.native_content;

import android.os.Parcel;
import android.os.Parcelable;

import javax.annotation.Generated;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@Generated("org.parceler")
@SuppressWarnings({"unchecked" , "deprecation"})
public class NativeContentVideoSubtitlesItem$$Parcelable
		implements Parcelable, ParcelWrapper<NativeContentVideoSubtitlesItem>
{

	private NativeContentVideoSubtitlesItem nativeContentVideoSubtitlesItem$$0;

	public NativeContentVideoSubtitlesItem$$Parcelable(NativeContentVideoSubtitlesItem nativeContentVideoSubtitlesItem$$2)
	{
		nativeContentVideoSubtitlesItem$$0 = nativeContentVideoSubtitlesItem$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$1, int flags)
	{
		write(nativeContentVideoSubtitlesItem$$0, parcel$$1, flags, new IdentityCollection());
	}

	public static void write(NativeContentVideoSubtitlesItem nativeContentVideoSubtitlesItem$$2, Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0)
	{
		int identity$$0 = identityMap$$0 . getKey(nativeContentVideoSubtitlesItem$$2);
		if (identity$$0 != ( - 1 ))
		{
			parcel$$3 . writeInt(identity$$0);
		}
		 else
		{
			parcel$$3 . writeInt(identityMap$$0 . put(nativeContentVideoSubtitlesItem$$2));
			parcel$$3 . writeString(nativeContentVideoSubtitlesItem$$2 . srclang);
			parcel$$3 . writeString(nativeContentVideoSubtitlesItem$$2 . label);
			parcel$$3 . writeString(nativeContentVideoSubtitlesItem$$2 . type);
			parcel$$3 . writeString(nativeContentVideoSubtitlesItem$$2 . url);
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public NativeContentVideoSubtitlesItem getParcel()
	{
		return nativeContentVideoSubtitlesItem$$0;
	}

	public static final Parcelable . Creator<NativeContentVideoSubtitlesItem$$Parcelable> CREATOR = new Parcelable.Creator<NativeContentVideoSubtitlesItem$$Parcelable>()
	{


		@Override
		public NativeContentVideoSubtitlesItem$$Parcelable createFromParcel(Parcel parcel$$4)
		{
			return new NativeContentVideoSubtitlesItem$$Parcelable(read(parcel$$4, new IdentityCollection()));
		}

		@Override
		public NativeContentVideoSubtitlesItem$$Parcelable[] newArray(int size)
		{
			return new NativeContentVideoSubtitlesItem$$Parcelable[size];
		}
	}
	;

	public static NativeContentVideoSubtitlesItem read(Parcel parcel$$1, IdentityCollection identityMap$$1)
	{
		NativeContentVideoSubtitlesItem nativeContentVideoSubtitlesItem$$1;
		int identity$$1 = parcel$$1 . readInt();
		if (identityMap$$1 . containsKey(identity$$1))
		{
			if (identityMap$$1 . isReserved(identity$$1))
			{
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue." + "  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return ((NativeContentVideoSubtitlesItem) identityMap$$1 . get(identity$$1));
		}
		int nextId$$1 = identityMap$$1 . reserve();
		nativeContentVideoSubtitlesItem$$1 = new NativeContentVideoSubtitlesItem();
		identityMap$$1 . put(nextId$$1, nativeContentVideoSubtitlesItem$$1);
		nativeContentVideoSubtitlesItem$$1 . srclang = parcel$$1 . readString();
		nativeContentVideoSubtitlesItem$$1 . label = parcel$$1 . readString();
		nativeContentVideoSubtitlesItem$$1 . type = parcel$$1 . readString();
		nativeContentVideoSubtitlesItem$$1 . url = parcel$$1 . readString();
		NativeContentVideoSubtitlesItem nativeContentVideoSubtitlesItem$$0 = nativeContentVideoSubtitlesItem$$1;
		identityMap$$1 . put(identity$$1, nativeContentVideoSubtitlesItem$$0);
		return nativeContentVideoSubtitlesItem$$0;
	}

}
