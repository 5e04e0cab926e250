package di.runtime;

/** A component of the dependency graph, as named in a DependencyCycleException. */
public interface Component<T> {
}
