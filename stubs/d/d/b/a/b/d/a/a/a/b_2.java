// Stands in for GoogleAccountCredential (google-api-client-android) under its R8 name
// d.d.b.a.b.d.a.a.a.b_2. There is no Google server here, so it holds only the selected account's
// name; as the Drive client's request initializer it sends that name with each request as its
// Authorization header ("Bearer <account>"), where the real credential sends the account's token.
package d.d.b.a.b.d.a.a.a;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

public class b_2 implements HttpRequestInitializer {

    public String accountName;

    /** usingOAuth2(context, scopes): a credential with no account selected yet. */
    public static b_2 d(Context context, Collection<String> scopes) {
        return new b_2();
    }

    /** setSelectedAccount(account). */
    public b_2 c(Account account) {
        accountName = account == null ? null : account.name;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) {
        if (accountName != null) request.getHeaders().setAuthorization("Bearer " + accountName);
    }
}
