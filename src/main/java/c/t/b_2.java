package c.t;

import android.os.Parcel;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

/**
 * Each field is laid out as a size int, a key int, then its data. The size counts from the field's
 * start, header included.
 */
public class b_2 extends a {
    public final Parcel e;
    public final int f;
    public final int g;
    public final SparseIntArray d_3 = new SparseIntArray();
    public int i = -1;
    public int j = 0;
    public int k = -1;
    public final String h;

    public b_2(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new c.d.b_2<String, Method>(),
                new c.d.b_2<String, Method>(), new c.d.b_2<String, Class>());
    }

    public b_2(Parcel parcel, int startPosition, int endPosition, String prefix, c.d.b_2<String, Method> methods, c.d.b_2<String, Method> writeMethods, c.d.b_2<String, Class> classes) {
        super(methods, writeMethods, classes);
        this.e = parcel;
        this.f = startPosition;
        this.g = endPosition;
        this.j = startPosition;
        this.h = prefix;
    }

    // Writes the size of the field that is still open in front of its data
    @Override
    public void a() {
        if (i >= 0) {
            int start = d_3.get(i);
            int end = e.dataPosition();
            e.setDataPosition(start);
            // For example, a field opened at 100 whose data ends at 124 gets 24 stored at 100.
            e.writeInt(end - start);
            e.setDataPosition(end);
        }
    }

    @Override
    public a b() {
        // Before anything has been read, the child ends where this one ends. Otherwise it ends at
        // the next unread field.
        return new b_2(
                e,
                e.dataPosition(),
                j == f ? g : j,
                app.common.text.util.StringUtils.buildHtmlMessage(h, "  "),
                a_3,
                b,
                c);
    }

    // Skips forward through the fields until the one with the given key is found
    @Override
    public boolean h(int key) {
        while (j < g) {
            if (k == key)
                return true;
            // Stops early once the current key, compared as decimal text, sorts after the wanted
            // key.
            if (String.valueOf(k).compareTo(String.valueOf(key)) > 0)
                return false;
            e.setDataPosition(j);
            int size = e.readInt();
            k = e.readInt();
            j += size;
        }
        return k == key;
    }

    @Override
    public void l(int key) {
        // The previous field has to be closed before i moves on, or its size is never written.
        a();
        i = key;
        d_3.put(key, e.dataPosition());
        e.writeInt(0);
        e.writeInt(key);
    }
}
