// Stand-in for Google Play services Plus (play-services-plus), which no registry serves.
// Plus.API lets the real GoogleApiClient of play-services-basement 8.4.0 connect at once on its
// looper; the signed-in person and account name are none (null) until a test or a run sets them
// with setSignedInPerson / setSignedInAccountName.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;
import com.google.android.gms.plus.model.people.Person;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Entry point of the Google+ API: the Api to add to a GoogleApiClient, its scopes, and the
 * people and account calls.
 */
public final class Plus {

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");

    public static final Api<PlusOptions> API = new Api<PlusOptions>("Plus.API",
            new Api.zza<PlusClient, PlusOptions>() {
                @Override
                public PlusClient zza(Context context, Looper looper, zzf settings, PlusOptions options,
                                      GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                      GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new PlusClient(looper, connectionCallbacks);
                }
            }, new Api.zzc<PlusClient>());

    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private static Person sSignedInPerson;
    private static String sSignedInAccountName;

    private Plus() {
    }

    /**
     * Test hook (not in the real API): the person that PeopleApi.getCurrentPerson returns;
     * null means nobody is signed in.
     */
    public static void setSignedInPerson(Person person) {
        sSignedInPerson = person;
    }

    /**
     * Test hook (not in the real API): the account name that AccountApi.getAccountName returns.
     */
    public static void setSignedInAccountName(String accountName) {
        sSignedInAccountName = accountName;
    }

    /**
     * Options of Plus.API; the app uses the defaults.
     */
    public static final class PlusOptions implements Api.ApiOptions.HasOptions {

        private PlusOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    /**
     * People calls.
     */
    public static final class People {
        private People() {
        }

        public Person getCurrentPerson(GoogleApiClient client) {
            return sSignedInPerson;
        }
    }

    /**
     * Account calls.
     */
    public static final class Account {
        private Account() {
        }

        public String getAccountName(GoogleApiClient client) {
            return sSignedInAccountName;
        }

        /**
         * Forgets the signed-in person and account.
         */
        public void clearDefaultAccount(GoogleApiClient client) {
            sSignedInPerson = null;
            sSignedInAccountName = null;
        }

        /**
         * Disconnects the client; the result is an immediate success.
         */
        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
            return PendingResults.immediatePendingResult(new Status(ConnectionResult.SUCCESS));
        }
    }

    /**
     * The client GoogleApiClient builds for Plus.API: it connects on the client's looper.
     */
    static final class PlusClient implements Api.zzb {
        private final Handler mHandler;
        private final GoogleApiClient.ConnectionCallbacks mConnectionCallbacks;
        private boolean mConnected;

        PlusClient(Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
            mHandler = new Handler(looper);
            mConnectionCallbacks = connectionCallbacks;
        }

        @Override
        public void zza(final GoogleApiClient.zza callback) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mConnected = true;
                    callback.zza(new ConnectionResult(ConnectionResult.SUCCESS, null));
                    mConnectionCallbacks.onConnected(null);
                }
            });
        }

        @Override
        public void disconnect() {
            mConnected = false;
        }

        @Override
        public boolean isConnected() {
            return mConnected;
        }

        @Override
        public void zza(zzp accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean zzmE() {
            return false;
        }

        @Override
        public boolean zznb() {
            return false;
        }

        @Override
        public Intent zznc() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder zzoT() {
            return null;
        }
    }
}
