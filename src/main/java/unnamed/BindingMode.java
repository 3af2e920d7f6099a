package unnamed;

/**
 * Value type of ConfigBinding; its callers name no constant.
 */
public enum BindingMode {
}
