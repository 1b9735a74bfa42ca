/* Stand-in for android.support.annotation.NonNull, which no registry here serves. */
package android.support.annotation;

public @interface NonNull {
}
