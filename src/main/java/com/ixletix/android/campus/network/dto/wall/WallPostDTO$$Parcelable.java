/*
 * Wraps a WallPostDTO so Android can pass it in a Parcel, as a Parceler ParcelWrapper. Writing and
 * reading share one IdentityCollection per top-level call, so an instance seen twice is sent once
 * and later written only as its integer key. After the key come 39 fields, and read must consume
 * them in exactly the order write emits them, because a Parcel has no field names. Adding,
 * removing or reordering a field means changing both lists in the same way.
 */
package com.ixletix.android.campus.network.dto.wall;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WallPostDTO$$Parcelable implements Parcelable, ParcelWrapper<com.ixletix.android.campus.network.dto.wall.WallPostDTO>
{
	/**
	 * The wrapped instance, set once by the constructor and handed back unchanged by getParcel.
	 */
	private com.ixletix.android.campus.network.dto.wall.WallPostDTO wallPostDTO;

	public WallPostDTO$$Parcelable(com.ixletix.android.campus.network.dto.wall.WallPostDTO wallPostDTO)
	{
		this.wallPostDTO = wallPostDTO;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		// Each top-level write starts a fresh IdentityCollection, so back-references only work
		// within this one parcel.
		write(wallPostDTO, parcel, i, new IdentityCollection());
	}

	public static void write(com.ixletix.android.campus.network.dto.wall.WallPostDTO object, Parcel parcel, int i, IdentityCollection identityCollection)
	{
		// A key other than -1 means this instance was already written earlier in the same parcel.
		int key = identityCollection.getKey(object);
		if(key != -1)
		{
			// Only the earlier key is written here, and read resolves it back to the same object
			// instead of reading fields.
			parcel.writeInt(key);
		}
		else
		{
			// The key returned by put is written first, so read can register the instance under
			// the same key.
			parcel.writeInt(identityCollection.put(object));
			
			parcel.writeString(object.date_updated);
			parcel.writeString(object.attachment_entry_id);
			parcel.writeString(object.attachment_title);
			parcel.writeInt(object.iLike);
			parcel.writeString(object.post_text);
			parcel.writeString(object.file_data);
			parcel.writeInt(object.num_of_likes);
			parcel.writeInt(object.lms_course_id);
			parcel.writeInt(object.lms_coursework_section);
			parcel.writeLong(object.date_created_timestamp);
			parcel.writeString(object.wall_name);
			parcel.writeInt(object.wall_feed_item_id);
			parcel.writeInt(object.posterData_access);
			parcel.writeInt(object.create_user_id);
			parcel.writeInt(object.posterData_instructor_role);
			parcel.writeString(object.comment_text);
			parcel.writeString(object.posterData_fullname);
			parcel.writeInt(object.posterData_id);
			parcel.writeString(object.video_data);
			parcel.writeString(object.posterData_picture);
			parcel.writeString(object.date_created);
			parcel.writeString(object.file_name);
			// A boolean goes out as an int, 1 for true and 0 for false, and read turns it back by
			// comparing with 1.
			parcel.writeInt(object.isAnnouncement ? 1 : 0);
			parcel.writeInt(object.num_of_comments);
			parcel.writeString(object.dateNewPost);
			parcel.writeString(object.wall_url);
			parcel.writeInt(object.lms_course_group_id);
			parcel.writeString(object.file_found);
			parcel.writeString(object.picture_data);
			parcel.writeString(object.posterData_picture_thumbnail_url);
			parcel.writeLong(object.date_updated_timestamp);
			parcel.writeString(object.post_content_type);
			parcel.writeString(object.post_name_message);
			parcel.writeString(object.url);
			parcel.writeInt(object.wall_post_id);
			parcel.writeString(object.wall_feed_type);
			parcel.writeInt(object.wall_instance_id);
			parcel.writeString(object.date_updated_formatted);
			parcel.writeString(object.date_created_formatted);
		}
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because none of the written values is a file descriptor.
		return 0;
	}

	@Override
	public com.ixletix.android.campus.network.dto.wall.WallPostDTO getParcel()
	{
		return wallPostDTO;
	}

	public static final Parcelable.Creator<com.ixletix.android.campus.network.dto.wall.WallPostDTO$$Parcelable> CREATOR = new Parcelable.Creator<com.ixletix.android.campus.network.dto.wall.WallPostDTO$$Parcelable>()
	{
		@Override
		public com.ixletix.android.campus.network.dto.wall.WallPostDTO$$Parcelable createFromParcel(Parcel parcel)
		{
			// Each top-level read uses its own fresh IdentityCollection, matching the one used by
			// writeToParcel.
			return new com.ixletix.android.campus.network.dto.wall.WallPostDTO$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public com.ixletix.android.campus.network.dto.wall.WallPostDTO$$Parcelable[] newArray(int size)
		{
			// Volley and Android use this to size arrays of wrappers; the slots start as null.
			return new com.ixletix.android.campus.network.dto.wall.WallPostDTO$$Parcelable[size];
		}
	};

	public static com.ixletix.android.campus.network.dto.wall.WallPostDTO read(Parcel parcel, IdentityCollection identityCollection)
	{
		int __key = parcel.readInt();
		// A key already present was either finished earlier in this parcel or is still being
		// built.
		if(identityCollection.containsKey(__key)) 
		{
			if(identityCollection.isReserved(__key)) 
			{
				// A key that is still only reserved points to an instance whose fields are being
				// read, so returning it would hand out a half-built object.
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			else 
			{
				return (com.ixletix.android.campus.network.dto.wall.WallPostDTO) identityCollection.get(__key);
			}
		}
		
		// A slot is reserved and at once filled with the new, empty instance before any field is
		// read. A nested lookup of this object can then find it instead of looping.
		int reservation = identityCollection.reserve();
		com.ixletix.android.campus.network.dto.wall.WallPostDTO wallPostDTO = new com.ixletix.android.campus.network.dto.wall.WallPostDTO();
		identityCollection.put(reservation, wallPostDTO);
		
		wallPostDTO.date_updated = parcel.readString();
		wallPostDTO.attachment_entry_id = parcel.readString();
		wallPostDTO.attachment_title = parcel.readString();
		wallPostDTO.iLike = parcel.readInt();
		wallPostDTO.post_text = parcel.readString();
		wallPostDTO.file_data = parcel.readString();
		wallPostDTO.num_of_likes = parcel.readInt();
		wallPostDTO.lms_course_id = parcel.readInt();
		wallPostDTO.lms_coursework_section = parcel.readInt();
		wallPostDTO.date_created_timestamp = parcel.readLong();
		wallPostDTO.wall_name = parcel.readString();
		wallPostDTO.wall_feed_item_id = parcel.readInt();
		wallPostDTO.posterData_access = parcel.readInt();
		wallPostDTO.create_user_id = parcel.readInt();
		wallPostDTO.posterData_instructor_role = parcel.readInt();
		wallPostDTO.comment_text = parcel.readString();
		wallPostDTO.posterData_fullname = parcel.readString();
		wallPostDTO.posterData_id = parcel.readInt();
		wallPostDTO.video_data = parcel.readString();
		wallPostDTO.posterData_picture = parcel.readString();
		wallPostDTO.date_created = parcel.readString();
		wallPostDTO.file_name = parcel.readString();
		wallPostDTO.isAnnouncement = parcel.readInt() == 1;
		wallPostDTO.num_of_comments = parcel.readInt();
		wallPostDTO.dateNewPost = parcel.readString();
		wallPostDTO.wall_url = parcel.readString();
		wallPostDTO.lms_course_group_id = parcel.readInt();
		wallPostDTO.file_found = parcel.readString();
		wallPostDTO.picture_data = parcel.readString();
		wallPostDTO.posterData_picture_thumbnail_url = parcel.readString();
		wallPostDTO.date_updated_timestamp = parcel.readLong();
		wallPostDTO.post_content_type = parcel.readString();
		wallPostDTO.post_name_message = parcel.readString();
		wallPostDTO.url = parcel.readString();
		wallPostDTO.wall_post_id = parcel.readInt();
		wallPostDTO.wall_feed_type = parcel.readString();
		wallPostDTO.wall_instance_id = parcel.readInt();
		wallPostDTO.date_updated_formatted = parcel.readString();
		wallPostDTO.date_created_formatted = parcel.readString();
		com.ixletix.android.campus.network.dto.wall.WallPostDTO _wallPostDTO = wallPostDTO;

		// The finished instance is also stored under the key read from the parcel, so later
		// back-references in this parcel resolve to it.
		identityCollection.put(__key, _wallPostDTO);


		return _wallPostDTO;
	}
}
