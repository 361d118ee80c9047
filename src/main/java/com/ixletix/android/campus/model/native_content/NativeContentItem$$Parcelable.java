package com.ixletix.android.campus.model.native_content;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;

import javax.annotation.Generated;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@Generated("org.parceler")
@SuppressWarnings({"unchecked" , "deprecation"})
public class NativeContentItem$$Parcelable
		implements Parcelable, ParcelWrapper<NativeContentItem>
{

	private NativeContentItem nativeContentItem$$0;

	public NativeContentItem$$Parcelable(NativeContentItem nativeContentItem$$2)
	{
		nativeContentItem$$0 = nativeContentItem$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags)
	{
		write(nativeContentItem$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(NativeContentItem nativeContentItem$$2, Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0)
	{
		int identity$$0 = identityMap$$0 . getKey(nativeContentItem$$2);
		if (identity$$0 != ( - 1 ))
		{
			parcel$$3 . writeInt(identity$$0);
		}
		 else
		{
			parcel$$3 . writeInt(identityMap$$0 . put(nativeContentItem$$2));
			parcel$$3 . writeLong(InjectionUtil.getField(long . class, NativeContentItem . class, nativeContentItem$$2, "offlineModuleId") . longValue());
			parcel$$3 . writeInt(InjectionUtil.getField(int . class, NativeContentItem . class, nativeContentItem$$2, "dataId") . intValue());
			parcel$$3 . writeString(InjectionUtil.getField(String . class, NativeContentItem . class, nativeContentItem$$2, "data"));
			parcel$$3 . writeInt(InjectionUtil.getField(int . class, NativeContentItem . class, nativeContentItem$$2, "type") . intValue());
			if (InjectionUtil.getField(Long . class, SugarRecord . class, nativeContentItem$$2, "id") == null)
			{
				parcel$$3 . writeInt(( - 1 ));
			}
			 else
			{
				parcel$$3 . writeInt(1);
				parcel$$3 . writeLong(InjectionUtil.getField(Long . class, SugarRecord . class, nativeContentItem$$2, "id") . longValue());
			}
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public NativeContentItem getParcel()
	{
		return nativeContentItem$$0;
	}

	public static final Parcelable . Creator<NativeContentItem$$Parcelable> CREATOR = new Parcelable.Creator<NativeContentItem$$Parcelable>()
	{


		@Override
		public NativeContentItem$$Parcelable createFromParcel(Parcel parcel$$4)
		{
			return new NativeContentItem$$Parcelable(read(parcel$$4, new IdentityCollection()));
		}

		@Override
		public NativeContentItem$$Parcelable[] newArray(int size)
		{
			return new NativeContentItem$$Parcelable[size];
		}
	}
	;

	public static NativeContentItem read(Parcel parcel$$1, IdentityCollection identityMap$$1)
	{
		NativeContentItem nativeContentItem$$1;
		int identity$$1 = parcel$$1 . readInt();
		if (identityMap$$1 . containsKey(identity$$1))
		{
			if (identityMap$$1 . isReserved(identity$$1))
			{
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue." + "  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return ((NativeContentItem) identityMap$$1 . get(identity$$1));
		}
		int nextId$$1 = identityMap$$1 . reserve();
		nativeContentItem$$1 = new NativeContentItem();
		identityMap$$1 . put(nextId$$1, nativeContentItem$$1);
		InjectionUtil.setField(NativeContentItem . class, nativeContentItem$$1, "offlineModuleId", parcel$$1 . readLong());
		InjectionUtil.setField(NativeContentItem . class, nativeContentItem$$1, "dataId", parcel$$1 . readInt());
		InjectionUtil.setField(NativeContentItem . class, nativeContentItem$$1, "data", parcel$$1 . readString());
		InjectionUtil.setField(NativeContentItem . class, nativeContentItem$$1, "type", parcel$$1 . readInt());
		int int$$0 = parcel$$1 . readInt();
		InjectionUtil.setField(SugarRecord . class, nativeContentItem$$1, "id", ((int$$0 < 0)?null:parcel$$1 . readLong()));
		NativeContentItem nativeContentItem$$0 = nativeContentItem$$1;
		identityMap$$1 . put(identity$$1, nativeContentItem$$0);
		return nativeContentItem$$0;
	}

}
