package ir.talneto.booksharing.business.net;

import com.google.gson.Gson;

import ir.talneto.booksharing.BuildConfig;

/**
 * The commons RetrofitHelper fixed to this app's server. BASE_URL has no trailing slash, so one
 * is added.
 */
public class RetrofitHelper extends ir.talneto.commonslibrary.net.RetrofitHelper {

    public RetrofitHelper() {
        super(BuildConfig.BASE_URL + "/", new Gson());
    }
}
