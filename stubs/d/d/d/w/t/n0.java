// Stands in for com.google.firebase.firestore.core.UserData.Source (R8 name d.d.d.w.t.n0): the
// kind of write being parsed.
package d.d.d.w.t;

public enum n0 {
    Set,
    MergeSet
}
