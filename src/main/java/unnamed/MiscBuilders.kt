package unnamed

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

object MiscBuilders {
    // The flow without values equal to the one before.
    fun toFlow(flow: Flow<Any?>) = flow.distinctUntilChanged()

    // Compose's spring(); a set bit of the mask (1 damping, 2 stiffness, 4 threshold) takes the default.
    fun springSpec(dampingRatio: Float, stiffness: Float, visibilityThreshold: Float?, mask: Int) =
        spring(
            if (mask and 1 != 0) Spring.DampingRatioNoBouncy else dampingRatio,
            if (mask and 2 != 0) Spring.StiffnessMedium else stiffness,
            if (mask and 4 != 0) null else visibilityThreshold
        )

}
