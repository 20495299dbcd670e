// Stands in for com.google.api.client.json.gson.GsonFactory under its R8 name d.d.b.a.d.i.a:
// the real GsonFactory (google-http-client-gson) does all the JSON work for the Drive client.
package d.d.b.a.d.i;

import com.google.api.client.json.gson.GsonFactory;

public class a extends GsonFactory {
}
