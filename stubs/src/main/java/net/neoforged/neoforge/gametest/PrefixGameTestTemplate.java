// Stand-in for NeoForge's PrefixGameTestTemplate (only what Lorvevia calls).
package net.neoforged.neoforge.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Whether the template names of the class's tests get the lower-cased class name as a prefix
 * ({@code <namespace>:<class>.<template>}); with false they are {@code <namespace>:<template>}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PrefixGameTestTemplate {
    boolean value() default true;
}
