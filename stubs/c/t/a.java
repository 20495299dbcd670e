// Stands in for androidx.versionedparcelable.VersionedParcel (R8 name c.t.a). Here it is only the
// abstract base of the in-tree c.t.b_2: it keeps the three method/class caches and declares the
// four field operations that b_2 implements.
package c.t;

import java.lang.reflect.Method;

public abstract class a {
    protected final c.d.b_2<String, Method> a_3;
    protected final c.d.b_2<String, Method> b;
    protected final c.d.b_2<String, Class> c;

    public a(c.d.b_2<String, Method> readCache, c.d.b_2<String, Method> writeCache, c.d.b_2<String, Class> parcelizerCache) {
        this.a_3 = readCache;
        this.b = writeCache;
        this.c = parcelizerCache;
    }

    // closeField()
    public abstract void a();

    // createSubParcel()
    public abstract a b();

    // readField(int)
    public abstract boolean h(int fieldId);

    // setOutputField(int)
    public abstract void l(int fieldId);
}
