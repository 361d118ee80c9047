/*
 * Sugar ORM record for one native content entry, holding an integer data id, an integer type, a
 * string payload and the id of the offline module it belongs to. Lombok generates its accessors,
 * and its equality skips the inherited record id because callSuper is false.
 */
package com.ixletix.android.campus.model.native_content;

import com.orm.SugarRecord;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

import org.parceler.Parcel;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@Parcel
public class NativeContentItem extends SugarRecord {

    public static final int BLT_TYPE = 0;
    public static final int CARNEGIE_HALL_TYPE = 1;
    @NonNull
    private int dataId;

    @NonNull
    private int type;

    @NonNull
    private String data;

    private long offlineModuleId;

    public NativeContentItem(@NonNull int dataId, @NonNull int type,
                             @NonNull String data) {
        this.dataId = dataId;
        this.type = type;
        this.data = data;
    }

    public NativeContentItem() {
    }

    /**
     * Sets the module link before persisting so the stored row carries it, then returns whatever
     * SugarRecord.save reports.
     */
    public long save(long offlineModuleId) {
        this.offlineModuleId = offlineModuleId;
        return super.save();
    }

}
