// Stands in for com.google.firebase.firestore.core.UserData.ParsedSetData (R8 name
// d.d.d.w.t.m0): a = the data, b = the field mask (null for a plain set), c = the transforms.
package d.d.d.w.t;

import java.util.List;

import d.d.d.w.v.k;
import d.d.d.w.v.o.e_2;
import d.d.d.w.v.o.f_2;

public class m0 {
    public final k a;
    public final e_2 b;
    public final List<f_2> c;

    public m0(k data, e_2 fieldMask, List<f_2> fieldTransforms) {
        a = data;
        b = fieldMask;
        c = fieldTransforms;
    }
}
