/* Stand-in for Bukkit's EventHandler annotation. */
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a listener method that takes one event.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {

    /** @return when the method is called among the others */
    EventPriority priority() default EventPriority.NORMAL;

    /** @return whether the method is skipped once the event is cancelled */
    boolean ignoreCancelled() default false;
}
