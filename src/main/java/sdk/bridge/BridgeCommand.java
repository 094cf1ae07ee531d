/*
 * Maps an incoming command string to a BridgeCommand by comparing it, ignoring case, first with
 * each constant's name and then with its aliases, in declaration order.
 */
package sdk.bridge;

/**
 * SDK command, matched case-insensitively by its name or one of its aliases.
 */
public enum BridgeCommand {

    INIT,
    IS_INITIALIZED("isInitialized", "isInit"),
    RECEIPT_AUTH_DATA("ReceiptAuthData"),
    MENU,
    OPEN_PAYMENT("openPayment"),
    SEND_SPEND_EVENT("sendSpendEvent"),
    GET_DMM_GAMES_ID("getGamesId");


    private final String[] aliases;


    /**
     * With no arguments the varargs array is empty, so constants such as INIT and MENU match only
     * by name.
     */
    BridgeCommand(String... aliases) {
        this.aliases = aliases;
    }


    /**
     * Null or unmatched input returns null. Example: isinit fails INIT and IS_INITIALIZED by name,
     * then matches the alias isInit.
     */
    public static BridgeCommand fromString(String inString) {
        if (null == inString) {
            return null;
        }
        for (BridgeCommand command : BridgeCommand.values()) {
            if (inString.equalsIgnoreCase(command.name())) {
                return command;
            }

            String[] aliases = command.aliases;
            if (0 < (null == aliases ? 0 : aliases.length)) {
                for (String alias : command.aliases) {
                    if (inString.equalsIgnoreCase(alias)) {
                        return command;
                    }
                }
            }
        }
        return null;
    }
}
