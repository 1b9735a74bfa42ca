/* Stand-in for android.support.annotation.Nullable, which no registry here serves. */
package android.support.annotation;

public @interface Nullable {
}
