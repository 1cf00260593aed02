package unnamed;

import java.util.AbstractList;
import java.util.Collections;

/** A list that refuses changes: AbstractList refuses add, set and remove. */
public abstract class ReadOnlyList<E> extends AbstractList<E> {

	public static final ReadOnlyListIterator EMPTY_ITERATOR = new ReadOnlyListIterator<>(Collections.emptyList());
}
