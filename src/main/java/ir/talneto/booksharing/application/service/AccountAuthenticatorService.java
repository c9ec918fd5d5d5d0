/*
 * Bound service that hands out an authenticator's binder: each onBind call builds a new
 * AccountAuthenticator around this service and returns its getIBinder().
 */
package ir.talneto.booksharing.application.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import ir.talneto.booksharing.business.authenticating.AccountAuthenticator;

public class AccountAuthenticatorService extends Service{

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        AccountAuthenticator authenticator=new AccountAuthenticator(this);
        return authenticator.getIBinder();
    }
}
