package unnamed;

/**
 * 返回值非空的契约效果
 */
@kotlin.SinceKotlin(
        version = "1.3"
)
@kotlin.internal.b
@ContractsMarker
public interface NonNullMarker extends SimpleContractEffect {
}
