// Stands in for com.google.firebase.firestore.core.UserData.ParsedSetData (R8 name
// d.d.d.w.t.m0): a = the data, b = the field mask (null for a plain set), c = the transforms.
package d.d.d.w.t;

import java.util.List;

import com.google.firebase.firestore.model.ObjectValue;
import com.google.firebase.firestore.model.mutation.FieldMask;
import com.google.firebase.firestore.model.mutation.FieldTransform;

public class m0 {
    public final ObjectValue a;
    public final FieldMask b;
    public final List<FieldTransform> c;

    public m0(ObjectValue data, FieldMask fieldMask, List<FieldTransform> fieldTransforms) {
        a = data;
        b = fieldMask;
        c = fieldTransforms;
    }
}
