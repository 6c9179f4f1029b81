// Stand-in for Minecraft's GameTest (only what Lorvevia calls).
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@code public static void m(GameTestHelper)} as a game test: built in the named structure template,
 * failed when not done within {@code timeoutTicks}, run together with the other tests of its {@code batch}.
 * A test that is not {@code required} may fail without failing the run.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /**
     * Minecraft's GameTest also has setupTicks, rotationSteps and attempts, absent here.
     */
    String template() default "";

    int timeoutTicks() default 100;

    String batch() default "defaultBatch";

    boolean required() default true;
}
