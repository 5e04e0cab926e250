/*
 * Signals a dependency cycle, keeping the list of components in it and printing them in the
 * message through their toString.
 */
package di.runtime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DependencyCycleException extends DependencyException {
    public final List<Component<?>> cycle;

    public DependencyCycleException(ArrayList arrayList) {
        super("Dependency cycle detected: " + Arrays.toString(arrayList.toArray()));
        // The list passed in is stored as is, so later changes to it show up in cycle.
        this.cycle = arrayList;
    }
}
