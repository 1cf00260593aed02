/*
 * Applies a state value to a target. Type 0 draws a background in the current color on a
 * DrawScope, and any other type sets the target's alpha from the numeric value. The state is read
 * on every apply, so the latest value is always used.
 */
package unnamed;

import kotlin.Unit;

public final class ModifierAction
        implements Action {

    public final byte type;
    public final ValueSource valueState;

    public ModifierAction(ValueSource valueState, byte type) {
        this.type = type;
        this.valueState = valueState;
    }

    @Override
    public final Object apply(Object target) {
        DrawScope drawScope;
        Unit unit = Unit.INSTANCE;
        ValueSource state = valueState;
        switch (type) {
            default: {
                ((AlphaTarget) target).setAlpha(((Number) state.getValue()).floatValue());
                return unit;
            }
            case 0:
                drawScope = (DrawScope) target;
                break;
        }

        long color = ((ColorValue) state.getValue()).packedValue;
        // Nothing is drawn when the packed color equals the Unspecified value.
        if (!ColorUtils.isEqual(color, ColorValue.Unspecified)) {
            DrawScope.drawBackground(drawScope, color, 0L, 126);
        }
        return unit;
    }
}
