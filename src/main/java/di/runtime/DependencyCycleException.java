package di.runtime;

import com.google.android.gms.internal.firebase_auth_api.u0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DependencyCycleException extends u0_2 {
    public final List<Component<?>> cycle;

    /**
     * Stores the caller's list itself, so later changes to it show through cycle.
     */
    public DependencyCycleException(ArrayList arrayList) {
        super("Dependency cycle detected: " + Arrays.toString(arrayList.toArray()));
        this.cycle = arrayList;
    }
}
