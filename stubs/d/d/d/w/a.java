// Stands in for the Continuation in CollectionReference.add (R8 name d.d.d.w.a): once the write
// succeeded, the task's result is the written document's reference.
package d.d.d.w;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class a implements Continuation<Void, d_2> {
    private final d_2 document;

    public a(d_2 document) {
        this.document = document;
    }

    @Override
    public d_2 then(Task<Void> task) {
        task.getResult();
        return document;
    }
}
