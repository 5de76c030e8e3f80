/* Stand-in for Realm's io.realm.annotations.PrimaryKey (Realm needs native code and its Gradle
 * transformer, neither usable here): marks the field the in-memory store keys its objects by. */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
