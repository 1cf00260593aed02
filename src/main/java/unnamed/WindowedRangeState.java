/*
 * Publishes, as snapshot state, a range around a position. The position is rounded down to a
 * multiple of step, widened by margin on both sides, and clamped at 0. The range is recalculated
 * only when setPosition gets a new position.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import kotlin.ranges.RangesKt;

public final class WindowedRangeState implements ValueSource
{

    public final byte step;
    public final short margin;
    public final MutableState state;
    public int lastValue;

    public WindowedRangeState(int position, int step, int margin)
    {
        this.step = (byte)step;
        this.margin = (short)margin;
        // For example, position 37 with step 10 and margin 5 gives start 30 and the range 25 until
        // 45, while position 3 gives 0 until 15.
        int start = position / step * step;
        state = SnapshotStateKt.mutableStateOf(RangesKt.until(Math.max(start - margin, 0), start + step + margin), SnapshotStateKt.neverEqualPolicy());
        lastValue = position;
    }

    public final void setPosition(int position)
    {
        // Only a new position writes to the state. Because of the never-equal policy, a move
        // within the same step still notifies readers even though the range is equal.
        if(position != lastValue)
        {
            lastValue = position;
            int start = position / step * step;
            state.setValue(RangesKt.until(Math.max(start - margin, 0), start + step + margin));
        }
    }

    @Override
    public final Object getValue()
    {
        return state.getValue();
    }
}
