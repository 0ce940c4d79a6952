package jv.object;

/**
 * Interface of all objects which take part in the update mechanism: an object, or one of its
 * panels, which changed calls update on the objects that depend on it.
 */
public interface PsUpdateIf {
	/**
	 * Notify this object that the given event, usually the changed object itself, has changed.
	 * @return true if the event was handled.
	 */
	boolean update(Object event);
}
