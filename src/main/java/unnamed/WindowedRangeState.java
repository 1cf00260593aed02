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

    public WindowedRangeState(int i, int j, int k)
    {
        // Step is kept as a byte and margin as a short, so larger values are truncated.
        step = (byte)j;
        margin = (short)k;
        // Window starts at the position rounded down to a step; e.g. 23, step 10, margin 5 gives
        // 15 to 35.
        int start = i / j * j;
        state = SnapshotStateKt.mutableStateOf(RangesKt.until(Math.max(start - k, 0), start + j + k), SnapshotStateKt.neverEqualPolicy());
        lastValue = i;
    }

    public final void setPosition(int i)
    {
        // A repeated position leaves the window untouched.
        if(i != lastValue)
        {
            lastValue = i;
            int j = step;
            i = i / j * j;
            int k = margin;
            state.setValue(RangesKt.until(Math.max(i - k, 0), i + j + k));
        }
    }

    @Override
    public final Object getValue()
    {
        return state.getValue();
    }
}
