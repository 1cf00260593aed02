package unnamed;

import kotlin.Unit;

public final class ModifierAction
        implements Action {

    public final byte type;
    public final ValueSource valueState;

    public ModifierAction(ValueSource state, byte i) {
        type = i;
        valueState = state;
    }

    /**
     * Type 0 draws a background from a color state. Every other type sets alpha from a numeric
     * state.
     */
    @Override
    public final Object apply(Object target) {
        DrawScope drawscope;
        Unit unit = Unit.INSTANCE;
        ValueSource state = valueState;
        switch (type) {
            default: {
                ((AlphaTarget) target).setAlpha(((Number) state.getValue()).floatValue());
                return unit;
            }
            case 0:
                drawscope = (DrawScope) target;
                break;
        }

        long l = ((ColorValue) state.getValue()).packedValue;
        // An Unspecified color draws nothing.
        if (!ColorUtils.isEqual(l, ColorValue.Unspecified)) {
            DrawScope.drawBackground(drawscope, l, 0L, 126);
        }
        return unit;
    }
}
