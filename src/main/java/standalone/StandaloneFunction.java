/*
 * Mirrors StoreFunction one to one by name. Kinds resolve through StoreFunction, and a handler
 * counts only if it also implements the standalone handler interface.
 */
package standalone;

import standalonehandler.StandaloneFunctionHandler;
import storefunction.StoreFunction;

/**
 * The function kinds of the standalone-extension SDK bridge: the store SDK's kinds, with their
 * handlers.
 */
public enum StandaloneFunction {

    INIT(StoreFunction.INIT),
    IS_INITIALIZED(StoreFunction.IS_INITIALIZED),
    RECEIPT_AUTH_DATA(StoreFunction.RECEIPT_AUTH_DATA),
    MENU(StoreFunction.MENU),
    OPEN_PAYMENT(StoreFunction.OPEN_PAYMENT),
    SEND_SPEND_EVENT(StoreFunction.SEND_SPEND_EVENT),
    GET_DMM_GAMES_ID(StoreFunction.GET_DMM_GAMES_ID),
    OPEN_SOCIAL(StoreFunction.OPEN_SOCIAL);

    private final StoreFunction function;

    StandaloneFunction(StoreFunction function) {
        this.function = function;
    }

    /**
     * Null for null or unknown kinds.
     */
    public static StandaloneFunction fromKind(String kind) {
        final StoreFunction function = StoreFunction.fromKind(kind);
        // valueOf needs a constant here with the same name as each StoreFunction; a StoreFunction
        // without such a constant would make this throw IllegalArgumentException.
        return function == null ? null : valueOf(function.name());
    }

    public StandaloneFunctionHandler getHandler() {
        // StoreFunction makes a new handler object on each call; if there is none, or it is not a
        // StandaloneFunctionHandler, the result is null.
        final Object handler = function.getHandler();
        return handler instanceof StandaloneFunctionHandler ? (StandaloneFunctionHandler) handler : null;
    }
}
