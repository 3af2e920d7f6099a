package unnamed;

/**
 * 返回值非空的契约效果
 */
@kotlin.SinceKotlin(
        version = "1.3"
)
@kotlin.contracts.ExperimentalContracts
@kotlin.internal.ContractsDsl
public interface ReturnsNotNull extends kotlin.contracts.SimpleEffect {
}
