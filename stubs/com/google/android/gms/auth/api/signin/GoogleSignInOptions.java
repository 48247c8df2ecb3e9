// Stand-in for play-services-auth's GoogleSignInOptions (sign-in is a service not rebuilt here):
// the builder the app calls; the stand-in's sign-in asks for nothing, so the options only record.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new ArrayList<>(), null, null);

    final List<Scope> scopes;
    final String serverClientId;
    final String accountName;

    GoogleSignInOptions(List<Scope> scopes, String serverClientId, String accountName) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
        this.accountName = accountName;
    }

    public static final class Builder {
        private final List<Scope> scopes;
        private String serverClientId;
        private String accountName;

        public Builder(GoogleSignInOptions options) {
            scopes = new ArrayList<>(options.scopes);
            serverClientId = options.serverClientId;
            accountName = options.accountName;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            for (Scope s : more) {
                scopes.add(s);
            }
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, serverClientId, accountName);
        }
    }
}
