// Stand-in for Realm Java 0.88's io.realm.RealmConfiguration: names the store, one per Realm file
// path (default.realm in the app's files folder), which every Realm.getInstance of it shares.
// The real library of this API is not served and its native library does not load on a JVM.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {

    final String path;

    private RealmConfiguration(Builder builder) {
        path = new File(builder.folder, builder.fileName).getAbsolutePath();
    }

    public static class Builder {

        private File folder;
        private String fileName = "default.realm";

        public Builder(Context context) {
            folder = context.getFilesDir();
        }

        /**
         * Nothing to do here: the store lives in memory, so it never holds an older schema.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
