package logging;

import console.DefaultStreamProvider;

import java.io.PrintStream;

/**
 * 主控台输出流
 * 
 */
public final class ConsoleStreams {

    /** default stream provider */
    private static StreamProvider provider = new DefaultStreamProvider();

    /**
     * @return the provider's {@link StreamProvider#getOut()} stream
     */
    public static PrintStream getOut() {
        // Both getters read the shared static provider on every call, so they always use the same
        // provider.
        return ConsoleStreams.provider.getOut();
    }

    /**
     * @return the provider's {@link StreamProvider#getErr()} stream
     */
    public static PrintStream getErr() {
        return ConsoleStreams.provider.getErr();
    }

}
