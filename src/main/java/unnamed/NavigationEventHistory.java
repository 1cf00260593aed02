/*
 * Value type pairing a merged list of navigation entries with the index of the current one, where
 * -1 means there is no current entry. The full constructor rejects any index outside the list, and
 * accepts -1 only for an empty list. The no-argument constructor builds that empty state.
 * Equality, hash and string form all derive from the same two fields.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.ranges.IntRange;

public final class NavigationEventHistory {

    public final List mergedHistory;
    public final int currentIndex;

    public NavigationEventHistory(int currentIndex, List mergedHistory) {
        this.mergedHistory = mergedHistory;
        this.currentIndex = currentIndex;
        // Example: a 3-entry list accepts 0, 1 or 2, while 3, or -1 with a non-empty list, throws
        // and reports bounds 0..2. An empty list accepts only -1 and would report bounds 0..-1.
        if (!(mergedHistory.isEmpty() && currentIndex == -1 || !mergedHistory.isEmpty() && currentIndex >= 0 && currentIndex < mergedHistory.size())) {
            throw new IllegalArgumentException("Invalid 'NavigationEventHistory' state:  'currentIndex' must be within the bounds of 'mergedHistory' (or -1 if empty). Received: currentIndex = '" + currentIndex + "', bounds = '" + new IntRange(0, mergedHistory.size() - 1) + "'.");
        }
    }

    public NavigationEventHistory() {
        this(-1, Collections.emptyList());
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other != null && NavigationEventHistory.class == other.getClass()) {
                NavigationEventHistory navigationEventHistory = (NavigationEventHistory) other;
                if (this.currentIndex != navigationEventHistory.currentIndex || !Objects.equals(this.mergedHistory, navigationEventHistory.mergedHistory)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the list hash with the index times 31, so it agrees with equals, which compares
        // exactly these two fields.
        return this.mergedHistory.hashCode() + (this.currentIndex * 31);
    }

    @Override
    public final String toString() {
        return "NavigationEventHistory(currentIndex=" + this.currentIndex + ", mergedHistory=" + this.mergedHistory + ")";
    }
}
