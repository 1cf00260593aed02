package unnamed;

/** A read-only list over an array. */
public final class ArrayReadOnlyList<E> extends ReadOnlyList<E> {

	public static final ArrayReadOnlyList EMPTY = new ArrayReadOnlyList<>(new Object[0]);

	private final Object[] items;

	public ArrayReadOnlyList(Object[] items) {
		this.items = items;
	}

	@SuppressWarnings("unchecked")
	@Override
	public E get(int index) {
		return (E) items[index];
	}

	@Override
	public int size() {
		return items.length;
	}
}
