// Stand-in for Realm Java 0.88's io.realm.annotations.Ignore: marks a field that is not stored;
// kept at run time so the in-memory io.realm.Realm stand-in skips it when copying.
// The real library of this API is not served and its native library does not load on a JVM.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
