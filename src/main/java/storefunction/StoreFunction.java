/*
 * Maps a bridge function kind string to an enum constant and creates that constant's handler by
 * class name through reflection, so this enum needs no compile-time link to the handler classes.
 */
package storefunction;

import sdk.bridge.BridgeCommand;
import storehandler.StoreFunctionHandler;

/**
 * The function kinds of the store SDK bridge: the SDK commands (sdk.bridge.BridgeCommand, matched by
 * name or alias) and the OpenSocial commands ("openSocial"). Each handler is loaded by class name;
 * a kind whose handler is not present has none (getHandler() gives null).
 */
public enum StoreFunction {

    INIT(BridgeCommand.INIT, "storehandler.SdkFunctionHandlers$Init"),
    IS_INITIALIZED(BridgeCommand.IS_INITIALIZED, "storehandler.SdkFunctionHandlers$IsInitialized"),
    RECEIPT_AUTH_DATA(BridgeCommand.RECEIPT_AUTH_DATA, "storehandler.SdkFunctionHandlers$ReceiptAuthData"),
    MENU(BridgeCommand.MENU, "storehandler.MenuFunctionHandler"),
    OPEN_PAYMENT(BridgeCommand.OPEN_PAYMENT, "storehandler.SdkFunctionHandlers$OpenPayment"),
    SEND_SPEND_EVENT(BridgeCommand.SEND_SPEND_EVENT, "storehandler.SdkFunctionHandlers$SendSpendEvent"),
    GET_DMM_GAMES_ID(BridgeCommand.GET_DMM_GAMES_ID, "storehandler.SdkFunctionHandlers$GetGamesId"),
    /**
     * This constant has no bridge command, so fromKind matches it by its text instead.
     */
    OPEN_SOCIAL(null, "storehandler.OpenSocialFunctionHandler");

    private final BridgeCommand command;

    private final String handlerClassName;

    StoreFunction(BridgeCommand command, String handlerClassName) {
        this.command = command;
        this.handlerClassName = handlerClassName;
    }

    /**
     * Null for null or unknown kinds.
     */
    public static StoreFunction fromKind(String kind) {
        if (kind == null) {
            return null;
        }
        // The command is resolved once, before the loop; a kind BridgeCommand does not know gives
        // null, and no non-null command equals null.
        final BridgeCommand command = BridgeCommand.fromString(kind);
        for (StoreFunction function : values()) {
            // Constants that have a command match by identity, while OPEN_SOCIAL matches
            // "OPEN_SOCIAL" or "openSocial" in any letter case. Because OPEN_SOCIAL is last, a
            // kind that an earlier command claims never reaches it.
            if (function.command != null ? function.command == command
                    : kind.equalsIgnoreCase(function.name()) || kind.equalsIgnoreCase("openSocial")) {
                return function;
            }
        }
        return null;
    }

    public StoreFunctionHandler getHandler() {
        try {
            // Each call makes a new instance. A missing class, no accessible no-arg constructor, a
            // failing constructor, or a class that is not a StoreFunctionHandler all end in null.
            return (StoreFunctionHandler) Class.forName(handlerClassName).newInstance();
        } catch (Throwable e) {
            return null;
        }
    }
}
