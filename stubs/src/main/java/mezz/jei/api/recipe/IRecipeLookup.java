// Stand-in for JEI's IRecipeLookup (only what Lorvevia calls).
package mezz.jei.api.recipe;

import java.util.Collection;
import java.util.stream.Stream;

/** The recipes of one type, optionally only those that match some foci. */
public interface IRecipeLookup<R> {
    IRecipeLookup<R> limitFocus(Collection<? extends IFocus<?>> focuses);

    Stream<R> get();
}
