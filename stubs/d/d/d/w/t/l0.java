// Stands in for com.google.firebase.firestore.core.UserData.ParseContext (R8 name d.d.d.w.t.l0):
// the parse context, tied to its accumulator.
package d.d.d.w.t;

public class l0 {
    public final k0 accumulator;

    l0(k0 accumulator) {
        this.accumulator = accumulator;
    }
}
