/*
 * Reads and writes a keyed sequence of fields in an android Parcel, bounded by a start and an end
 * position. Writing opens a field with setOutputField, which records where its header starts and
 * writes a zero size and the key; closeField later rewrites that size once the data is in place.
 * The calls must therefore go setOutputField, data, then the next setOutputField or closeField.
 * Reading walks the headers forward with readField, with mNextRead marking the next unread header.
 * createSubParcel gives a nested object the same Parcel and the same caches, starting at the
 * current position.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Each field is laid out as a size int, a key int, then its data. The size counts from the field's
 * start, header included.
 */
public class VersionedParcelParcel extends VersionedParcel {
    public final Parcel mParcel;
    public final int mOffset;
    public final int mEnd;
    /**
     * Header position of each written field, by key; closeField looks up the open field here, so a
     * key written twice keeps only its latest position.
     */
    public final SparseIntArray mPositionLookup = new SparseIntArray();
    /**
     * Key of the field still open for writing; -1 until the first setOutputField, so closeField
     * does nothing before then.
     */
    public int mCurrentField = -1;
    /**
     * Absolute parcel position where the next unread field header begins; it moves by each
     * header's size.
     */
    public int mNextRead = 0;
    /**
     * Key of the header readField read last, -1 before any header is read.
     */
    public int mFieldId = -1;
    public final String mPrefix;

    public VersionedParcelParcel(Parcel parcel) {
        // Spans from the parcel's current position to its data size, with an empty prefix and new
        // empty caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(),
                new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public VersionedParcelParcel(Parcel parcel, int startPosition, int endPosition, String prefix, ArrayMap<String, Method> methods, ArrayMap<String, Method> writeMethods, ArrayMap<String, Class> classes) {
        super(methods, writeMethods, classes);
        this.mParcel = parcel;
        this.mOffset = startPosition;
        this.mEnd = endPosition;
        // Reading starts at the given start position, not wherever the parcel's position happens
        // to be later.
        this.mNextRead = startPosition;
        this.mPrefix = prefix;
    }

    // Writes the size of the field that is still open in front of its data
    @Override
    public void closeField() {
        if (mCurrentField >= 0) {
            int start = mPositionLookup.get(mCurrentField);
            int end = mParcel.dataPosition();
            mParcel.setDataPosition(start);
            // For example, a field opened at 100 whose data ends at 124 gets 24 stored at 100.
            mParcel.writeInt(end - start);
            // Puts the write position back after the data so the next field is appended behind it.
            mParcel.setDataPosition(end);
        }
    }

    @Override
    public VersionedParcel createSubParcel() {
        // Before anything has been read, the child ends where this one ends. Otherwise it ends at
        // the next unread field.
        return new VersionedParcelParcel(
                mParcel,
                mParcel.dataPosition(),
                mNextRead == mOffset ? mEnd : mNextRead,
                app.common.text.util.StringUtils.buildHtmlMessage(mPrefix, "  "),
                mReadCache,
                mWriteCache,
                mParcelizerCache);
    }

    // Skips forward through the fields until the one with the given key is found
    @Override
    public boolean readField(int key) {
        // Headers are read only while mNextRead is below mEnd, so a sub-parcel never reads past
        // its bound.
        while (mNextRead < mEnd) {
            if (mFieldId == key)
                return true;
            // Stops early once the current key, compared as decimal text, sorts after the wanted
            // key.
            if (String.valueOf(mFieldId).compareTo(String.valueOf(key)) > 0)
                return false;
            mParcel.setDataPosition(mNextRead);
            int size = mParcel.readInt();
            mFieldId = mParcel.readInt();
            mNextRead += size;
        }
        // Once the end is reached, the key of the last header read decides the result.
        return mFieldId == key;
    }

    @Override
    public void setOutputField(int key) {
        // The previous field has to be closed before mCurrentField moves on, or its size is never
        // written.
        closeField();
        mCurrentField = key;
        mPositionLookup.put(key, mParcel.dataPosition());
        // Placeholder size; closeField overwrites it once the field's length is known.
        mParcel.writeInt(0);
        mParcel.writeInt(key);
    }
}
