package unnamed;

import android.os.Parcel;

/**
 * The object ParcelCreator reads back from a parcel; it carries no fields of its own.
 */
class ParcelableBase {

    /**
     * Reads nothing from source, so the parcel's read position is left unchanged.
     */
    ParcelableBase(Parcel source) {
    }
}
