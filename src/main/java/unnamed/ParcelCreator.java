/*
 * Parcelable creator for ParcelableBase: createFromParcel builds one from the parcel, and newArray
 * gives a typed array of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("all")
final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new ParcelableBase(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableBase[size];
    }
}
